package alten.AltenMovies;

import java.io.Serializable;

/**
 * A star. Saved in the favourites file, where two entries are the same star when they have the
 * same code. In a cast list (AltenDetailSerie) the birthdate holds the role.
 */
public class Person implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String name;
	/** "m" from the cast lists; nothing reads it. */
	private String gender;
	private String birthdate;
	private String activity;
	private String poster;
	private String nationality;

	public Person(String code, String name, String gender, String birthdate, String activity, String poster, String nationality) {
		this.code = code;
		this.name = name;
		this.gender = gender;
		this.birthdate = birthdate;
		this.activity = activity;
		this.poster = poster;
		this.nationality = nationality;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBirthdate() {
		return birthdate;
	}

	public String getActivity() {
		return activity;
	}

	public String getPoster() {
		return poster;
	}

	public String getNationality() {
		return nationality;
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof Person) && code.equals(((Person) o).code);
	}

	@Override
	public int hashCode() {
		return code.hashCode();
	}
}
