package alten.SDKMobile.base;

import alten.SDKMobile.R;
import alten.SDKMobile.base.gps.GPSManager;
import alten.SDKMobile.base.internet.AltenRequest;
import alten.SDKMobile.base.utils.AltenLog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.util.Log;

import com.google.android.maps.MapActivity;

/**
 * Classe remplaçant {@link MapActivity}, gérant les requêtes dans un thread tout en prévenant le cycle de vie d'une
 * activité
 */
public class AltenMapActivity extends MapActivity {

	/**
	 * Same request handling as AltenActivity, on top of MapActivity.
	 */
	private ProgressDialog progress_dialog;
	private boolean stop_json_treatment = false;
	private boolean in_request_progress = false;
	private boolean onpause;
	private boolean replayed;
	/** Counts cancelRequest calls, so that a response can tell it was cancelled after it was sent. */
	private int nb_cancel;

	private AltenRequest lastrequest;
	private boolean lastispost;

	public void onCreateRequest() {
		// si la dialogue boite de chargement n'est pas initialisé
		// on lance une boite de chargement
		if (progress_dialog == null) {
			// lancement de la boite de dialogue
			progress_dialog = ProgressDialog.show(AltenMapActivity.this, "", getString(R.string.progress_dialog_aactivity_default), true);
			// Cancelling the dialog calls onCancelRequest, which ends the request and finishes the
			// activity.
			progress_dialog.setCancelable(true);
			progress_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// on gere l'annulation du chargement
					onCancelRequest();
				}

			});
		}
	}

	/**
	 * Order matters: cancelRequest clears in_request_progress first, otherwise onFinishRequest
	 * keeps the dialog.
	 */
	public void onCancelRequest() {
		cancelRequest();
		// on termine le chargement
		onFinishRequest();
		// on ferme la fenetre
		finish();
	}

	/**
	 * The worker thread is not stopped; its response is still received, but onRetrieveRequest is
	 * skipped.
	 */
	public void cancelRequest() {
		// on indique que le travail sur le retour json est arrêté
		stop_json_treatment = true;
		nb_cancel++;
		// on indique que l'on envoie pas une requete
		in_request_progress = false;
	}

	/**
	 * Dismisses only when no request is in flight; a null dialog is a no-op.
	 */
	public void onFinishRequest() {
		// si la dialogue est initialisé
		// et si on est pas dans l'attente du progress dialog
		if ((progress_dialog != null) && (!in_request_progress)) {
			// on detruit le dialog
			progress_dialog.dismiss();
			progress_dialog = null;
		}
	}

	/**
	 * Override to use the response; runs on the UI thread with a non-null string, and not after
	 * cancelRequest.
	 */
	public void onRetrieveRequest(String response) {

	}

	/**
	 * Cette méthode permet de lancer une request en ayant la suivi du cycle de vie de l'activité
	 * @param request
	 * @param is_post
	 */
	public void useRequest(final AltenRequest request, final boolean is_post) {
		// on stock la requete
		lastispost = is_post;
		// The last request is kept so onResume can send it again if its response came during a
		// pause.
		lastrequest = request;
		// on reinitialise les données
		stop_json_treatment = false;
		// si on est pas déja dans une requete
		if (!in_request_progress) {
			// on indique que l'on lance une requete
			in_request_progress = true;
			// on lance le progressdialog
			onCreateRequest();
			final int cancels = nb_cancel;
			// on lance un thread pour contacter le serveur et faire la requête
			final Thread current_thread = new Thread(new Runnable() {
				@Override
				public void run() {
					// init looper
					Looper.prepare();
					// on lance la requete au serveur
					String stringobject;
					// Runs on the worker thread; null from the request means no server response.
					if (is_post) stringobject = request.sendRequestToServerWithPost();
					else stringobject = request.sendRequestToServerWithGet();

					Log.i("tag", "msgso" + stringobject);
					// on retourne la reponse du serveur au thread UI
					final String stringobject_fake = stringobject;
					// UI thread: null leads to the no-internet dialog. While paused the response
					// is dropped and replayed set so onResume resends the stored request.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Cancelled since it was sent: the response is dropped, and the flag and dialog of a
							// request sent after the cancel stay as they are.
							if (cancels != nb_cancel) {
								onFinishRequest();
								return;
							}
							// si j'ai pas de reponse
							if (stringobject_fake == null) {
								// on stoppe le travail
								in_request_progress = false;
								// on marche supprime le progressdialog
								onFinishRequest();
								// Avoids showing a dialog while the activity is finishing, for
								// example after a cancel.
								if (!isFinishing()) {
									showDialog(ID_DIALOG_NO_INTERNET_FIND);
								}
							} else {
								// on reinitialise les données
								in_request_progress = false;
								// si l'activité est en pause
								// on attend
								if (onpause) replayed = true;
								else {
									// si on appelle pas cancelRequest
									if (!stop_json_treatment) {
										// je lance le traitement de reception
										onRetrieveRequest(stringobject_fake);
									}

									// Uses the connected flag of AltenListActivity, shared by all
									// bases; a dialog appears only when the state changes, offline
									// when the retry count differs from the maximum, online when
									// it is back at it.
									if (AltenListActivity.connected && AltenRequest.MAX_RETRY_TEMP != AltenRequest.MAXIMUM_RETRY) {
										AltenListActivity.connected = false;
										showDialog(ID_DIALOG_DECONNECTED);
									} else if (!AltenListActivity.connected && AltenRequest.MAX_RETRY_TEMP == AltenRequest.MAXIMUM_RETRY) {
										AltenListActivity.connected = true;
										showDialog(ID_DIALOG_CONNECTED);
									}

									// on marche supprime le progressdialog
									onFinishRequest();
								}
							}
						}
					});
					// The request is done: the loop returns at once, so this thread ends.
					Looper.myLooper().quit();
					// boucle du looper
					Looper.loop();
				}
			});
			// on demarre la requete
			current_thread.start();
		}
	}

	/**
	 * A dialog of a request still in flight is kept, because in_request_progress is still true.
	 */
	@Override
	protected void onPause() {
		AltenLog.i("cycle", "onpause");
		// je stock l'état de la vue
		onpause = true;
		// je supprime tout les dialog
		onFinishRequest();
		
		// Paired with endTimerShutdown in onResume.
		if(AltenApplication.GPS){
			// je lance mon timer de shutdown
			GPSManager.getInstance().startTimerShutdown();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		AltenLog.i("cycle", "onresume");
		// je relance la requete arrivée pendant la pause
		if (onpause && replayed) {
			replayed = false;
			// onpause is reset below within this UI-thread call, before the resent response can be
			// posted.
			useRequest(lastrequest, lastispost);
		}
		// je stock l'état de la vue
		onpause = false;
		
		if(AltenApplication.GPS){
			// je cannsel mon timer de shutdown
			GPSManager.getInstance().endTimerShutdown();
		}
		super.onResume();
	}

	 /**
	  * Ids for showDialog, built in onCreateDialog.
	  */
	 protected static final int ID_DIALOG_NO_INTERNET_FIND = 0;
	 protected static final int ID_DIALOG_CONNECTED = 1;
	 protected static final int ID_DIALOG_DECONNECTED = 2;

	 /**
	  * Default action of the no-internet dialog's button; subclasses may override.
	  */
	 public void onNoInternet() {
			finish();
		}

		/**
		 * Gérer les Dialog de mise en veille des données
		 */
		protected Dialog onCreateDialog(int id) {
			// Unknown ids return null.
			Dialog dia = null;
			switch (id) {
			case ID_DIALOG_NO_INTERNET_FIND:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.dialog_nointernet_find).setCancelable(false).setPositiveButton(R.string.dialog_nointernet_find_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						onNoInternet();
					}
				});
				dia = builder.create();
				break;

			case ID_DIALOG_CONNECTED:
				builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.onlinemod).setCancelable(false).setPositiveButton(R.string.dialog_nointernet_find_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				dia = builder.create();
				break;

			case ID_DIALOG_DECONNECTED:
				builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.offlinemod).setCancelable(false).setPositiveButton(R.string.dialog_nointernet_find_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				dia = builder.create();
				break;
			}
			return dia;
	 }
	 
	 /**
	  * Lors du cycle de vie l'activité doit elle afficher la route
	  */
	@Override
	protected boolean isRouteDisplayed() {
		// Abstract in MapActivity; these maps show no route.
		return false;
		}
	
}
