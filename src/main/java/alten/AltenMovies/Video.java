package alten.AltenMovies;

/**
 * A video of a movie, series or star. The url of the file is filled later by AltenListVideo.
 */
public class Video {

	private String code;
	private String titre;
	private String poster;
	private String viewcount;
	private String type;
	private String url;

	public Video(String code, String titre, String poster, String viewcount, String type, String url) {
		this.code = code;
		this.titre = titre;
		this.poster = poster;
		this.viewcount = viewcount;
		this.type = type;
		this.url = url;
	}

	public String getCode() {
		return code;
	}

	public String getTitre() {
		return titre;
	}

	public String getPoster() {
		return poster;
	}

	public String getViewcount() {
		return viewcount;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
