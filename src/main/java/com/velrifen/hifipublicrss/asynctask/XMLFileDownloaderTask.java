/*
 * Refreshes the saved feed file of every category in the background. When the device reports a
 * network connection, each category's feed URL is downloaded in list order and stored under that
 * category's id. Nothing is returned to the UI thread afterwards.
 */
package com.velrifen.hifipublicrss.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.velrifen.hifipublicrss.util.CategoryInfo;
import com.velrifen.hifipublicrss.util.CheckNetworkAvailability;
import com.velrifen.hifipublicrss.util.Downloader;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class XMLFileDownloaderTask extends AsyncTask<Void, Void, Void>{

	
	Context mContext;
	List<CategoryInfo> catList=new ArrayList<CategoryInfo>();
	/**
	 * Never assigned by the constructor, so it keeps its default of 0.
	 */
	int position;
	
	public XMLFileDownloaderTask(Context mContext,List<CategoryInfo> catList) {
		this.mContext=mContext;
		this.catList=catList;
		
	}


	@Override
	protected Void doInBackground(Void... params) {
		
	
		
		 if(CheckNetworkAvailability.isNetworkAvailable(mContext)){
			
				 // The catch sits outside the loop, so the first FileNotFoundException skips every
				 // category after it in the list.
				 try {
					
					for (int i = 0; i < catList.size(); i++) {
						// A failed download keeps the category's old file.
						Downloader.DownloadFromUrl(mContext, catList.get(i).url_feed, catList.get(i).id);
						
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

		 }
		
		return null;
	}


	/**
	 * Does nothing, so callers get no signal when downloading has finished.
	 */
	@Override
	protected void onPostExecute(Void result) {
	
	}
	

}
