package alten.AltenMovies;

import java.io.Serializable;

/**
 * A TV series of a list. Saved in the favourites file, where two entries are the same series
 * when they have the same code.
 */
public class TvSeries implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String casting;
	private String datestart;
	private String code;
	private double rating;
	private String poster;
	private String creators;

	public TvSeries(String title, String casting, String datestart, String code, double rating, String poster, String creators) {
		this.title = title;
		this.casting = casting;
		this.datestart = datestart;
		this.code = code;
		this.rating = rating;
		this.poster = poster;
		this.creators = creators;
	}

	public String getTitle() {
		return title;
	}

	public String getCasting() {
		return casting;
	}

	public String getDatestart() {
		return datestart;
	}

	public String getCode() {
		return code;
	}

	public double getRating() {
		return rating;
	}

	public String getPoster() {
		return poster;
	}

	public String getCreators() {
		return creators;
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof TvSeries) && code.equals(((TvSeries) o).code);
	}

	@Override
	public int hashCode() {
		return code.hashCode();
	}
}
