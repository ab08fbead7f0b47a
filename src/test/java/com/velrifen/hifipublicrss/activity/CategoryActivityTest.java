/*
 * Tests CategoryActivity and its CategoryDetails pages. The tests cover opening the screen from
 * Home's menu; downloading a category feed, listing it and saving it to a file named after the
 * category id; opening an article; reading saved feeds offline; an empty category list; pull to
 * refresh; and a failed download. The helpers reach the current page through the pager's adapter
 * and fire a refresh through the SwipeRefreshLayout's listener, then idle the main looper so the
 * inline AsyncTask work and posted callbacks finish before the asserts.
 */
package com.velrifen.hifipublicrss.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velrifen.hifipublicrss.AppTestBase;
import com.velrifen.hifipublicrss.R;
import com.velrifen.hifipublicrss.util.CategoryInfo;
import com.velrifen.hifipublicrss.util.RSSItems;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CategoryActivityTest extends AppTestBase {

    /** Starts the app in English and opens the category screen from the options menu. */
    CategoryActivity openCategories() {
        // English is selected before startHome, so the splash screen fetches the English feeds and
        // categories that the pages are built from.
        setLanguage(1);
        shadowOf(startHome()).clickMenuItem(R.id.action_category);
        return follow(CategoryActivity.class);
    }

    /**
     * Asks the pager's adapter for the item at the current index; the cast expects each page to be
     * a CategoryDetails.
     */
    static CategoryDetails page(CategoryActivity categories) {
        ViewPager pager = (ViewPager) categories.findViewById(R.id.pager);
        return (CategoryDetails) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    static List<String> titles(CategoryDetails page) {
        ListView list = (ListView) page.getView().findViewById(R.id.gv_category_details);
        List<String> titles = new ArrayList<>();
        // Skips header and footer rows so that only item rows are read; getView with a null
        // convertView builds a fresh row each time.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            titles.add(text(list.getAdapter().getView(i, null, list), R.id.tv_title));
        }
        return titles;
    }

    static void refresh(CategoryDetails page) {
        // Reads SwipeRefreshLayout's private mListener field by reflection and calls it directly,
        // which runs what a pull would run without a touch gesture.
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(page.getSwipeRefreshLayout(), "mListener");
        refresh.onRefresh();
        idle();
    }

    @Test
    public void categoryPagesDownloadListAndOpenTheirArticles() {
        CategoryActivity categories = openCategories();

        ViewPager pager = (ViewPager) categories.findViewById(R.id.pager);
        // Four pages, one for each stored category. The current page is dw2015, whose id "4" names
        // the file checked below.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("dw2015", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        assertEquals("[Dhaka hosts regional water conference, Mobile operators begin SIM re-registration]",
                titles(page(categories)).toString());
        // The downloaded feed is saved under filesDir with the category id as its file name.
        assertTrue(new File(app.getFilesDir(), "4").exists());

        ListView list = (ListView) page(categories).getView().findViewById(R.id.gv_category_details);
        // List position 2 is sent as index 1, one less than the position, and index 1 is the
        // second title listed above; the whole item list travels with it.
        list.performItemClick(null, 2, 2);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("position", -1));
        List<RSSItems> items = intent.getParcelableArrayListExtra(app.getString(R.string.rss_item_list));
        assertEquals("Mobile operators begin SIM re-registration", items.get(1).getTitle());
    }

    @Test
    public void offlineCategoryPagesReadTheirSavedFeeds() {
        openCategories();
        // The online run above stored the categories and saved file "4". The new activity then
        // gets an empty category list, yet position 3 still brings up dw2015's saved titles.
        goOffline();

        CategoryActivity categories = start(CategoryActivity.class, new Intent()
                .putParcelableArrayListExtra(app.getString(R.string.cat_info_list_intent), new ArrayList<CategoryInfo>())
                .putExtra(app.getString(R.string.position_geidview), 3));

        assertEquals("[Dhaka hosts regional water conference, Mobile operators begin SIM re-registration]",
                titles(page(categories)).toString());
        ((ViewPager) categories.findViewById(R.id.pager)).setCurrentItem(0);
        idle();
        assertEquals("Check Internet Connection !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNoCategoriesAtAllItSaysThereIsNoSavedData() {
        // No launch runs first, so no categories are stored. The check finds the message as the
        // last child of rl_cat, so it depends on that view being added last.
        CategoryActivity categories = start(CategoryActivity.class, new Intent()
                .putParcelableArrayListExtra(app.getString(R.string.cat_info_list_intent), new ArrayList<CategoryInfo>()));

        ViewGroup layout = (ViewGroup) categories.findViewById(R.id.rl_cat);
        TextView message = (TextView) layout.getChildAt(layout.getChildCount() - 1);
        assertTrue(message.getText().toString().startsWith("no saved data to display"));
    }

    @Test
    public void pullToRefreshDownloadsTheCategoryAgainAndKeepsLinks() {
        CategoryActivity categories = openCategories();
        CategoryDetails page = page(categories);

        // The refresh downloads dw2015 again. The tapped first item must still carry its link, and
        // the spinner must be off afterwards.
        refresh(page);

        ListView list = (ListView) page.getView().findViewById(R.id.gv_category_details);
        list.performItemClick(null, 1, 1);
        List<RSSItems> items = shadowOf(app).getNextStartedActivity()
                .getParcelableArrayListExtra(app.getString(R.string.rss_item_list));
        assertEquals(portal.url + "/?p=101", items.get(0).getLink());
        assertEquals(false, page.isRefreshing());
    }

    @Test
    public void pullToRefreshAfterAnOfflineFirstLoadWithNothingSavedListsTheCategory() {
        openCategories();
        // Deleting file "4" leaves nothing saved for dw2015, and the online NetworkInfo is kept so
        // it can be restored before the refresh.
        assertTrue(new File(app.getFilesDir(), "4").delete());
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        goOffline();
        CategoryDetails page = page(start(CategoryActivity.class, new Intent()
                .putParcelableArrayListExtra(app.getString(R.string.cat_info_list_intent), new ArrayList<CategoryInfo>())
                .putExtra(app.getString(R.string.position_geidview), 3)));
        assertEquals("Check Internet Connection !", ShadowToast.getTextOfLatestToast());

        // The network is back before the refresh, so the pull downloads the feed that the offline
        // first load could not show.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        refresh(page);

        assertEquals("[Dhaka hosts regional water conference, Mobile operators begin SIM re-registration]",
                titles(page).toString());
    }

    @Test
    public void aFailedDownloadKeepsTheSavedFeedAndAFailedRefreshStopsTheSpinner() {
        openCategories();
        CategoryInfo dw2015 = new CategoryInfo();
        dw2015.id = "4";
        dw2015.name = "dw2015";
        // The feed address points at a path the portal does not serve, while id "4" still matches
        // the file saved by openCategories, so the saved titles are expected to stay.
        dw2015.url_feed = portal.url + "/missing";
        ArrayList<CategoryInfo> list = new ArrayList<>();
        list.add(dw2015);

        CategoryDetails page = page(start(CategoryActivity.class, new Intent()
                .putParcelableArrayListExtra(app.getString(R.string.cat_info_list_intent), list)));
        String saved = "[Dhaka hosts regional water conference, Mobile operators begin SIM re-registration]";
        assertEquals(saved, titles(page).toString());

        // The spinner is switched on by hand so the test can see the failed refresh switch it off
        // again, with the saved list left as it was.
        page.setRefreshing(true);
        refresh(page);
        assertFalse(page.isRefreshing());
        assertEquals(saved, titles(page).toString());
    }
}
