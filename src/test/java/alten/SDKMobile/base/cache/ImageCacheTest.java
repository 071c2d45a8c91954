/*
 * Drives the image cache through CacheService.decodePicture. A picture not yet decoded returns
 * null at once and loads in the background; its ImageId's handler is told when it is ready, and
 * the same call then returns the bitmap. Each load holds a share of a common bandwidth and gives
 * it back when it ends, including after a broken URL or an out-of-memory retry.
 */
package alten.SDKMobile.base.cache;

import static alten.SDKMobile.base.RequestTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alten.SDKMobile.base.AltenApplication;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.WeakHashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** The image cache as the app's adapters use it: decodePicture with an ImageId and a handler to tell. */
@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

	static final String POSTER = "http://images.allocine.fr/medias/affiches/m1001.png";
	static final String PHOTO = "http://images.allocine.fr/medias/personnes/p3001.png";
	static final long MIB = 1024 * 1024;

	/**
	 * Messages received per handler index; they change only when the main looper delivers a
	 * message, so the checks either wait or idle that looper.
	 */
	final int[] told = new int[3];

	Handler handler(final int i) {
		return new Handler(Looper.getMainLooper(), msg -> {
			told[i]++;
			return true;
		});
	}

	@Before
	public void reset() throws Exception {
		StandInServer.start();
		AltenApplication.cacheservice.clearPersistantCache();
		// The list and counter are static, so this keeps one test's disk accounting out of the
		// next.
		GestionCachePersistant.limg.clear();
		GestionCachePersistant.compteur = 0;
	}

	@Test
	public void missingPicturesAreDownloadedScaledKeptAndReadBackAfterLowMemory() throws Exception {
		CacheService service = AltenApplication.cacheservice;
		// two shares of 0.6: the second waits for the first to give its share back
		ImageId poster = new ImageId(POSTER, 100, true, handler(0), 0.4, 0.6);
		ImageId photo = new ImageId(PHOTO, 100, false, handler(1), 0.4, 0.6);
		assertNull(service.decodePicture(poster));
		assertNull(service.decodePicture(photo));
		waitFor(() -> told[0] == 1 && told[1] == 1);

		Bitmap bmp = service.decodePicture(poster);
		assertEquals(100, bmp.getWidth());
		assertEquals(75, bmp.getHeight());
		assertNotNull(service.decodePicture(photo));
		File dir = new File(CacheService.urlcachedirectory);
		// Only the poster, built with true, is written to disk, under its URL-encoded address; the
		// photo leaves no file.
		assertArrayEquals(new String[] { URLEncoder.encode(POSTER) }, dir.list());

		// Low memory drops the decoded bitmaps, so both calls return null again until each handler
		// is told a second time.
		RuntimeEnvironment.getApplication().onLowMemory();
		assertNull(service.decodePicture(poster));
		assertNull(service.decodePicture(photo));
		waitFor(() -> told[0] == 2 && told[1] == 2);
		assertEquals(100, service.decodePicture(poster).getWidth());
		assertNotNull(service.decodePicture(photo));

		assertTrue(service.clearPersistantCache());
		assertFalse(dir.exists());
	}

	@Test
	public void brokenUrlIsMarkedBrokenAndGivesItsShareBack() throws Exception {
		CacheService service = AltenApplication.cacheservice;
		ImageId broken = new ImageId("http://images.allocine.fr/nulle/part.png", 100, true, handler(0), 0.4, 0.5);
		assertNull(service.decodePicture(broken));
		waitFor(() -> told[0] == 1);
		// The URL is now marked broken: the call returns null without a new load, and told[0]
		// stays at 1.
		assertNull(service.decodePicture(broken));

		// A share of 1.0 can only start once the broken load's 0.5 has been given back.
		ImageId whole = new ImageId(POSTER, 100, true, handler(1), 0.4, 1.0);
		assertNull(service.decodePicture(whole));
		waitFor(() -> told[1] == 1);
		assertNotNull(service.decodePicture(whole));
		assertEquals(1, told[0]);
	}

	@Test
	public void outOfMemoryOnTheFirstTryIsTriedAgainAndToldOnce() throws Exception {
		ImageId id = new ImageId(POSTER, 100, false, handler(0), 0.4, 0.5) {
			int tries;

			@Override
			public URL getURL() throws IOException {
				if (tries++ == 0) throw new OutOfMemoryError();
				return super.getURL();
			}
		};
		List<ImageId> broken = new ArrayList<ImageId>();
		WeakHashMap<ImageId, Bitmap> cache = new WeakHashMap<ImageId, Bitmap>();
		Bandwith band = new Bandwith();
		band.setBandwith(0.5);
		// run() executes on the test thread, and the handler's message waits in the main looper's
		// queue until the looper is idled below.
		new ImageDecoder(id, new ArrayList<ImageId>(), broken, cache, band, new ThreadTask(new ArrayList<ImageId>(), broken, cache)).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, told[0]);
		// Although the first try failed, the share is back to 0 and the id is not marked broken.
		assertEquals(0, band.getBandwith(), 0);
		assertTrue(broken.isEmpty());
		assertNotNull(cache.get(id));
	}

	@Test
	public void stopEndsTheDispatcher() throws Exception {
		ThreadTask task = new ThreadTask(new ArrayList<ImageId>(), new ArrayList<ImageId>(), new WeakHashMap<ImageId, Bitmap>());
		task.start();
		Field field = ThreadTask.class.getDeclaredField("thgtask");
		field.setAccessible(true);
		Thread dispatcher = (Thread) field.get(task);
		// stop() is checked while the dispatcher is blocked waiting, not before it has started;
		// thgtask is private, hence the reflection above.
		waitFor(() -> dispatcher.getState() == Thread.State.WAITING);
		task.stop();
		dispatcher.join(5000);
		assertFalse(dispatcher.isAlive());
	}

	static void file(File dir, String name, long size) throws Exception {
		RandomAccessFile f = new RandomAccessFile(new File(dir, name), "rw");
		f.setLength(size);
		f.close();
	}

	@Test
	public void diskCachePastTenMebibytesDeletesLeastRecentlyUsedFilesDownToHalf() throws Exception {
		File dir = new File(CacheService.urlcachedirectory);
		dir.mkdirs();
		// stray is on disk but never passed to addImg, so it is not counted.
		file(dir, "stray", 1);
		for (String name : new String[] { "a", "b", "c", "d", "e" }) {
			file(dir, name, 2 * MIB);
			GestionCachePersistant.addImg(new PairCache(name, 2 * MIB));
		}
		assertEquals(6, dir.list().length);
		GestionCachePersistant.getImg(new PairCache("a", 2 * MIB));

		file(dir, "f", 2 * MIB);
		// Reading a above made it more recent than b to e. Adding f brings the count to 12 MiB,
		// past 10 MiB; b, c and d, the least recently used, are deleted along with the uncounted
		// stray file, leaving a, e and f at 6 MiB.
		GestionCachePersistant.addImg(new PairCache("f", 2 * MIB));
		String[] left = dir.list();
		Arrays.sort(left);
		assertArrayEquals(new String[] { "a", "e", "f" }, left);
		assertEquals(6 * MIB, GestionCachePersistant.compteur);
	}
}
