/*
 * Entry screen that loads the feed UI for the stored language. Preference 1 puts a
 * LanguageFragment created with "1" into the feed container, and any other value puts one created
 * with "0".
 */
package com.velrifen.hifipublicrss.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrifen.hifipublicrss.AppAnalytics;
import com.velrifen.hifipublicrss.R;
import com.velrifen.hifipublicrss.language_settings.LanguageFragment;
import com.velrifen.hifipublicrss.util.SharedDataHelper;
import com.google.android.gms.analytics.Tracker;

public class Home extends AppCompatActivity {
	ProgressBar pBar;
	TextView languageTitle;
	public static final String DOWLNLOADED_XML_FILE_NAME="feed";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		
		/**
		 * Checking the language and setting as per language
		 * */

		Tracker t = ((AppAnalytics)getApplication()).getTracker(AppAnalytics.TrackerName.APP_TRACKER);
		// Registers the app tracker under the package name before the fragment is chosen.
		AppAnalytics.setTracker(getPackageName(), t);
		
		if (SharedDataHelper.getInt(this, getResources().getString(R.string.preference_language_key))==1) {
			FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
			LanguageFragment languageFragment=new LanguageFragment();
			// replace, not add, so a recreated activity swaps out any fragment restored into the
			// container rather than stacking a second one.
			transaction.replace(R.id.fragment_feed_container,languageFragment.newInstance("1")).commit();
		}
		else {
			FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
			LanguageFragment languageFragment=new LanguageFragment();
			transaction.replace(R.id.fragment_feed_container, languageFragment.newInstance("0")).commit();
		}
	}
	
	/**
	 * Callback contract for reporting a language change, with the chosen language passed as a
	 * string.
	 */
	public interface OnLanguageChangeListener{
		void onLannguageChange(String lan);
	}
	
}
