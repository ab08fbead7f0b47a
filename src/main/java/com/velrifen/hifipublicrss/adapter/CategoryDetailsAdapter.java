/*
 * List adapter that shows RSSItems as rows, each with a title, publication date, creator and
 * image. The constructor builds display options that use one placeholder drawable for loading, an
 * empty URI and failure alike. It also initialises the global ImageLoader with default settings if
 * that has not yet been done. getView reuses rows through a ViewHolderCatDetails stored in each
 * row's tag. It chooses Bangla or English text rendering from the language preference and hands
 * each item's image URL to ImageLoader.
 */
package com.velrifen.hifipublicrss.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrifen.hifipublicrss.R;
import com.velrifen.hifipublicrss.util.CustomFormateDate;
import com.velrifen.hifipublicrss.util.RSSItems;
import com.velrifen.hifipublicrss.util.SetBanglaFonts;
import com.velrifen.hifipublicrss.util.SharedDataHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class CategoryDetailsAdapter extends BaseAdapter {

    /**
     * Shared across calls: getView overwrites it for every row it binds, and the image listeners
     * use whichever holder it points to at the moment they run.
     */
    ViewHolderCatDetails mHolder;
    List<RSSItems> rssItemsList = new ArrayList<>();

    Context mContext;
    DisplayImageOptions options;

    public CategoryDetailsAdapter(Context context, List<RSSItems> items) {
        mContext = context;
        // The caller's list is kept by reference, so getCount and getView see later changes to it
        // once the list view is refreshed.
        this.rssItemsList = items;

        // Images are cached both in memory and on disk and decoded as RGB_565, which uses 2 bytes
        // per pixel instead of 4.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_empty_error)
                .showImageForEmptyUri(R.drawable.img_empty_error)
                .showImageOnFail(R.drawable.img_empty_error).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(
                    ImageLoaderConfiguration.createDefault(mContext));
        }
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
        // The row position doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        rowView = convertView;
        // A new row is inflated only when there is no recycled view. Its holder is stored in the
        // tag so later reuse skips the findViewById calls.
        if (rowView == null) {

            rowView = LayoutInflater.from(mContext).inflate(
                    R.layout.row_items_cat_details, null);
            // configure view holder
            mHolder = new ViewHolderCatDetails(rowView);
            rowView.setTag(mHolder);
        } else {
            mHolder = (ViewHolderCatDetails) rowView.getTag();
        }


        RSSItems rssItems = rssItemsList.get(position);

        // Value 0 selects the Bangla font and date format, and 1 selects English. Any other value
        // leaves the text exactly as a recycled row last set it.
        if (SharedDataHelper.getInt(mContext,
                mContext.getResources().getString(R.string.preference_language_key)) == 0) {

            SetBanglaFonts fonts = new SetBanglaFonts(mContext);
            // The empty-string prefix turns a null title into the text "null" instead of passing
            // null on.
            fonts.setBanglaText(mHolder.tv_Title, "" + rssItems.getTitle());
            fonts.setBanglaText(mHolder.tv_pubDate, ""
                    + CustomFormateDate.getFormatedDate_Bangla(rssItems
                    .getPubDate()));

            fonts.setBanglaText(mHolder.news_creator_name, rssItems.getCreator());

        }
        if (SharedDataHelper.getInt(mContext,
                mContext.getResources().getString(R.string.preference_language_key)) == 1) {

            SetBanglaFonts fonts = new SetBanglaFonts(mContext, "EN");
            fonts.setEnglishText(mHolder.tv_Title, "" + rssItems.getTitle());

            fonts.setEnglishText(mHolder.tv_pubDate, ""
                    + CustomFormateDate.getFormatedDate(rssItems.getPubDate()));

            fonts.setEnglishText(mHolder.news_creator_name, rssItems.getCreator());

        }


        // The progress bar stays hidden; every loading callback below also sets it to GONE.
        mHolder.pBar_image.setVisibility(View.GONE);

        ImageLoader mImageLoader;
        mImageLoader = ImageLoader.getInstance();
        // load the image from the server using the image loader
        if (mImageLoader.isInited()) {

            mImageLoader.displayImage(
                    rssItemsList.get(position).getImageUrl(),
                    mHolder.iv_cat_image);
        }
        // This call applies the placeholder options and listeners, so a missing or failed image
        // shows img_empty_error.
        mImageLoader.displayImage(rssItemsList.get(position).getImageUrl(), mHolder.iv_cat_image,
                options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        mHolder.pBar_image.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        mHolder.pBar_image.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        mHolder.pBar_image.setProgress(0);
                        mHolder.pBar_image.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        mHolder.pBar_image.setVisibility(View.GONE);
                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view,
                                                 int current, int total) {
                        // Converts bytes loaded into a percentage; for example, 512 of 2048 gives
                        // round(100 × 512 / 2048) = 25.
                        mHolder.pBar_image.setProgress(Math.round(100.0f * current
                                / total));
                    }
                });


        return rowView;
    }

    void highLightItem(int position, View v) {

    }

    /**
     * Returns the first two space-separated words; the limit of 3 leaves the rest of the text in
     * arr[2]. Example: "Daily news update" gives "Daily news". param must contain at least one
     * space, or arr[1] is out of bounds.
     */
    String splitWords(String param) {
        String[] arr = param.split(" ", 3);
        String firstWord = arr[0];
        String second = arr[1];
        String result = firstWord + " " + second;
        return result;
    }

    // view holder class
    private class ViewHolderCatDetails {
        TextView tv_Title, tv_pubDate, news_creator_name;
        ImageView iv_cat_image;
        ProgressBar pBar_image;

        /**
         * Resolves the five child views once per inflated row layout.
         */
        public ViewHolderCatDetails(View v) {
            tv_Title = (TextView) v.findViewById(R.id.tv_title);
            tv_pubDate = (TextView) v.findViewById(R.id.tv_pub_date);
            news_creator_name = (TextView) v.findViewById(R.id.news_creator_name);
            iv_cat_image = (ImageView) v.findViewById(R.id.iv_feed_img);
            pBar_image = (ProgressBar) v.findViewById(R.id.pBar_image);
        }
    }


}
