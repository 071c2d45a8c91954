package alten.AltenMovies;

import java.io.Serializable;

/**
 * A movie of a list. Saved in the favourites file, where two entries are the same movie when
 * they have the same code. The static flags choose the key compareTo sorts on; exactly one of
 * them is set by the sort menu of AltenListMoviePerson.
 */
public class Movie implements Serializable, Comparable<Movie> {

	private static final long serialVersionUID = 1L;

	public static boolean btitle = true;
	public static boolean brealisateur = false;
	public static boolean brating = false;
	public static boolean bruntime = false;
	public static boolean bdate = false;

	private String code;
	private String title;
	private String realisateur;
	private String date;
	private String poster;
	private double rating;
	private String runtime;

	public Movie(String code, String title, String realisateur, String date, String poster, double rating, String runtime) {
		this.code = code;
		this.title = title;
		this.realisateur = realisateur;
		this.date = date;
		this.poster = poster;
		this.rating = rating;
		this.runtime = runtime;
	}

	public String getCode() {
		return code;
	}

	public String getTitle() {
		return title;
	}

	public String getRealisateur() {
		return realisateur;
	}

	public String getDate() {
		return date;
	}

	public String getPoster() {
		return poster;
	}

	public double getRating() {
		return rating;
	}

	public String getRuntime() {
		return runtime;
	}

	/**
	 * Title, director and runtime sort in alphabetical order; rating ("popularité") puts the best
	 * rated first and date the most recent first (dates are "yyyy-MM-dd" or a year).
	 */
	public int compareTo(Movie another) {
		if (brealisateur)
			return realisateur.compareToIgnoreCase(another.realisateur);
		if (brating)
			return Double.compare(another.rating, rating);
		if (bruntime)
			return runtime.compareToIgnoreCase(another.runtime);
		if (bdate)
			return another.date.compareTo(date);
		return title.compareToIgnoreCase(another.title);
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof Movie) && code.equals(((Movie) o).code);
	}

	@Override
	public int hashCode() {
		return code.hashCode();
	}
}
