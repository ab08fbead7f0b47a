/*
 * A grid or list adapter for the home screen that binds one feed item per row. getView fills the
 * title, date and category label in Bangla or English, depending on the saved language preference.
 * It then hands the item's image to the shared ImageLoader, which drives the row's progress bar
 * through its listeners. Row clicks and category-label clicks are forwarded by position to the
 * GridViewItemClickedListener, which must be set before the first click. The constructor resets
 * the ImageLoader singleton, so creating a second adapter reconfigures image loading for the whole
 * app.
 */
package com.velrifen.hifipublicrss.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrifen.hifipublicrss.R;
import com.velrifen.hifipublicrss.util.CategoryInfo;
import com.velrifen.hifipublicrss.util.CustomFormateDate;
import com.velrifen.hifipublicrss.util.RSSItems;
import com.velrifen.hifipublicrss.util.SetBanglaFonts;
import com.velrifen.hifipublicrss.util.SharedDataHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are bound from itemsList, and the list given to the constructor is kept as it is rather
 * than copied.
 */
public class HomeItemListAdapter extends BaseAdapter {

	Context mContext;
	RSSItems rssItems;
	List<RSSItems> itemsList=new ArrayList<RSSItems>();
	FragmentManager fragmentManager;
	/**
	 * Holds the holder of the row most recently bound, so it changes on every getView call.
	 */
	ViewHolder mHolder;
	List<CategoryInfo> categoryList;
	DisplayImageOptions options ;
	 GridViewItemClickedListener gridViewItemClickedListener;
	
	 /**
	  * The listener is read inside click handlers at click time, so setting it after the rows are
	  * bound still takes effect.
	  */
	 public void setOnGridViewClickedListener(GridViewItemClickedListener gridViewItemClickedListener) {	
			this.gridViewItemClickedListener = gridViewItemClickedListener;
		}
	
		

	

	public HomeItemListAdapter(Context c,List<RSSItems> itemsList,FragmentManager fm,List<CategoryInfo> categoryList) {
		this.mContext=c;
		this.itemsList=itemsList;
		this.fragmentManager = fm;
		this.categoryList=categoryList;
		
		// init takes effect only on a loader that is not yet initialised, so the singleton is
		// destroyed first to make this default configuration apply.
		ImageLoader.getInstance().destroy();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mContext));
		 // The same placeholder is used while loading, for a null URL and on failure, and RGB_565
		 // stores two bytes per pixel instead of four.
		 options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.img_empty_error)
		.showImageForEmptyUri(R.drawable.img_empty_error)
		.showImageOnFail(R.drawable.img_empty_error)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}

	@Override
	public int getCount() {
		return itemsList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change whenever the list order changes.
		return position;
	}
	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		
		if(v==null){
			
			LayoutInflater inflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v=inflater.inflate(R.layout.row_item_home, null);
			v.setTag(mHolder);
		}else{
			mHolder=(ViewHolder) v.getTag();
			
		}
		mHolder=new ViewHolder(v);
		rssItems=itemsList.get(position);
	
		// Tagging the image view with its position lets code that holds only the view tell which
		// row it belongs to.
		mHolder.iv_cat_image.setTag(position);
		
		// The stored int is turned into a string: "0" selects Bangla text and the Bangla date
		// format, "1" selects English, and any other value sets no text at all.
		String  language = ""+ SharedDataHelper.getInt(mContext, mContext.getResources().getString(R.string.preference_language_key));
		 if( language.equals("0")){//bangla
			 
			 SetBanglaFonts setBanglaFonts=new SetBanglaFonts(mContext);
			 setBanglaFonts.setBanglaText(mHolder.tv_Title, ""+rssItems.getTitle());
			 setBanglaFonts.setBanglaText(mHolder.tv_pubDate, ""+CustomFormateDate.getFormatedDate_Bangla(rssItems.getPubDate()));
			 // An item with no category shows an empty label.
			 setBanglaFonts.setBanglaText(mHolder.tv_cat_type, rssItems.getFirstCategory());
			 
		 }
		 if( language.equals("1")){//english
			 SetBanglaFonts setBanglaFont=new SetBanglaFonts(mContext, "EN");
			 setBanglaFont.setEnglishText(mHolder.tv_Title, ""+rssItems.getTitle());
			 setBanglaFont.setEnglishText(mHolder.tv_pubDate, ""+CustomFormateDate.getFormatedDate(rssItems.getPubDate()));
			 setBanglaFont.setEnglishText(mHolder.tv_cat_type, rssItems.getFirstCategory());
		 }
		 
		
		// The bar is hidden before loading starts, and the listeners below only reset or hide it;
		// none of them shows it.
		mHolder.pBar_image.setVisibility(View.GONE);
		// The callbacks keep this row's holder, since the mHolder field moves on to later rows.
		final ViewHolder holder = mHolder;
		ImageLoadingListener imageLoadingListener=new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				holder.pBar_image.setProgress(0);
				
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				holder.pBar_image.setVisibility(View.GONE);
				
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				holder.pBar_image.setVisibility(View.GONE);
					
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
				holder.pBar_image.setVisibility(View.GONE);
				
			}
		};
		
		
		ImageLoadingProgressListener  imageLoadingProgressListener=new ImageLoadingProgressListener() {
			
			@Override
			public void onProgressUpdate(String imageUri, View view, int current, int total) {
				// Converts bytes into a percentage, for example 512 of 2048 bytes gives
				// Math.round(25.0) = 25.
				holder.pBar_image.setProgress(Math.round(100.0f * current / total));
				
			}
		};
	
		 // With a null URL the loader shows the empty-URI placeholder, so a recycled row drops the
		 // image it showed before.
		 if(rssItems.getImageUrl()!= null){
			 
			 ImageLoader.getInstance().displayImage(itemsList.get(position).getImageUrl(), mHolder.iv_cat_image, options, imageLoadingListener,imageLoadingProgressListener);
		 }
		 else ImageLoader.getInstance().displayImage(null, mHolder.iv_cat_image, options);
		// A new listener is attached on every bind, so a recycled row reports the position it
		// currently shows rather than the one it was created for.
		v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					gridViewItemClickedListener.onItemClicked(position);
					
				}
			});
		
		mHolder.tv_cat_type.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The category is read again from itemsList at click time, so it reflects the list
				// as it is when the click happens.
				gridViewItemClickedListener.onCategoryClicked(position,itemsList.get(position).getFirstCategory());
			}
		});
		
		
		return v;
	}

	/**
	 * Looks up the row's views once by id so that binding can reach them directly.
	 */
	public class ViewHolder{
		
		RelativeLayout rl_row_item;
		TextView tv_Title,tv_pubDate,news_creator_name,tv_desc,tv_cat_type;
		public ImageView iv_cat_image;
		ProgressBar pBar_image;
		
		ViewHolder(View v) {
			rl_row_item =(RelativeLayout) v.findViewById(R.id.rl_row_item);
			tv_Title=(TextView) v.findViewById(R.id.tv_title);
			tv_pubDate=(TextView) v.findViewById(R.id.tv_pub_date);
			iv_cat_image=(ImageView) v.findViewById(R.id.imageView);
			tv_cat_type=(TextView) v.findViewById(R.id.tv_cat_type);
			pBar_image = (ProgressBar) v.findViewById(R.id.progressBar2);
		}
		
	}
	/**
	 * Callbacks implemented by the screen that hosts the grid; both receive the adapter position
	 * of the row that was tapped.
	 */
	public interface GridViewItemClickedListener{
		
		public void onItemClicked(int position);
		public void onCategoryClicked(int position,String category);
	}
	
	
}
