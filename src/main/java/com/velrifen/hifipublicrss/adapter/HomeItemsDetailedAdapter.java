/*
 * A list adapter for the feed-details screen in which each row inflates the full details layout.
 * getView shows the item's title and formatted date, then starts a getFeedDetailsTask that fetches
 * the full article into the row's MarkdownView and progress bar. Rows reuse their views through a
 * ViewHolder kept in the view's tag.
 */
package com.velrifen.hifipublicrss.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrifen.hifipublicrss.R;
import com.velrifen.hifipublicrss.asynctask.getFeedDetailsTask;
import com.velrifen.hifipublicrss.progressbar.ProgressBarCircularIndeterminate;
import com.velrifen.hifipublicrss.util.CustomFormateDate;
import com.velrifen.hifipublicrss.util.RSSItems;

import java.util.ArrayList;
import java.util.List;

import us.feras.mdv.MarkdownView;

public class HomeItemsDetailedAdapter extends BaseAdapter {

	Context mContext;
	Activity mActivity;
	List<RSSItems> rssItemsList=new ArrayList<RSSItems>();
	LayoutInflater mInflater;
	
	/**
	 * The inflater is taken from the Activity so that inflated views use the Activity's theme.
	 */
	public HomeItemsDetailedAdapter(Context mContext, Activity activity, List<RSSItems> rssItemsList) {
		this.mActivity = activity;
		this.mContext=mContext;
		this.rssItemsList=rssItemsList;
		mInflater = LayoutInflater.from(mActivity);
	}

	@Override
	public int getCount() {
		return rssItemsList.size();
	}

	@Override
	public Object getItem(int position) {
		return rssItemsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder mHolder;
		View rowView=convertView;
		
		if (rowView == null) {
			
			// Passing the parent with attachToRoot false applies the layout's own parameters
			// without adding the view to the parent twice.
			rowView = mInflater.inflate(R.layout.activity_feed_details,parent, false);  
			mHolder = new ViewHolder(rowView);
			rowView.setTag(mHolder);

		} else {
			mHolder = (ViewHolder) rowView.getTag();
		}
		RSSItems rssItems = rssItemsList.get(position);
		Log.e("P Date >>> ",rssItems.getPubDate());
	
		mHolder.tv_title.setText(rssItems.getTitle());
		mHolder.tv_date.setText(CustomFormateDate.getFormatedDate(rssItemsList.get(position).getPubDate()));
		
		// A new network task starts on every bind, including a rebind of the same row, and each
		// task writes into the views of the holder it was given.
		new getFeedDetailsTask(mContext,mActivity,rssItems, mHolder.mWebViewDescription,mHolder.pBar_image).execute();
		
		
		// The toast is shown each time a row without an image URL is bound.
		if (rssItems.getImageUrl()== null){
			Toast.makeText(mActivity, "Image Not Fount !", Toast.LENGTH_SHORT).show();
			
		}
		
		return rowView;
	}
	
	public class ViewHolder {

	    TextView tv_title,tv_date;
	    public ImageView iv_feedImage;
	    public MarkdownView mWebViewDescription;
	    public ProgressBarCircularIndeterminate pBar_image;
		ViewHolder(View v) {
			
			tv_title=(TextView) v.findViewById(R.id.tv_title);
			tv_date=(TextView) v.findViewById(R.id.tv_date);
			iv_feedImage = (ImageView) v.findViewById(R.id.iv_feed_img);
			mWebViewDescription = (MarkdownView) v.findViewById(R.id.webView_desc);
			pBar_image = (ProgressBarCircularIndeterminate) v.findViewById(R.id.pBarCircular);
			

		}
		
	}
	
	
	
}
