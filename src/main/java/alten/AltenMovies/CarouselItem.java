package alten.AltenMovies;

/**
 * One section of the home carousel: its texts, its picture and the link it opens
 * (scheme "video" or "feature" with a code, name shown on the button).
 */
public class CarouselItem {

	private String title;
	private String head;
	private String poster;
	private String scheme;
	private String code;
	private String name;

	public CarouselItem(String title, String head, String poster, String scheme, String code, String name) {
		this.title = title;
		this.head = head;
		this.poster = poster;
		this.scheme = scheme;
		this.code = code;
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public String getHead() {
		return head;
	}

	public String getPoster() {
		return poster;
	}

	public String getScheme() {
		return scheme;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
