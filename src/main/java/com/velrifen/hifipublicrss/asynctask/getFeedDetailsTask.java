/*
 * Loads the full text of one feed item in the background and shows it as Markdown. onPreExecute
 * shows the progress bar. doInBackground then POSTs the item's permalink to the English or Bangla
 * full-content endpoint, chosen by the language preference, and saves the returned text in the
 * offline database. onPostExecute configures the MarkdownView and loads the text with a
 * language-specific CSS theme. ItemWebViewClient keeps the bar in step with page loads and passes
 * tapped links to other apps instead of opening them inside the view.
 */
package com.velrifen.hifipublicrss.asynctask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velrifen.hifipublicrss.R;
import com.velrifen.hifipublicrss.database.OfflineDataManagement;
import com.velrifen.hifipublicrss.progressbar.ProgressBarCircularIndeterminate;
import com.velrifen.hifipublicrss.util.APIHelper;
import com.velrifen.hifipublicrss.util.RSSItems;
import com.velrifen.hifipublicrss.util.SharedDataHelper;
import com.velrifen.hifipublicrss.util.Urls;

import org.json.JSONException;
import org.json.JSONObject;

import us.feras.mdv.MarkdownView;

public class getFeedDetailsTask extends AsyncTask<Void, Void, String> {

	Context mContext;
	Activity mActivity;
	/**
	 * This is the MarkdownView from the row's holder, so the result goes to whichever row owns
	 * that view when the task finishes.
	 */
	MarkdownView webView;
	RSSItems rssItems;
	ProgressBarCircularIndeterminate pBar;
	
	public getFeedDetailsTask(Context context, Activity mActivity, RSSItems rssItems, MarkdownView webViewDescription, ProgressBarCircularIndeterminate pBar) {
		this.mContext = context;
		this.mActivity = mActivity;
		this.rssItems = rssItems;
		this.webView = webViewDescription;
		this.pBar = pBar;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		pBar.setVisibility(View.VISIBLE);
	}

	
	@Override
	protected String doInBackground(Void... params) {
		
		JSONObject jObject_resp =new JSONObject();
		StringBuilder desc_content = new StringBuilder();
		OfflineDataManagement offlineDataManagement =new OfflineDataManagement(mContext);
		
		try {
			APIHelper mApiHelper = new APIHelper();
			// Keys and values are paired by index, giving key=post and post_id=the item's
			// permalink.
			String keys[] = {"key","post_id"};
			String mParams[] = {"post",""+rssItems.getParmaLink()};
			

			// The value 1 selects English and any other value selects Bangla, which matches the
			// CSS choice in onPostExecute.
			if(SharedDataHelper.getInt(mContext, mContext.getResources().getString(R.string.preference_language_key)) == 1){	
				
				try {
					mApiHelper.createConnection(Urls.FEED_EN_FULL_CONTENT, "POST");
					mApiHelper.addData(mApiHelper.addParams(keys, mParams));
					// If the response is not valid JSON, the inner catch leaves jObject_resp as an
					// empty object, and getString below then throws.
					jObject_resp = new JSONObject(mApiHelper.getResponse());
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
			
			} else {
					try {
					mApiHelper.createConnection(Urls.FEED_BN_FULL_CONTENT, "POST");
					mApiHelper.addData(mApiHelper.addParams(keys, mParams));
					jObject_resp = new JSONObject(mApiHelper.getResponse());
				} catch (JSONException e) {
				e.printStackTrace();
				}
			
			}
	
			if (jObject_resp != null) {
			
				// A response without "full_content" throws a JSONException here; the outer catch
				// then returns null, so nothing is saved and no page is loaded.
				desc_content.append(jObject_resp.getString("full_content"));
				
				// The text is stored under the permalink before it is returned, so it is saved
				// even if the view is later reused.
				offlineDataManagement.insertFullNews(rssItems.getParmaLink(), desc_content.toString());
			
			}
	
			return desc_content.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onPostExecute(String result) {

		
		// onPageFinished hides the progress bar; a null result loads no page, so it is hidden here.
		if (result != null) {

			WebSettings webSettings = webView.getSettings();
			webSettings.setLoadWithOverviewMode(false);
			webSettings.setUseWideViewPort(false);
			webView.setLongClickable(false);
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
			webView.setWebViewClient(new ItemWebViewClient());
			webSettings.setJavaScriptEnabled(true);
			// These file-URL access settings exist only from API 16 onward, so older versions skip
			// them.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				webSettings.setAllowFileAccessFromFileURLs(false);
				webSettings.setAllowUniversalAccessFromFileURLs(false);
			}
			
			if (SharedDataHelper.getInt(mContext, mContext.getString(R.string.preference_language_key)) == 1) {
				// The CSS path points into the app's assets, so a theme file with this name must
				// exist under markdown_css_themes.
				webView.loadMarkdown(result,"file:///android_asset/markdown_css_themes/alt_en.css");
			} else {
				webView.loadMarkdown(result,"file:///android_asset/markdown_css_themes/alt.css");
			}
			
		} else {
			pBar.setVisibility(View.GONE);
		}
	}
	private class FeedWebViewChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView arg0, int arg1) {
			
		}
	}
	String splitString(String url) {
		if(url.matches("(.*)https://(.*)")){
			return url;
		} else {
			url = url.replaceFirst("//", "https://");
		}
		return url;
	}
	
	/**
	 * Implementation of WebViewClient
	 */
	private class ItemWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(final WebView view,String url) {
			// Only the spellings "youtube" and "Youtube" match, because the check is
			// case-sensitive.
			if(url.matches("(.*)youtube(.*)") || url.matches("(.*)Youtube(.*)")) {
				url = splitString(url);
			} else {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// No activity flag is added, so a Context that is not an Activity cannot start
				// this intent; a link that no app opens is passed over.
				try {
					mContext.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
			Log.i("html url", url);
			// Returning true means the WebView never navigates on its own, so the shown article
			// stays in place whichever branch ran.
			return true;
			
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Shows the bar for each load that the view starts, including the initial Markdown
			// load.
			pBar.setVisibility(View.VISIBLE);
			
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			pBar.setVisibility(View.GONE);
		}
	}
}
