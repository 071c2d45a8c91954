package alten.SDKMobile.base.cache;

import alten.SDKMobile.base.utils.AltenLog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Downloads one image, then puts it in the memory cache and saves it or marks it broken, gives
 * back its bandwidth share and notifies ThreadTask and the image's handler.
 */
public class ImageDecoder implements Runnable {

	private final int MAXRETRY = 3;

	private ImageId id;

	private List<ImageId> todownload;

	private List<ImageId> broken;

	private WeakHashMap<ImageId, Bitmap> cache;

	private Bandwith band;

	private ThreadTask th;

	public ImageDecoder(ImageId id, List<ImageId> todownload, List<ImageId> broken, WeakHashMap<ImageId, Bitmap> cache, Bandwith band, ThreadTask th) {

		this.id = id;
		this.broken = broken;
		this.todownload = todownload;
		this.cache = cache;
		this.band = band;
		this.th = th;
	}

	public void run() {
		Bitmap bitmap = null;
		int retry = 0;
		// Only an OutOfMemoryError leads to another try; success and any other exception push
		// retry past MAXRETRY to end the loop.
		while (retry < MAXRETRY) {
			try {
				int size = id.getSize();
				URL url = id.getURL();
				System.gc();
				bitmap = decode(url, size);
				System.gc();
				/**
				 * Equivalent à break
				 */
				retry = MAXRETRY + 1;
			} catch (Exception e) {
				/**
				 * Si une autre erreur que l'OOM arrive on sort de la boucle.
				 */
				retry = MAXRETRY + 1;
			} catch (OutOfMemoryError e) {
				AltenLog.e("tagcache", "finish fail task " + id.getUrl());
				/**
				 * On efface le cache et on continue.
				 */
				retry++;
				// Freeing the cached bitmaps makes room for the next try.
				synchronized (cache) {
					cache.clear();
				}
			}
		}
		// Once, after the last try. The share is given back and the handlers told even when an
		// OutOfMemoryError cuts caching or saving short.
		try {
			if (bitmap != null) {
				AltenLog.i("tagcache", "finish task " + id.getUrl());
				synchronized (cache) {
					cache.put(id, bitmap);
				}
				id.save(bitmap);
				synchronized (todownload) {
					todownload.remove(id);
				}
			} else {
				AltenLog.e("tagcache", "finish fail broken task " + id.getUrl());

				synchronized (todownload) {
					todownload.remove(id);
					broken.add(id);
				}
			}
		} finally {
			lessbandwith();
			th.finishonepicturedownload();
			id.getHandler().sendEmptyMessage(0);
		}
	}

	/**
	 * Returns the bandwidth share that ThreadTask added when it launched this image, under the lock
	 * of the Bandwith that all decoders and ThreadTask share.
	 */
	private void lessbandwith() {
		synchronized (band) {
			band.setBandwith(band.getBandwith() - id.getBandwith());
		}
	}

	private Bitmap decode(URL url, int size) {
		HttpURLConnection connection;
		Bitmap bitmap;
		InputStream in;
		try {
			connection = (HttpURLConnection) url.openConnection();
			in = connection.getInputStream();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			// The first pass only fills outWidth and outHeight without allocating pixels; the
			// stream is then consumed, so a second connection is opened.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, options);
			in.close();

			// second connection to decode the image with the computed sample size
			connection = (HttpURLConnection) url.openConnection();
			in = connection.getInputStream();
			// Sample size comes from the larger side, e.g. 1600x1200 with size 400 gives 4 (about
			// 400x300). A size of 0 throws ArithmeticException, which run handles like any other
			// failure.
			options.inSampleSize = Math.max(options.outWidth, options.outHeight) / size;
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			int sizemax;
			if (bitmap.getWidth() > bitmap.getHeight()) {
				sizemax = bitmap.getWidth();
			} else {
				sizemax = bitmap.getHeight();
			}
			// Sampling can leave the image larger than size, e.g. 1600/300 gives 5 and
			// BitmapFactory may use 4, so 400 > 300; it is scaled down and the intermediate bitmap
			// recycled.
			if (size < sizemax) {
				Bitmap temp = bitmap;
				bitmap = resizeBitmap(bitmap, size);
				temp.recycle();
			}
		} catch (IOException e) {
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * Fits the image in a size x size square keeping the aspect ratio, e.g. 400x300 with size 300
	 * gives 300x225.
	 */
	private Bitmap resizeBitmap(Bitmap bitmap, int size) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		if (width > size) {
			height = height * size / width;
			width = size;
		}

		if (height > size) {
			width = width * size / height;
			height = size;
		}

		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
