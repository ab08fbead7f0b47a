/*
 * Shows one RSS item in full as a pager page: title, date, creator, category, image and a markdown
 * body, with a swipe-down gesture to close and buttons to share the item or open its category.
 * newInstance packs the item list, the index and the category list into the arguments, and
 * onViewCreated unpacks them and binds the views. The body comes from the offline store or the
 * item description when there is no network, and from getFeedDetailsTask when there is.
 * onActivityCreated attaches click handlers to views found in onViewCreated, so that call order is
 * needed. A stored language preference of 0 or 1 picks Bangla or English fonts, and 1 also picks
 * the English body stylesheet.
 */
package com.velrifen.hifipublicrss.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.ShareActionProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrifen.hifipublicrss.AppAnalytics;
import com.velrifen.hifipublicrss.R;
import com.velrifen.hifipublicrss.asynctask.getFeedDetailsTask;
import com.velrifen.hifipublicrss.database.OfflineDataManagement;
import com.velrifen.hifipublicrss.dialog.OfflineSupportDialogFragment;
import com.velrifen.hifipublicrss.progressbar.ProgressBarCircularIndeterminate;
import com.velrifen.hifipublicrss.util.CategoryInfo;
import com.velrifen.hifipublicrss.util.CheckNetworkAvailability;
import com.velrifen.hifipublicrss.util.CustomFormateDate;
import com.velrifen.hifipublicrss.util.RSSItems;
import com.velrifen.hifipublicrss.util.SetBanglaFonts;
import com.velrifen.hifipublicrss.util.SharedDataHelper;
import com.google.android.gms.analytics.Tracker;
import com.liuguangqiang.progressbar.CircleProgressBar;
import com.liuguangqiang.swipeback.SwipeBackLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import us.feras.mdv.MarkdownView;

public class FullFeed extends Fragment implements View.OnClickListener{
	public final String TAG="FullFeed";

	ImageView fb_share,gPlus_share,twitter_share,share,linkedIn_share;


	DisplayImageOptions options;
	ImageView iv_feedImage;

	MarkdownView mWebViewDescription;
	TextView tv_title,tv_date,tv_cat_type,news_creator_name,tv_full_content;

