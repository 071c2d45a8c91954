/*
 * Identifies an image request by its URL. It carries the target size, the persistence flag, the
 * handler to notify, and a bandwidth share that the download queue uses. The download code uses it
 * as a cache key and queue entry. When persistent is set, it writes the downloaded bitmap to the
 * disk cache directory and records it for size management.
 */
package alten.SDKMobile.base.cache;

import android.graphics.Bitmap;
import android.os.Handler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;

public class ImageId implements Comparable<ImageId> {

	private String url;

	/**
	 * Maximum width or height in pixels that the decoded bitmap is scaled to fit.
	 */
	private int size;

	private boolean persistent;

	private Handler handler;

	private double priority;

	/**
	 * Share of the download capacity this image uses. ThreadTask launches a download only while
	 * the running total plus this share stays at or below 1.
	 */
	private double bandwith;

	private Object tag;
	
	public ImageId(String url, int size, boolean persistent, Handler handler, double priority, double bandwith) {
		this.url = url;
		this.size = size;
		this.persistent = persistent;
		this.handler = handler;
		this.priority = priority;
		this.bandwith = bandwith;
	}

	public URL getURL() throws IOException {
		return new URL(url);
	}

	/**
	 * Does nothing unless persistent is set. The file name is the URL-encoded URL, the same name
	 * CacheService reads and GestionCachePersistant deletes. PNG ignores the quality value of 90.
	 * Any failure is swallowed, and in that case the file is not registered.
	 */
	public void save(Bitmap bmp) {
		if (persistent) {
			try {
				File directorycache = new File(CacheService.urlcachedirectory);
				directorycache.mkdirs();
				File file = new File(directorycache, URLEncoder.encode(url));
				FileOutputStream out = new FileOutputStream(file);
				try {
					bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
				} finally {
					out.close();
				}
				GestionCachePersistant.addImg(new PairCache(URLEncoder.encode(url), file.length()));

			} catch (FileNotFoundException e) {

			} catch (Exception e) {

			}
		}
	}

	/**
	 * Equality depends on the URL only, so requests that differ in size or handler count as
	 * duplicates in the queue, the broken list and the cache.
	 */
	public boolean equals(Object o) {
		boolean b = false;
		if (this == o) {
			b = true;
		} else if (o instanceof ImageId) {
			ImageId another = (ImageId) o;
			b = another.getUrl().equals(this.getUrl());
		}
		return b;
	}

	public int hashCode() {
		return url.hashCode();
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public boolean isPersistent() {
		return persistent;
	}

	public void setPersistent(boolean persistent) {
		this.persistent = persistent;
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public double getPriority() {
		return priority;
	}

	public Object getTag() {
		return tag;
	}

	public void setPriority(double priority) {
		this.priority = priority;
	}

	public double getBandwith() {
		return bandwith;
	}

	public void setBandwith(double bandwith) {
		this.bandwith = bandwith;
	}

	/**
	 * Orders by bandwidth share ascending, not by priority, so sorting the queue puts the lightest
	 * downloads first.
	 */
	public int compareTo(ImageId another) {
		return (bandwith < another.getBandwith()) ? -1 : ((bandwith > another.getBandwith()) ? 1 : 0);
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}
}
