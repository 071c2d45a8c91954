package alten.SDKMobile.base.cache;

import alten.SDKMobile.base.utils.AltenLog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Service de cache d'image.
 * 
 */
public class CacheService {

	/** The threadtask. */
	private ThreadTask threadtask;

	/** The cache. Disk loads, downloads and the UI thread use it, each under its lock. */
	private static WeakHashMap<ImageId, Bitmap> cache;

	/** The todownload. */
	private static List<ImageId> todownload;

	/** The broken. */
	private static List<ImageId> broken;

	/** The urlcachedirectory. */
	public static String urlcachedirectory;

	/** The urlcachedirectorytext. */
	public static String urlcachedirectorytext;

	/**
	 * Instantiates a new cache service.
	 */
	public CacheService() {
		super();
		// These fields are static, so each new instance replaces the lists and map seen through
		// the class; the ThreadTask built here shares these same objects.
		broken = new ArrayList<ImageId>();
		todownload = new ArrayList<ImageId>();
		cache = new WeakHashMap<ImageId, Bitmap>(16, 0.75f);
		threadtask = new ThreadTask(todownload, broken, cache);

	}

	/**
	 * Starts the cache service.
	 */
	public synchronized void start() {
		threadtask.start();

	}

	/**
	 * Stops the cache service.
	 */
	public synchronized void stop() {
		threadtask.stop();

	}

	/**
	 * Get a bitmap from the cache. Loads it from disk or enqueues the image if
	 * it is not in memory. This method is non-blocking.
	 * 
	 * @param limage
	 *            Image to be decoded.
	 * @return Bitmap decoded or null if not in cache. This method is
	 *         non-blocking.
	 */
	public synchronized Bitmap decodePicture(ImageId limage) {
		AltenLog.e("tagcache", "message" + limage.getUrl());
		Bitmap bmp = null;
		// An image marked broken is not looked up again until cleantasks clears the list.
		if (!broken.contains(limage)) {

			synchronized (cache) {
				bmp = cache.get(limage);
			}
			AltenLog.i("tagcache", "messagebmp " + bmp);

			// A miss returns null at once; the disk load runs on another thread, and the image's
			// handler gets message 0 when the bitmap reaches the cache.
			if (bmp == null) {
				getFileDisk(limage,true);
			}
		}
		return bmp;
	}
	
	

	/**
	 * Gets the bitmap from the cache. Loads it from disk or, if decode is set,
	 * enqueues the image if it is not in memory. This method is non-blocking.
	 *
	 * @param limage the limage
	 * @param decode boolean for decode
	 * @return the bitmap from the cache. This method is
	 * non-blocking.
	 */
	public synchronized  Bitmap decodePicture(ImageId limage,boolean decode){
		Bitmap bmp = null;
		if (!broken.contains(limage)) {

			synchronized (cache) {
				bmp = cache.get(limage);
			}
			AltenLog.i("tagcache", "messagebmp " + bmp);

			if (bmp == null) {
				// With decode false, a miss only checks the disk and never queues a download.
				getFileDisk(limage, decode);
			}
		}
		return bmp;
	}

	/**
	 * Loads the image from the disk cache in a new thread, or enqueues its
	 * download if it is not on disk and decode is set.
	 * 
	 * @param image
	 *            the image
	 * @param decode
	 *            whether to download the image if it is not on disk
	 */
	public void getFileDisk(final ImageId image,final boolean decode) {
		Thread testtask = new Thread() {
			public void run() {
				File directorycache = new File(urlcachedirectory);
				directorycache.mkdirs();
				// The file name is the URL-encoded URL, the same name ImageId.save writes.
				File file = new File(directorycache, URLEncoder.encode(image.getUrl()));
				// nothing is done when a directory has the image's name
				if (!file.exists() || file.isFile()) {
					if (file.exists() && file.isFile()) {

						Bitmap bmp = null;
						// On OutOfMemoryError it retries after a GC, then once more after emptying
						// the memory cache; if the third try fails too, bmp stays null.
						try {
							bmp = BitmapFactory.decodeFile(urlcachedirectory + "/" + URLEncoder.encode(image.getUrl()));
						} catch (OutOfMemoryError e) {
							System.gc();
							try {
								bmp = BitmapFactory.decodeFile(urlcachedirectory + "/" + URLEncoder.encode(image.getUrl()));
							} catch (OutOfMemoryError e1) {

								clearMemoryCache();
								System.gc();
								try {
									bmp = BitmapFactory.decodeFile(urlcachedirectory + "/" + URLEncoder.encode(image.getUrl()));
								} catch (OutOfMemoryError e2) {

								}
							}
						}
						if (bmp != null) {
							synchronized (cache) {
								cache.put(image, bmp);
							}
							image.getHandler().sendEmptyMessage(0);
						}
						// Moves the file to the most recent end of the disk LRU list, even when
						// decoding failed.
						GestionCachePersistant.getImg(new PairCache(URLEncoder.encode(image.getUrl()), file.length()));
					}else if (decode) {
						
						threadtask.addTask(image);
					}
				}
			}
		};
		testtask.start();
	}

	/**
	 * Clear memory cache.
	 */
	public void clearMemoryCache() {
		synchronized (cache) {
			cache.clear();
		}
	}

	/**
	 * delete the persistant cache of images.
	 */
	public boolean clearPersistantCache() {
		File dir = new File(urlcachedirectory);
		return deleteDir(dir);
	}

	/**
	 * Cleans the pending tasks.
	 */
	public void cleantasks() {
		synchronized (todownload) {
			todownload.clear();
			broken.clear();
			AltenLog.e("tagcache", "clean task ");
		}
	}

	/**
	 * Delete dir.
	 * 
	 * @param dir
	 *            the dir
	 * 
	 * @return true, if successful
	 */
	private boolean deleteDir(File dir) {
		// Depth first: children go before their directory, and the first failed delete returns
		// false.
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}
}
