package alten.SDKMobile.base;

import alten.SDKMobile.R;
import alten.SDKMobile.base.cache.CacheService;
import alten.SDKMobile.base.utils.AltenLog;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * Classe créer pour les initialisations globales
 */
public class AltenApplication extends Application {

	// si le GPS est actif
	protected static boolean GPS;

	// url du repertoire de cache napp
	protected static String urlcachepicture;

	@Override
	public void onCreate() {

		Log.i("tag", "msg launch application");
		// on initialise le cache

		// on définie les chemins des répertoire du caches
		File rootsdcard = Environment.getExternalStorageDirectory();
		// Cache folders sit in a hidden folder named after the app on external storage, e.g. app
		// name "Demo" gives "<storage>/.Demo/images" and "<storage>/.Demo/text".
		File directorycache = new File(rootsdcard + "/." + getString(R.string.app_name) + "/images");
		// The static paths are assigned before the cache service is created and started.
		CacheService.urlcachedirectory = directorycache.getAbsolutePath();
		File directorycachetext = new File(rootsdcard + "/." + getString(R.string.app_name) + "/text");
		CacheService.urlcachedirectorytext = directorycachetext.getAbsolutePath();

		// lance le service
		cacheservice = new CacheService();
		cacheservice.start();
		// Turns on the GPS shutdown timer handling in the activities' onPause and onResume.
		GPS = true;

		super.onCreate();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// arrêter le service de cache
		cacheservice.stop();
	}

	@Override
	public void onLowMemory() {
		// Only the memory cache is cleared; files on storage stay.
		AltenLog.e("tag", "message low memory");
		// je vide la memory cache
		cacheservice.clearMemoryCache();
		// lance le garbage collector
		System.gc();
		super.onLowMemory();
	}

	// service de cache
	public static CacheService cacheservice;

	/**
	 * Indique le status de la connectivité de l'application
	 * 
	 * @param ctx
	 * @return true si un réseau actif est connecté
	 */
	public static boolean isOnline(Context ctx) {
		// With no active network getActiveNetworkInfo returns null; the catch turns that, and any
		// other failure, into false.
		try {
			ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			return ni.isConnected();
		} catch (Exception e) {
			return false;
		}
	}
}
