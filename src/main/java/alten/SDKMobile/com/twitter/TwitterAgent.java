/*
 * Posts the text in the static twitt field as a Twitter status through twitter4j, then finishes
 * the activity. onCreate calls askOAuth, which starts a thread with its own Looper: with no saved
 * consumer_token it fetches a request token and opens the authentication URL in a browser, and
 * with one, connect posts using the saved token pair. An incoming intent with data reaches
 * onNewIntent, which posts to that thread to trade the oauth_verifier for an access token, save it
 * in default shared preferences and post. onDestroy quits the thread's loop.
 */
package alten.SDKMobile.com.twitter;

import alten.SDKMobile.R;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Toast;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class TwitterAgent extends Activity
{
	private Twitter			twitter;
	/**
	 * Set on the worker thread in askOAuth and read in onNewIntent for the access-token exchange;
	 * it stays null when the saved-token path runs.
	 */
	private RequestToken	requestToken;
	private String			oauthVerifier;
	/** Handler of askOAuth's worker thread, which onNewIntent also posts to. */
	private volatile Handler	worker;
	private String			CONSUMER_KEY, CONSUMER_SECRET, CALLBACK_URL;
	/**
	 * Status text to post; connect and onNewIntent read it at the moment they post.
	 */
	public static String	twitt;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twitter_recommend);
		askOAuth();
	}

	public void askOAuth()
	{
		CONSUMER_KEY = getString(R.string.tweetconsumerkey);
		CONSUMER_SECRET = getString(R.string.tweetconsumersecret);
		CALLBACK_URL = getString(R.string.tweetcallback);

		Thread thread = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					Looper.prepare(); // Initialize looper
					// Needs the Looper prepared above; kept in the volatile field so onNewIntent,
					// on the UI thread, can post work to this thread.
					worker = new Handler();

					SharedPreferences mySharedPreferences = PreferenceManager
					        .getDefaultSharedPreferences(TwitterAgent.this);

					// A missing consumer_token yields the default and sends the user through
					// browser authorization, while a saved one skips straight to posting.
					if (mySharedPreferences.getString("consumer_token", "")
					        .equals(""))
					{
						Twitter twitter = new TwitterFactory().getInstance();
						try
						{
							twitter.setOAuthConsumer(CONSUMER_KEY,
							        CONSUMER_SECRET);
							requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);
							runOnUiThread(new Runnable()
								{

									@Override
									public void run()
									{
										Intent i = new Intent(
										        Intent.ACTION_VIEW, Uri
										                .parse(requestToken.getAuthenticationURL()));
										// NO_HISTORY keeps the browser page out of the back stack
										// once the user leaves it.
										i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
										startActivity(i);
									}

								});
						}
						catch (Exception e)
						{
							e.printStackTrace();
							// Made on the worker thread; this works because the thread has a
							// prepared Looper.
							Toast.makeText(
							        TwitterAgent.this,
							        getString(R.string.tweetnotsend),
							        Toast.LENGTH_LONG).show();
							finish();
						}
					}
					else
					{
						// Runs connect on this thread, so the saved-token post happens off the UI
						// thread, before the loop starts.
						connect(mySharedPreferences.getString(
						        "consumer_token", ""), mySharedPreferences
						        .getString("consumer_token_secret", ""));
					}

					// Keeps the thread alive so queued messages, such as Toast display and the work of
					// onNewIntent, get handled, until onDestroy quits the loop.
					Looper.loop(); // Loop in the message queue
				}
			});
		thread.start();

	}

	@Override
	protected void onNewIntent(Intent it)
	{
		super.onNewIntent(it);
		final Uri uri = it.getData();
		if (uri != null)
		{
			// The token exchange and the post are network calls: they run on the worker thread,
			// whose looper askOAuth keeps for this.
			worker.post(new Runnable()
				{
					@Override
					public void run()
					{
						// The verifier carried in the callback URI pairs with the requestToken
						// that askOAuth obtained.
						oauthVerifier = uri.getQueryParameter("oauth_verifier");
						try
						{
							Twitter tt = new TwitterFactory().getInstance();
							tt.setOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);

							/* Contact Twitter now and ask for the real user authorization tokens */
							AccessToken at = tt.getOAuthAccessToken(requestToken, oauthVerifier);

							/* Store access tokens for later */
							String token = at.getToken();
							String secret = at.getTokenSecret();

							SharedPreferences mySharedPreferences = PreferenceManager
							        .getDefaultSharedPreferences(TwitterAgent.this);

							SharedPreferences.Editor prefeditor = mySharedPreferences.edit();

							prefeditor.putString("consumer_token", token);
							prefeditor.putString("consumer_token_secret", secret);
							// Committed before posting, so a later askOAuth finds consumer_token
							// and takes the connect path even if this post fails.
							prefeditor.commit();

							twitter = new TwitterFactory().getInstance();
							twitter.setOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
							twitter.setOAuthAccessToken(at);

							twitter.updateStatus(twitt);
							Toast.makeText(TwitterAgent.this, getString(R.string.tweetsend),
							        Toast.LENGTH_LONG).show();
							finish();

						}
						catch (Exception e)
						{
							e.printStackTrace();
							Toast.makeText(TwitterAgent.this, getString(R.string.tweetnotsend),
							        Toast.LENGTH_LONG).show();
							finish();
						}
					}
				});
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Ends the worker thread of askOAuth.
		if (worker != null)
			worker.getLooper().quit();
	}

	/**
	 * Posts twitt with a saved token pair, shows a toast and finishes whether or not the post
	 * succeeds.
	 */
	public void connect(String token, String secret)
	{
		try
		{

			AccessToken a = new AccessToken(token, secret);

			twitter = new TwitterFactory().getInstance();
			twitter.setOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
			twitter.setOAuthAccessToken(a);

			twitter.updateStatus(twitt);
			Toast.makeText(this, getString(R.string.tweetsend),
			        Toast.LENGTH_LONG).show();
			finish();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Toast.makeText(this, getString(R.string.tweetnotsend),
			        Toast.LENGTH_LONG).show();
			finish();
		}
	}

}
