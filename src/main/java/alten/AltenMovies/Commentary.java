package alten.AltenMovies;

/**
 * One review: writer or source, subtitle (author or date), text and rating (-1 when none).
 */
public class Commentary {

	private String title;
	private String stitle;
	private String commentary;
	private double rating;

	public Commentary(String title, String stitle, String commentary, double rating) {
		this.title = title;
		this.stitle = stitle;
		this.commentary = commentary;
		this.rating = rating;
	}

	public String getTitle() {
		return title;
	}

	public String getStitle() {
		return stitle;
	}

	public String getCommentary() {
		return commentary;
	}

	public double getRating() {
		return rating;
	}
}
