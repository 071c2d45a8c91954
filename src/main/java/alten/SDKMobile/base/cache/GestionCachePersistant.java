/*
 * Keeps the disk image cache under MAX_SIZE, using an LRU list of files and a running byte count.
 * Saved images are added through addImg, and reads move an entry to the tail through getImg. When
 * the byte count passes the limit, files are deleted from the head until about half the limit has
 * been freed. Any file in the directory that has no entry in the list is then deleted.
 */
package alten.SDKMobile.base.cache;

import alten.SDKMobile.base.utils.AltenLog;

import java.io.File;
import java.util.ArrayList;

/**
 * Gère le cache disque. La taille maximum géré est de 10Mo, si dépassé le
 * cache est nettoyé. Politique de replacement = LRU
 * 
 */
public class GestionCachePersistant {

	public static final long MAX_SIZE =10*1024*1024;

	public static ArrayList<PairCache> limg= new ArrayList<PairCache>();

	public static long compteur=0;

	public static synchronized void addImg(PairCache pair){
		AltenLog.e("taggestion", "add pair cache "+pair.getSize()+" "+pair.getUrl());
		limg.add(pair);
		compteur+=pair.getSize();
		if(compteur>MAX_SIZE){
			AltenLog.e("taggestion", "message clean persistant cache ");
			// Bytes to free: half the limit, 5,242,880.
			long toremove = MAX_SIZE>>1;
			int cpt = 0;
			for(PairCache p: limg){
				AltenLog.e("taggestion", "remove "+p.getUrl()+" rest "+toremove);
				File f = new File(CacheService.urlcachedirectory+"/"+p.getUrl());
				toremove-=f.length();
				f.delete();
				cpt++;
				// The loop stops once the deleted bytes pass the target, so it may free more than
				// half.
				if(toremove<0){
					break;
				}
			}
			for(int i =0;i<cpt;i++){
				limg.remove(0);
			}
			// Subtracts the bytes actually deleted. If 6,000,000 were deleted, toremove is
			// -757,120 and compteur drops by 6,000,000.
			compteur-=(MAX_SIZE>>1) - toremove;

			AltenLog.e("taggestion", "message clean old cache");
			final File dir = new File(CacheService.urlcachedirectory);
			String[] children = dir.list();
			AltenLog.e("taggestion", "message emptyest "+children.length);
			for (int i = 0; i < children.length; i++) {
				AltenLog.e("taggestion", "message clean "+children[i]);
				// Matching uses PairCache equality with a dummy size of 0.
				if(limg.indexOf(new PairCache(children[i],0))==-1){
					new File(dir, children[i]).delete();
				}
			}

		}
	}
	

	/**
	 * Moves the pair to the tail as most recently used. This method leaves compteur unchanged.
	 */
	public static synchronized void getImg(PairCache pair) {
		int index = limg.indexOf(pair);
		if(index!=-1){
			AltenLog.e("taggestion", "get pair cache "+pair.getSize()+" "+pair.getUrl());
			limg.remove(index);
			limg.add(pair);
		}else{
			AltenLog.e("taggestion", "get and add pair cache "+pair.getSize()+" "+pair.getUrl());
			limg.add(pair);
		}
		
	}
}
