package alten.SDKMobile.base.cache;

import alten.SDKMobile.base.utils.AltenLog;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.List;
import java.util.WeakHashMap;

/**
 * One dispatcher thread takes images from the shared queue and starts a separate download thread
 * for each while the total bandwidth share stays at most 1.
 */
public class ThreadTask {

	private Thread thgtask;

	private Thread launchtask;

	private List<ImageId> tasks;

	private WeakHashMap<ImageId, Bitmap> cache;

	private List<ImageId> broken;

	private Bandwith bandepassanteth;
	
	private ImageId cletask;
	
	private boolean blocked;

	public void start() {
		thgtask = new Thread("ThreadTask") {
			public void run() {
				ImageDecoder thetask = null;
				while (true) {
					synchronized (tasks) {
						// waits until a task is taken from the queue
						do {
							// Waits while nothing is queued or held; addTask notifies only when
							// the queue goes from empty to non-empty.
							if (tasks.isEmpty() && thetask == null) {
								try {
									tasks.wait();
								} catch (InterruptedException e) {
									// stop: the dispatcher ends
									return;
								}
							} else if (thetask == null) {
								try {
									// After sorting, the head of the list is the image with the
									// lowest bandwidth.
									cletask = tasks.get(0);
									thetask = new ImageDecoder(cletask,tasks, broken, cache, bandepassanteth,ThreadTask.this);
									try {
									AltenLog.e("tagcache", "ident task " + cletask.getUrl() + " " + tasks.size());
									tasks.remove(0);
									}catch(Exception e){
										
									}
								} catch (Exception e) {

								}
							} else {

								try {
									// A task is held but has not been launched; blocked tells
									// finishonepicturedownload to notify this wait once a download
									// ends. The share is checked again under the lock: a download
									// that ended since the check below has already given its share
									// back and found blocked unset, so no notify would come.
									if (bandepassanteth.getBandwith() + cletask.getBandwith() > 1) {
										blocked = true;
										tasks.wait();
									}
								} catch (InterruptedException e) {
									return;
								}
							}
							AltenLog.i("tagcache", "while task ");
						} while (thetask == null);
					}
					// Read outside the lock; e.g. 0.6 in use plus 0.5 exceeds 1, so the task stays
					// held and the loop waits.
					if (cletask != null && bandepassanteth.getBandwith() + cletask.getBandwith() <= 1) {
						launchtask = new Thread(new ThreadLaunchTask(thetask, cletask), bandepassanteth.getBandwith() + "") {
							public void run() {
								super.run();
							}
						};
						AltenLog.i("tagcache", "launch task " + cletask.getUrl() + " " + tasks.size() + " " + bandepassanteth.getBandwith());
						// Reserved here and given back by ImageDecoder.lessbandwith when the
						// download ends.
						synchronized (bandepassanteth) {
							bandepassanteth.setBandwith(cletask.getBandwith() + bandepassanteth.getBandwith());
						}
						synchronized (tasks) {
							thetask = null;
						}
						launchtask.start();
					}
				}
			}
		};
		thgtask.start();
	}

	public void stop() {
		if (thgtask != null) {
			thgtask.interrupt();
		}
	}

	class ThreadLaunchTask implements Runnable {

		private Runnable runable;

		private ImageId objet;

		public ThreadLaunchTask(Runnable runable, ImageId objet) {
			this.runable = runable;
			this.objet = objet;
		}

		/**
		 * An OutOfMemoryError from the decoder is caught here so it does not end the thread
		 * uncaught.
		 */
		public void run() {
			try{
				runable.run();
			}catch(OutOfMemoryError e){
			}
		}

	}

	public ThreadTask(List<ImageId> tasks, List<ImageId> broken, WeakHashMap<ImageId, Bitmap> cache) {

		this.tasks = tasks;
		this.broken = broken;
		this.cache = cache;
		this.bandepassanteth = new Bandwith();
		this.blocked = false;
	}

	public void addTask(ImageId imgid) {
		synchronized (tasks) {
			// A duplicate URL is ignored; after each add the queue is re-sorted by bandwidth.
			if (!tasks.contains(imgid)) {
				boolean empty = tasks.isEmpty();
				tasks.add(imgid);
				try {
					Collections.sort(tasks);
				} catch (Exception e) {
					/** Si incompatible de comparaison entre 2 images */
				}
				if (empty) {
					tasks.notifyAll();
				}
			}
		}
	}

	/**
	 * Notifie le thread de la fin d'un téléchargement
	 * 
	 */
	public void finishonepicturedownload() {
		synchronized(tasks){
			if(blocked){
				try{
					blocked=false;
					tasks.notifyAll();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}
	
}
