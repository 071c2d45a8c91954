/*
 * Saves and loads favourites as one serialized ArrayList in a hidden folder on external storage.
 * seralization regroups the input and writes it over the same file every time. deserialiser reads
 * that file back and returns an empty list instead of null when the file is missing or unreadable.
 */
package alten.AltenMovies;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class SerializationUtils {

	/**
	 * 
	 * @param p
	 *            : ArrayList à serialiser
	 */
	public static void seralization(ArrayList<Object> p) {

		ArrayList<Movie> listdes = new ArrayList<Movie>();
		ArrayList<Person> listpersondes = new ArrayList<Person>();
		ArrayList<TvSeries> listseriesdes = new ArrayList<TvSeries>();

		// Objects that are none of the three types are not collected, so they are not saved.
		for (Object o : p) {
			if (o instanceof Movie) {
				listdes.add((Movie) o);
			}
			if (o instanceof TvSeries) {
				listseriesdes.add((TvSeries) o);
			}
			if (o instanceof Person) {
				listpersondes.add((Person) o);
			}
		}

		// Saved order is movies, then series, then persons: input [Person A, Movie B, TvSeries C]
		// is written as [Movie B, TvSeries C, Person A].
		ArrayList<Object> p1 = new ArrayList<Object>();

		for (Movie m : listdes) {
			p1.add(m);
		}
		for (TvSeries m : listseriesdes) {
			p1.add(m);
		}
		for (Person m : listpersondes) {
			p1.add(m);
		}

		try {

			File f = new File(Environment.getExternalStorageDirectory()
					+ "/.FavoritesMovies");

			// The folder must exist before the output stream opens; the result is ignored, so an
			// existing folder is fine.
			f.mkdirs();

			FileOutputStream fos = new FileOutputStream(
					Environment.getExternalStorageDirectory()
							+ "/.FavoritesMovies/movie.serial");
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			// The nested finally closes the file stream even if closing the object stream throws.
			try {
				oos.writeObject(p1);
				oos.flush();
			} finally {
				try {
					oos.close();
				} finally {
					fos.close();
				}
			}
		} catch (IOException ioe) {
			// Write failures are only printed, and the caller gets no signal.
			ioe.printStackTrace();
		}
	}

	/**
	 * 
	 * @return ArrayList deserialisé
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<Object> deserialiser() {

		ArrayList<Object> p = null;

		try {
			FileInputStream fis = new FileInputStream(
					Environment.getExternalStorageDirectory()
							+ "/.FavoritesMovies/movie.serial");
			ObjectInputStream ois = null;
			try {
				// An empty or truncated file fails here, and fis is still closed below.
				ois = new ObjectInputStream(fis);
				// The cast is unchecked; element types are not verified here.
				p = (ArrayList<Object>) ois.readObject();

			} finally {
				try {
					if (ois != null)
						ois.close();
				} finally {
					fis.close();
				}
			}
		}

		catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (ClassNotFoundException cnfe) {
			cnfe.printStackTrace();
		}

		if (p == null) {
			return new ArrayList<Object>();
		}

		return p;

	}
}
