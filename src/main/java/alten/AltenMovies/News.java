/*
 * Holds one news item's code, title, date, poster and category. They are set once in the
 * constructor and only read through getters, so a News does not change after it is built.
 */
package alten.AltenMovies;

/**
 * One news item of a news list.
 */
public class News {

	private String code;
	private String title;
	private String date;
	private String poster;
	private String category;

	public News(String code, String title, String date, String poster, String category) {
		this.code = code;
		this.title = title;
		this.date = date;
		this.poster = poster;
		this.category = category;
	}

	public String getCode() {
		return code;
	}

	public String getTitle() {
		return title;
	}

	public String getDate() {
		return date;
	}

	public String getPoster() {
		return poster;
	}

	public String getCategory() {
		return category;
	}
}
