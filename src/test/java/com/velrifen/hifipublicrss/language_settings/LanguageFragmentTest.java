/*
 * Drives the Home screen's feed fragment through Robolectric. It covers the rows built from the
 * stored feed, pull-to-refresh online and offline, switching between Bangla and English from the
 * title button or the menu, and the taps that open an article, a category or SIM registration.
 * rows(home) reads each row as a "title | date | category" string, and the list's first child is
 * the header image. A language switch stores the new language and replaces the feed and
 * categories, but when the portal fails the previous ones stay.
 */
package com.velrifen.hifipublicrss.language_settings;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.velrifen.hifipublicrss.AppTestBase;
import com.velrifen.hifipublicrss.R;
import com.velrifen.hifipublicrss.activity.CategoryActivity;
import com.velrifen.hifipublicrss.activity.FullFeedTest;
import com.velrifen.hifipublicrss.activity.Home;
import com.velrifen.hifipublicrss.activity.NewsDetailsActivity;
import com.velrifen.hifipublicrss.sim_reg.SimRegistrationActivity;
import com.velrifen.hifipublicrss.util.CategoryInfo;
import com.velrifen.hifipublicrss.util.RSSItems;
import com.velrifen.hifipublicrss.util.Urls;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LanguageFragmentTest extends AppTestBase {

    /**
     * The cast assumes Home has put a LanguageFragment in the feed container.
     */
    static LanguageFragment fragment(Home home) {
        return (LanguageFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_feed_container);
    }

    @Test
    public void homeListsTheFeedAndTheHeaderOpensSimRegistration() {
        setLanguage(1);
        Home home = startHome();

        // Three rows come from the three feed items, and the header is not counted among them.
        // Dates show in the short English form.
        assertEquals("[Dhaka hosts regional water conference | 14 Oct 2015 | dw2015, "
                + "Cricket squad named for the home series | 13 Oct 2015 | Sports, "
                + "Mobile operators begin SIM re-registration | 12 Oct 2015 | Technology]", rows(home).toString());
        // Child 0 of the list is the header image, so clicking it leads to SIM registration rather
        // than an article.
        list(home).getChildAt(0).performClick();
        follow(SimRegistrationActivity.class);
    }

    @Test
    public void pullToRefreshDownloadsTheFeedAgainAndKeepsLinks() throws Exception {
        setLanguage(1);
        Home home = startHome();
        // Overwriting the saved feed with an empty channel and rebuilding Home gives zero rows.
        // Any rows after onRefresh must therefore come from a fresh download.
        FileOutputStream stale = app.openFileOutput("feed", 0);
        stale.write("<rss><channel></channel></rss>".getBytes());
        stale.close();
        home = Robolectric.buildActivity(Home.class).setup().get();
        assertEquals(0, rows(home).size());

        // onRefresh is called directly, as a pull gesture would trigger it. The rows are counted
        // only after idle().
        fragment(home).onRefresh();
        idle();

        assertEquals(3, rows(home).size());
        row(home, 2).performClick();
        FullFeedTest.page(follow(NewsDetailsActivity.class)).getView().findViewById(R.id.social_share).performClick();
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text is the title, a space and the portal's ?p=103 link, so a refreshed item
        // keeps the link from the downloaded feed.
        assertEquals("Mobile operators begin SIM re-registration " + portal.url + "/?p=103",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void pullToRefreshOfflineSaysSoAndStopsTheSpinner() {
        setLanguage(1);
        Home home = startHome();
        goOffline();
        android.support.v4.widget.SwipeRefreshLayout swipe =
                (android.support.v4.widget.SwipeRefreshLayout) home.findViewById(R.id.swipe_container);
        // The spinner is turned on by hand so the test can see onRefresh turn it off when there is
        // no network.
        swipe.setRefreshing(true);

        fragment(home).onRefresh();

        assertEquals("Check Network Connection !", ShadowToast.getTextOfLatestToast());
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void languageToggleSwitchesToEnglishFeedAndCategories() {
        Home home = startHome();
        // No language is set here, so Home opens in Bangla and the first row has the Bangla title.
        assertTrue(rows(home).get(0).startsWith("ঢাকায় আঞ্চলিক পানি সম্মেলন শুরু"));

        // The language_title view is the toggle. After the click the stored language is 1, and the
        // English feed and categories replace the Bangla ones.
        home.findViewById(R.id.language_title).performClick();
        idle();

        assertEquals(1, language());
        assertTrue(rows(home).get(0).startsWith("Dhaka hosts regional water conference"));
        assertEquals("[Environment, Sports, Technology, dw2015]",
                storedCategories());
        assertEquals(R.drawable.bg_sim_reg_header,
                shadowOf(((android.widget.ImageView) list(home).getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.en_bn,
                shadowOf(home.findViewById(R.id.language_title).getBackground()).getCreatedFromResId());
    }

    @Test
    public void aFailingPortalKeepsTheFeedAndCategoriesWhenTheLanguageChanges() {
        Home home = startHome();
        String categories = storedCategories();
        // With the English feeds unreachable, the switch to English cannot download anything, so
        // the three rows and the saved categories must survive it.
        Urls.FEED_EN = portal.url + "/missing";
        Urls.FEED_EN_FULL_CONTENT = portal.url + "/missing/";

        home.findViewById(R.id.language_title).performClick();
        idle();
        assertEquals(3, rows(home).size());
        assertEquals(categories, storedCategories());

        // With the Bangla full-content URL broken too, the menu switch back fails as well. The
        // stored language still becomes 0, and the categories stay unchanged.
        Urls.FEED_BN_FULL_CONTENT = portal.url + "/missing/";
        shadowOf(home).clickMenuItem(R.id.action_language);
        idle();
        assertEquals(0, language());
        assertEquals(categories, storedCategories());
    }

    @Test
    public void aRecycledRowWithNoImageDropsThePreviousImage() {
        setLanguage(1);
        Home home = startHome();
        View row = row(home, 0);
        ImageView image = (ImageView) row.findViewById(R.id.imageView);
        ColorDrawable previous = new ColorDrawable(0xFFFF0000);
        image.setImageDrawable(previous);

        ListView list = list(home);
        // Row 0's view is passed as convertView for item 1, so the adapter reuses it. The header
        // count is added because the list's adapter positions include the header. Item 1 has no
        // image, so the red drawable must be replaced.
        list.getAdapter().getView(1 + list.getHeaderViewsCount(), row, list);

        assertNotSame(previous, image.getDrawable());
    }

    @Test
    public void menuCategoryOpensTheDw2015Category() {
        setLanguage(1);
        Home home = startHome();

        shadowOf(home).clickMenuItem(R.id.action_category);

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), intent.getComponent().getClassName());
        // Grid position 3 is dw2015's index in the stored list [Environment, Sports, Technology,
        // dw2015].
        assertEquals(3, intent.getIntExtra(app.getString(R.string.position_geidview), -1));
    }

    @Test
    public void menuLanguageSwitchesStoredLanguageFeedAndCategories() {
        setLanguage(1);
        Home home = startHome();

        shadowOf(home).clickMenuItem(R.id.action_language);
        idle();

        assertEquals(0, language());
        assertTrue(rows(home).get(0).startsWith("ঢাকায় আঞ্চলিক পানি সম্মেলন শুরু"));
        assertEquals("[dw2015, খেলা, পরিবেশ, প্রযুক্তি]",
                storedCategories());
    }

    @Test
    public void tappingARowOpensItsArticleAmongAllItems() {
        setLanguage(1);
        Home home = startHome();

        row(home, 1).performClick();

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // The "position" extra and the grid-position extra both carry the tapped row's index 1,
        // and all three items are passed along with them.
        assertEquals(1, intent.getIntExtra("position", -1));
        List<RSSItems> items = intent.getParcelableArrayListExtra(app.getString(R.string.rss_item_list));
        assertEquals(3, items.size());
        assertEquals(1, intent.getIntExtra(app.getString(R.string.position_geidview), -1));
    }

    @Test
    public void tappingARowCategoryOpensThatCategory() {
        setLanguage(1);
        Home home = startHome();

        row(home, 2).findViewById(R.id.tv_cat_type).performClick();

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), intent.getComponent().getClassName());
        List<CategoryInfo> categories = intent.getParcelableArrayListExtra(app.getString(R.string.cat_info_list_intent));
        // The grid-position extra is an index into the passed category list, and row 2's category
        // Technology must sit at that index.
        assertEquals("Technology", categories.get(intent.getIntExtra(app.getString(R.string.position_geidview), -1)).name);
    }
}
