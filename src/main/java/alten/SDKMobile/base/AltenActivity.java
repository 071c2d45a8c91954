package alten.SDKMobile.base;

import alten.SDKMobile.R;
import alten.SDKMobile.base.gps.GPSManager;
import alten.SDKMobile.base.internet.AltenRequest;
import alten.SDKMobile.base.utils.AltenLog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.util.Log;

/**
 * Activity base that runs one AltenRequest at a time on a background thread. It shows a
 * cancellable progress dialog meanwhile, holds back a response that arrives while paused, and
 * sends that request again on resume.
 */
public class AltenActivity extends Activity {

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
			progress_dialog = ProgressDialog.show(AltenActivity.this, "", getString(R.string.progress_dialog_aactivity_default), true);
			// Cancelling the dialog, for example with the back key, goes through onCancelRequest,
			// which also finishes the activity.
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
	 * cancelRequest must come first: it clears in_request_progress, and without that
	 * onFinishRequest would leave the dialog on screen.
	 */
	public void onCancelRequest() {
		cancelRequest();
		// on termine le chargement
		onFinishRequest();
		// on ferme la fenetre
		finish();
	}

	public void cancelRequest() {
		// on indique que le travail sur le retour json est arrêté
		stop_json_treatment = true;
		nb_cancel++;
		// on indique que l'on envoie pas une requete
		in_request_progress = false;
	}

	/**
	 * The dialog stays while a request is in flight; it is dismissed only once in_request_progress
	 * is false.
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
	 * Hook for subclasses, called on the UI thread with the non-null server response unless
	 * cancelRequest ran.
	 */
	public void onRetrieveRequest(String response) {

	}

	/**
	 * A call made while a request is in flight only replaces the stored request and clears the
	 * cancel flag; no second thread starts.
	 */
	public void useRequest(final AltenRequest request, final boolean is_post) {
		// on stock la requete
		lastispost = is_post;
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
					// The network call runs here, off the UI thread; a null result is treated as
					// no connection.
					if (is_post) stringobject = request.sendRequestToServerWithPost();
					else stringobject = request.sendRequestToServerWithGet();

					Log.i("tag", "msgso" + stringobject);
					// on retourne la reponse du serveur au thread UI
					final String stringobject_fake = stringobject;
					// Back on the UI thread: null shows the no-internet dialog. Otherwise, if
					// paused, the response is dropped and replayed makes onResume send the same
					// request again.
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
								// No dialog is shown on an activity that is already finishing, for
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

									// The connected flag lives in AltenListActivity and is shared,
									// so the offline or online dialog appears only when the state
									// changes: retry count off the maximum means offline, back at
									// the maximum means online.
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
	 * A dialog of a request still in flight is not dismissed here, because in_request_progress is
	 * still true.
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
			// onpause is reset later in this same UI-thread call, before the new response can be
			// posted, so that response is not dropped again.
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
	 * Ids passed to showDialog and built by onCreateDialog.
	 */
	protected static final int ID_DIALOG_NO_INTERNET_FIND = 0;
	protected static final int ID_DIALOG_CONNECTED = 1;
	protected static final int ID_DIALOG_DECONNECTED = 2;

	/**
	 * Reaction to the no-internet dialog's button; subclasses may override it.
	 */
	public void onNoInternet() {
		finish();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// An unknown id returns null.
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
}
