/*
 * Sends HTTP requests with Apache HttpClient, using 3 s connect and 5 s read timeouts, and returns
 * the body as one string. POST fields come from addPost. Each GET response is saved to a file
 * named from its encoded url and listed in the static cache; a later GET whose Pair is found there
 * reads the file instead, and a GET that runs out of attempts falls back to it. Failed attempts
 * retry by recursion, counted in nb_retry.
 */
package alten.SDKMobile.base.internet;

import alten.SDKMobile.base.cache.CacheService;
import alten.SDKMobile.base.utils.AltenLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class AltenRequest {	
	//numerotage des requetes / tps pour ne pas refaire les requetes dans timing du cache et le nom
	private int nb_retry;
	private String url;
	private List<NameValuePair> nameValuePairs;
	public static final int TIMEOUTCONNECTION=3000;
	public static final int TIMEOUTSOCKET=5000;
	/**
	 * With 2, a POST is tried twice and then returns null.
	 */
	public static int  MAXIMUM_RETRY=2;
	/**
	 * Attempt limit for GET; it drops to 1 after a GET runs out of attempts and returns to
	 * MAXIMUM_RETRY after the next successful GET.
	 */
	public static int  MAX_RETRY_TEMP=MAXIMUM_RETRY;
	public static int DELAY=10000;
	/**
	 * Shared by all instances: one Pair per saved url with the time its file was written.
	 */
	public static ArrayList<Pair> cache=new ArrayList<Pair>();
	public AltenRequest(String url){
		super();
		AltenLog.i("altenrequest",url);
		this.url=url;
		this.nameValuePairs= new ArrayList<NameValuePair>();
		this.nb_retry=0;
	}
	public void addPost(String name,String value){
		nameValuePairs.add(new BasicNameValuePair(name,value));
	}

	//envoie la requete en POST, avec jusqu'a MAXIMUM_RETRY tentatives
	public String sendRequestToServerWithPost(){
		String url_retour=null;
		// Each failed attempt calls this method again. With MAXIMUM_RETRY 2: 0→1 fails, 1→2 fails,
		// then 2>=2 resets the counter to 0 and null is returned, so the next call starts fresh.
		if(nb_retry>=MAXIMUM_RETRY){ nb_retry=0;}else{
		nb_retry++;
		HttpPost httpPost = new HttpPost(url);
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUTCONNECTION);
		HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUTSOCKET);
		DefaultHttpClient httpClient=new DefaultHttpClient(httpParameters); 
		try {
			//UTF-8 une chaine de caractere UTF-8
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8")); //initialise le parametre
			HttpResponse response = httpClient.execute(httpPost);
			// Lines are joined without their line breaks.
			BufferedReader reader = new BufferedReader (new InputStreamReader(response.getEntity().getContent()));
			String temp;
			StringBuilder tempbuilder = new StringBuilder();
			temp=reader.readLine();
			while(temp!=null){
				tempbuilder.append(temp);
				temp=reader.readLine();		
			}
			nb_retry=0;
			//desallocation des connections
			httpClient.getConnectionManager().shutdown();
			url_retour=tempbuilder.toString();
		} catch (Exception e) {
			httpClient.getConnectionManager().shutdown();
			url_retour=sendRequestToServerWithPost();
		}
		}
		return url_retour;
	}
	public String sendRequestToServerWithGet(){
		String url_retour=null;
		// Falls back to the disk copy with no entry to drop; if no file exists, getFileDisk
		// returns null.
		if (nb_retry>= MAX_RETRY_TEMP){
			nb_retry=0;MAX_RETRY_TEMP=1;
			AltenLog.e("tagcachetext","message get null");
			url_retour=getFileDisk(url,null);
		}else{
			Pair p=new Pair(url,System.currentTimeMillis());
			// Whether the disk copy is used depends on how Pair's equality treats this fresh
			// timestamp.
			if(cache.contains(p)){
				AltenLog.e("tagcachetext","message get p");
			 url_retour=getFileDisk(url,p);
			}else{
		nb_retry++;
		HttpGet httpGet = new HttpGet(url); 
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUTCONNECTION);
		HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUTSOCKET);
		DefaultHttpClient httpClient=new DefaultHttpClient(httpParameters); 
		try {
			HttpResponse response = httpClient.execute(httpGet);
			BufferedReader reader = new BufferedReader (new InputStreamReader(response.getEntity().getContent()));
			String temp;
			StringBuilder tempbuilder = new StringBuilder();
			temp=reader.readLine();
			while(temp!=null){
				tempbuilder.append(temp);
				temp=reader.readLine();
			}
			nb_retry=0;
			//desallocation des connections
			httpClient.getConnectionManager().shutdown();
			MAX_RETRY_TEMP=MAXIMUM_RETRY;
			// Runs in the background, so the file and cache entry may only appear after this
			// method has returned.
			save(tempbuilder.toString(),url);
			url_retour=tempbuilder.toString();
		}  catch (Exception e) {
			httpClient.getConnectionManager().shutdown();
			url_retour=sendRequestToServerWithGet();
				}
			}
		}
		return url_retour;
		}

	/**
	 * Writes on a new thread to a file named by the URL-encoded url, so a later save of the same
	 * url overwrites it.
	 */
	public void save(final String reponse,final String url){
		new Thread(){
			@Override
			public void run() {
				super.run();
				FileWriter filewriter=null;
				try {
					File directorycache=new File(CacheService.urlcachedirectorytext);
					directorycache.mkdirs();
					File file=new File(directorycache,URLEncoder.encode(url)); //retourne l'url de façon a faire un nom de fichier
					filewriter=new FileWriter(file);
					filewriter.write(reponse);
					filewriter.flush();
					//lorsque l'on rajoute un nouveau pair si la version n'est plus la meme on enleve l'ancien point et on ajoute le nouveau
					removePair(url);
					AltenLog.e("tagcachetext","message add and remove");
					cache.add(new Pair(url,System.currentTimeMillis()));
				}
				catch (FileNotFoundException e) { e.printStackTrace();}
				catch (Exception e) { e.printStackTrace(); }
				finally{
					if (filewriter!=null){
						try { filewriter.close();} 
						catch (IOException e) { e.printStackTrace();}
					}
				}
			}
		}.start();

	}
	private void removePair(String url) {
		// The break right after remove ends the loop before the iterator moves on over the changed
		// list.
		for (Pair pa:cache){
			if(pa.getRequest().equals(url)){
				cache.remove(pa);
				break;
			}
		}
		
	}
	/**
	 * Reads the cached copy of url; when pairtodelete is given and no usable copy exists, drops
	 * that entry and fetches again.
	 */
	public String getFileDisk(String url,Pair pairtodelete){
		File file;
		File directorycache;
		String url_retour = null;
		directorycache=new File(CacheService.urlcachedirectorytext);//dossier du cache
		directorycache.mkdirs();
		file=new File(directorycache,URLEncoder.encode(url)); //retourne l'url de façon a faire un nom de fichier
			// A directory at that path cannot hold a response, so the url is fetched again.
			if (file.exists() && !file.isFile()){
				if (pairtodelete!=null){
				cache.remove(pairtodelete);}
				url_retour=sendRequestToServerWithGet();
			}else if(file.exists()&& file.isFile()){
				FileInputStream fis=null;
				String strLine;
				StringBuffer objBuffer;
				try {
					fis=new FileInputStream(file.getAbsolutePath());
					InputStreamReader objReader = new InputStreamReader(fis);
					BufferedReader objBufferReader = new BufferedReader(objReader);
					objBuffer = new StringBuffer();
					// Unlike the network path, each line is followed by a newline, so a disk copy
					// ends with one.
					while ((strLine = objBufferReader.readLine()) != null){
						objBuffer.append(strLine);
						objBuffer.append("\n");
					}
					AltenLog.e("tagcachetext","message get");
					url_retour=objBuffer.toString();	

				}  catch (FileNotFoundException e) { 
					e.printStackTrace();
					if (pairtodelete!=null){
					cache.remove(pairtodelete);}
					url_retour=sendRequestToServerWithGet();
				}catch (Exception e) {
					e.printStackTrace();
					if (pairtodelete!=null){
						cache.remove(pairtodelete);}
						url_retour=sendRequestToServerWithGet();
				}
			finally{
				if(fis!=null){
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
				
		}
		else{
			// With no file and no pair, as in the exhausted-attempts fallback, null is returned
			// without refetching.
			if (pairtodelete!=null){
			cache.remove(pairtodelete);
			url_retour=sendRequestToServerWithGet();
			}
		}
	 return url_retour;
	}



}