	ProgressBarCircularIndeterminate indicator;
	/**
	 * The full list from the arguments, kept so the category click handler can look the item up
	 * again by index.
	 */
	List<RSSItems>rssItemsList;
	Activity mActivity;
	/**
	 * The item at the given index, shared by body loading, the share buttons and the full-content
	 * button.
	 */
	RSSItems rssItems;

/**
 * The last dialog shown by showErrorDialog; each call replaces it.
 */
OfflineSupportDialogFragment dialog;
	/**
	 * Both lists are cast to ArrayList, so callers must pass ArrayList instances or null, or the
	 * cast throws ClassCastException. The keys stored here must match the ones read back in
	 * onViewCreated and in the category click handler.
	 */
	public static FullFeed newInstance(int position,List<RSSItems> list,int category_position,List<CategoryInfo> category_list){

		FullFeed mDetails = new FullFeed();
		Bundle args = new Bundle();
		args.putInt("position", position);
		args.putParcelableArrayList("RSS_Items_list", (ArrayList<RSSItems>) list);
		args.putParcelableArrayList("category_list", (ArrayList<CategoryInfo>)category_list);
		args.putInt("cay_position", category_position);
		mDetails.setArguments(args);
		return mDetails;
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view=inflater.inflate(R.layout.activity_feed_details,container, false);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Fetches the app tracker and registers it under the package name before any view is
		// built.
		Tracker t = ((AppAnalytics)getActivity().getApplication()).getTracker(AppAnalytics.TrackerName.APP_TRACKER);
		AppAnalytics.setTracker(getActivity().getPackageName(), t);

		getActivity().overridePendingTransition(R.anim.activity_open_translate,R.anim.activity_close_scale);

		// One drawable serves as the placeholder while loading, for a null URI and on failure.
		// RGB_565 uses two bytes per pixel instead of four for ARGB_8888.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.img_empty_error)
		.showImageForEmptyUri(R.drawable.img_empty_error)
		.showImageOnFail(R.drawable.img_empty_error)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getActivity().getApplicationContext()));


	}



	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		/**
		 * Change Animation Going Down...
		 * **/
		SwipeBackLayout swipeBackLayout=(SwipeBackLayout)view.findViewById(R.id.swipeBackLayout);
		// Dragging from the bottom edge drives the close gesture handled below.
		swipeBackLayout.setDragEdge(SwipeBackLayout.DragEdge.BOTTOM);

		final ImageView cross=(ImageView)view.findViewById(R.id.cross);

		final CircleProgressBar progressBar=(CircleProgressBar)view.findViewById(R.id.progressbar1);
		// Starts empty so the ring is not drawn full before any drag.
		progressBar.setProgress(0);

		swipeBackLayout.setOnSwipeBackListener(new SwipeBackLayout.SwipeBackListener() {
			@Override
			public void onViewPositionChanged(float fractionAnchor, float fractionScreen) {
				// Progress grows with the drag fraction times 1.1, so the ring fills before the
				// view reaches the anchor: with a max of 100 and fractionAnchor 0.5 this gives 55.
				progressBar.setProgress((int)(progressBar.getMax()*(fractionAnchor*1.1)));

				// The ring only appears once the view has moved at least 9% of the screen.
				if (fractionScreen>=0.09) {
					progressBar.setVisibility(View.VISIBLE);
				}
				else progressBar.setVisibility(View.GONE);

				// The cross appears from 40% of max; with a max of 100 that is reached at
				// fractionAnchor of about 0.37 (40 / 110).
				if (progressBar.getPrgoress()>=(int)(progressBar.getMax()*0.4)) {
					cross.setVisibility(View.VISIBLE);
				} else cross.setVisibility(View.GONE);
				// A full ring, reached at fractionAnchor of about 0.91 because of the 1.1 factor,
				// resets and hides the views, then finishes the activity with a slide-out
				// animation.
				if (progressBar.getPrgoress()>=progressBar.getMax()) {
					progressBar.setProgress(0);
					cross.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);
					getActivity().finish();
					getActivity().overridePendingTransition(0, R.anim.slide_out_top);
				}

			}



		});

		tv_title=(TextView)view.findViewById(R.id.tv_title);
		tv_date=(TextView)view.findViewById(R.id.tv_date);
		tv_cat_type=(TextView)view.findViewById(R.id.tv_cat_type);
		news_creator_name=(TextView)view.findViewById(R.id.news_creator_name);
		iv_feedImage=(ImageView)view.findViewById(R.id.iv_feed_img);

		mWebViewDescription=(MarkdownView)view.findViewById(R.id.webView_desc);

		indicator=(ProgressBarCircularIndeterminate)view.findViewById(R.id.pBarCircular);

		share=(ImageView)view.findViewById(R.id.social_share);
		fb_share=(ImageView)view.findViewById(R.id.fb_share);
		twitter_share=(ImageView)view.findViewById(R.id.twitter_share);
		gPlus_share=(ImageView)view.findViewById(R.id.gPlus_share);
		linkedIn_share=(ImageView)view.findViewById(R.id.linkedin_share);
		tv_full_content=(TextView)view.findViewById(R.id.full_news_content);



		Bundle args=getArguments();
		rssItemsList=args.getParcelableArrayList("RSS_Items_list");
		int position=args.getInt("position", 0);




		// position must be a valid index into the list; 0 is used when the key is missing.
		rssItems=rssItemsList.get(position);
		// Offline, no fetch runs, so the spinner is hidden at once and the body is filled locally.
		if (!CheckNetworkAvailability.isNetworkAvailable(getActivity())) {
			indicator.setVisibility(View.GONE);
			OfflineDataManagement offlineDataManagement = new OfflineDataManagement(getActivity());
			/**
			 * We are checking the full post data available in the databse or not!!
			 * */
			/**
			 * Here we setting all desctiption to mwebview in offline case!!
			 * */
			mWebViewDescription.setWebViewClient(new ItemWebViewClient());
			mWebViewDescription.getSettings().getJavaScriptEnabled();
			mWebViewDescription.getSettings().setLoadWithOverviewMode(true);
			mWebViewDescription.getSettings().setUseWideViewPort(true);
			mWebViewDescription.setLongClickable(false);
			mWebViewDescription.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);


			// The stored full text is looked up by the item's permalink.
			if (offlineDataManagement.getFullNews(rssItems.getParmaLink())!=null) {
				// Preference 1 selects the English stylesheet; any other value uses alt.css.
				if (SharedDataHelper.getInt(getActivity(), getActivity().getResources().getString(R.string.preference_language_key))==1) {
					mWebViewDescription.loadMarkdown(offlineDataManagement.getFullNews(rssItems.getParmaLink()), "file:///android_asset/markdown_css_themes/alt_en.css");
				}
				else mWebViewDescription.loadMarkdown(offlineDataManagement.getFullNews(rssItems.getParmaLink()), "file:///android_asset/markdown_css_themes/alt.css");
			}
			else {

				if (SharedDataHelper.getInt(getActivity(), getActivity().getResources().getString(R.string.preference_language_key))==1) {
					mWebViewDescription.loadMarkdown(rssItems.getDescription(), "file:///android_asset/markdown_css_themes/alt_en.css");
				}
				else mWebViewDescription.loadMarkdown(rssItems.getDescription(), "file:///android_asset/markdown_css_themes/alt.css");

				// Only the short description is shown, so the button that fetches the full content
				// once online is revealed.
				tv_full_content.setVisibility(View.VISIBLE);
			}

		}
		else {
			// Online, getFeedDetailsTask gets the web view and the spinner and fills the body
			// itself.
			new getFeedDetailsTask(getActivity(),mActivity,rssItems,mWebViewDescription,indicator).execute();
		}





		// Every way the image load can end hides the spinner; only success reveals the image view.
		ImageLoadingListener listener=new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				indicator.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {

				indicator.setVisibility(View.GONE);
				iv_feedImage.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				indicator.setVisibility(View.GONE);
			}
		};


		// Without a URL no load starts and the listener never fires.
		if (rssItems.getImageUrl()!=null) {
			ImageLoader.getInstance().displayImage(rssItems.getImageUrl(), iv_feedImage
					,options, listener );
		}

		// Preference 0 uses Bangla fonts and the Bangla date format, and 1 uses English ones; any
		// other value leaves these text views unset.
		if (SharedDataHelper.getInt(getActivity(), getActivity().getResources().getString(R.string.preference_language_key))==0) {
			SetBanglaFonts font=new SetBanglaFonts(getActivity());

			font.setBanglaText(tv_date,CustomFormateDate.customFormatedDateForFullFeed_Bangla(rssItems.getPubDate()));
			font.setBanglaText(tv_title,rssItems.getTitle());
			font.setBanglaText(news_creator_name,rssItems.getCreator());
			// An item with no category shows an empty label.
			font.setBanglaText(tv_cat_type,rssItems.getFirstCategory());

		}
		else if (SharedDataHelper.getInt(getActivity(), getActivity().getResources().getString(R.string.preference_language_key))==1) {

			SetBanglaFonts font=new SetBanglaFonts(getActivity(), "EN");

			font.setEnglishText(tv_date,CustomFormateDate.customFormatedDateForFullFeed(rssItems.getPubDate()));
			font.setEnglishText(tv_title,rssItems.getTitle());
			font.setEnglishText(news_creator_name,rssItems.getCreator());
			font.setEnglishText(tv_cat_type,rssItems.getFirstCategory());
		}

		if (SharedDataHelper.getInt(getActivity(), getActivity().getResources().getString(R.string.preference_language_key))==0) {

		}
		else if (SharedDataHelper.getInt(getActivity(), getActivity().getResources().getString(R.string.preference_language_key))==1) {

		}






		/**
		 * Redirecting to the category Activity
		 * */


		tv_cat_type.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


				// Shadows the field with the same item, read again from the list at the captured
				// position.
				RSSItems rssItems=rssItemsList.get(position);
				String catname=rssItems.getFirstCategory();

				List<CategoryInfo>categoryInfos=getArguments().getParcelableArrayList("category_list");
				// Stays 0 when no category name matches.
				int categoryPosition=0;
				OfflineDataManagement offlineDataManagement=new OfflineDataManagement(getActivity());

				// When no category list was passed in, the categories stored offline are used
				// instead.
				if (categoryInfos==null) {

					if (offlineDataManagement.getCategory()!=null) {

						/**
						 * Getting the category in  case of offline
						 * */
						categoryInfos=offlineDataManagement.getCategory();
					}
				}

				/**
				 * Searching for the category position by comparing the category name!!
				 * */
				for (int i = 0; i < categoryInfos.size(); i++) {
					// There is no break, so with duplicate names the last match wins: names [A, b,
					// B] and catname "b" give 2.
					if (catname.equalsIgnoreCase(categoryInfos.get(i).name)) {
						categoryPosition=i;
					}
				}
				/**
				 * Opening the CategoryActivity at the matched category
				 * */

				Intent intent=new Intent(getActivity(), CategoryActivity.class);
				intent.putParcelableArrayListExtra(getActivity().getString(R.string.cat_info_list_intent), (ArrayList<CategoryInfo>)categoryInfos);
				intent.putExtra(FullFeed.this.getString(R.string.position_geidview), categoryPosition);
				// CLEAR_TOP reuses a CategoryActivity already in the task and closes the
				// activities above it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

				// This screen's activity is finished as well, so going back does not return to it.
				getActivity().finish();
			}
		});


	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// These views are assigned in onViewCreated, which runs before onActivityCreated, so they
		// are set here.
		share.setOnClickListener(this);
		fb_share.setOnClickListener(this);
		twitter_share.setOnClickListener(this);
		gPlus_share.setOnClickListener(this);
		linkedIn_share.setOnClickListener(this);
		tv_full_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Online, this starts the fetch and hides the button so it cannot be pressed
				// again; offline it only shows a toast.
				if (CheckNetworkAvailability.isNetworkAvailable(getActivity())) {

					new getFeedDetailsTask(getActivity(),mActivity,rssItems,mWebViewDescription,indicator).execute();

					tv_full_content.setVisibility(View.GONE);
				}
				else Toast.makeText(getActivity(), "Check INTERNET connection !", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);


	}







	@Override
	public void onClick(View v) {
		// Every share button needs a network; offline a toast is shown instead.
		if (CheckNetworkAvailability.isNetworkAvailable(getActivity())) {
			switch (v.getId()) {
			case R.id.social_share:
				// setSharing opens the chooser itself, so the provider only receives the intent
				// that is returned.
				ShareActionProvider mShareActionProvider=new ShareActionProvider(getActivity());
				mShareActionProvider.setShareHistoryFileName(ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME);
				mShareActionProvider.setShareIntent(setSharing());
				break;

			case R.id.twitter_share:
				// Each social button passes a package-name fragment, which share matches against
				// the installed send handlers.
				share("com.twitter.android", rssItems.getLink(), rssItems.getTitle());
				break;
			case R.id.fb_share:
				share("com.facebook.katana",rssItems.getLink(),rssItems.getTitle());
				break;
			case R.id.gPlus_share:
				share("com.google.android.apps.plus",rssItems.getLink(),rssItems.getTitle());
				break;
			case R.id.linkedin_share:
				share("com.linkedin.android",rssItems.getLink(),rssItems.getTitle());
				break;

			default:
				break;
			}
		}
		else Toast.makeText(getActivity(), "Connect to INTERNET first !", Toast.LENGTH_SHORT).show();


	}

	/**
	 * Builds a plain-text send intent with the title and link, opens a chooser whose prompt shows
	 * the title cut to 30 characters (a 45-character title shows only its first 30), and returns
	 * the intent.
	 */
	Intent setSharing(){
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");

		shareIntent.putExtra(Intent.EXTRA_TEXT, rssItems.getTitle()+ " "+ rssItems.getLink());
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, rssItems.getTitle());
		shareIntent.putExtra(Intent.EXTRA_TITLE, rssItems.getTitle());

		if (rssItems.getTitle().length()>30) {
			startActivity(Intent.createChooser(shareIntent, "Share '"+rssItems.getTitle().substring(0,30)+" ' using..."));
		}
		else startActivity(Intent.createChooser(shareIntent, "Share '"+rssItems.getTitle()+" ' using..."));

		return shareIntent;
	}

	/*
	 * Here we check wether the device has the required app to share or not
	 * then dialog generate!!
	 * */
	public void share(String nameApp, String imagePath, String message) {

		// found starts true, so the dialog only appears when send handlers exist but none match;
		// if no app handles ACTION_SEND at all, nothing happens.
		boolean found = true;
		try {
			List<Intent> targetedShareIntents = new ArrayList<Intent>();
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(share, 0);
			if (!resInfo.isEmpty()){
				found=false;
				for (ResolveInfo info : resInfo) {
					Intent targetedShare = new Intent(Intent.ACTION_SEND);
					targetedShare.setType("text/plain");
					// Matching is a substring test on the lowercased package or activity name, so
					// nameApp must be lowercase to match.
					if (info.activityInfo.packageName.toLowerCase().contains(nameApp) || 
							info.activityInfo.name.toLowerCase().contains(nameApp)) {
						targetedShare.putExtra(Intent.EXTRA_SUBJECT, message);
						// Callers pass the item link as imagePath, so the text is the title, a
						// space, then the link.
						targetedShare.putExtra(Intent.EXTRA_TEXT, message + " " + imagePath);
						targetedShare.setPackage(info.activityInfo.packageName);
						targetedShareIntents.add(targetedShare);
						found=true;
					}
					else {
						continue;
					}
				}

				// The first match becomes the chooser's main intent and the rest become extra
				// initial choices. If nothing matched, remove(0) on the empty list throws, the
				// catch below logs it, and found stays false.
				Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
				startActivity(chooserIntent);
			}
		} catch (Exception e) {
			Log.i("VM", "Exception while sending on " + nameApp + " " + e.getMessage());
		}

		if (!found) {
			showErrorDialog("Not found", "You need to install app where you want to share !!!");
			Toast.makeText(getActivity(), "You need to install app where you want to share !!!", Toast.LENGTH_LONG).show();
		}

	}


	/**
	 * OK opens Home and finishes this activity; cancel only finishes it.
	 */
	private void showErrorDialog(String title,String msg){
		dialog=new OfflineSupportDialogFragment().newInstance(title, msg);
		dialog.setButtonClick(new OfflineSupportDialogFragment.OkListener() {

			@Override
			public void onOkButtonClick() {
				Intent intent = new Intent(getActivity(),Home.class);
				startActivity(intent);
				getActivity().finish();
			}

			@Override
			public void onCancelButtonClick() {
				getActivity().finish();
			}
		});
		dialog.show(getFragmentManager(), "error dialog");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resumes the web view that onPause paused.
		mWebViewDescription.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mWebViewDescription.onPause();
		}

		try {

			// Calls WebView.onPause by name through reflection; any lookup or invocation failure
			// is ignored.
			Class.forName("android.webkit.WebView")
			.getMethod("onPause", (Class[]) null)
			.invoke(mWebViewDescription, (Object[]) null);
		} catch (IllegalAccessException e) {
			;
		} catch (InvocationTargetException e) {
			;
		}

		catch (NoSuchMethodException e) {
			;
		}

		catch (ClassNotFoundException e) {
			;
		}
	}


	/**
	 * Hands every link tapped in the body to whatever app handles ACTION_VIEW for that URL.
	 */
	private class ItemWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			/**
			 * When a user will press on any link,it WILL open the link on the Default BROWSER
			 */
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			try {
				getActivity().startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			// Returning true stops the WebView from loading the URL itself, so the body stays in
			// place even when no app handles the link.
			return true;
		}
	}

}
