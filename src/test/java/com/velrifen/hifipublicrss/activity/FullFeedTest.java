/*
 * Tests the article pager opened from Home. Each FullFeed page loads the full content from the
 * portal and stores it; offline, it falls back to the stored body, or to the summary with the
 * full-content link shown. The tests also check that the spinner stops after a failed request,
 * that an item without a category still works, that tapping the category opens that category,
 * sharing through a chooser or to one app package, and that a downward drag closes the page. The
 * helpers get the current page through the pager's adapter and read the HTML last loaded into its
 * WebView.
 */
package com.velrifen.hifipublicrss.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.velrifen.hifipublicrss.AppTestBase;
import com.velrifen.hifipublicrss.R;
import com.velrifen.hifipublicrss.database.OfflineDataManagement;
import com.velrifen.hifipublicrss.util.CategoryInfo;
import com.velrifen.hifipublicrss.util.Urls;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FullFeedTest extends AppTestBase {

    /** Starts the app in English and taps the Home row at the position. */
    NewsDetailsActivity openArticle(int position) {
        // English is selected before Home loads; tapping the row starts NewsDetailsActivity, and
        // follow builds that activity.
        setLanguage(1);
        row(startHome(), position).performClick();
        return follow(NewsDetailsActivity.class);
    }

    public static FullFeed page(NewsDetailsActivity details) {
        ViewPager pager = (ViewPager) details.findViewById(R.id.pager);
        return (FullFeed) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    static String shownHtml(FullFeed page) {
        // Robolectric records the last loadDataWithBaseURL call, so this returns the HTML the page
        // handed to its WebView, not anything rendered.
        return shadowOf((android.webkit.WebView) page.getView().findViewById(R.id.webView_desc))
                .getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void onlineArticleLoadsStoresAndShowsTheFullContent() {
        FullFeed page = page(openArticle(0));

        assertEquals("Dhaka hosts regional water conference", text(page.getView(), R.id.tv_title));
        assertTrue(shownHtml(page).contains("<strong>flood warnings</strong>"));
        // The English stylesheet path appears in the HTML, and the full body is stored under post
        // id 101 for reading offline.
        assertTrue(shownHtml(page).contains("markdown_css_themes/alt_en.css"));
        assertTrue(new OfflineDataManagement(app).getFullNews("101").contains("A joint survey starts next year"));
    }

    @Test
    public void offlineArticleShowsTheStoredBodyOrTheSummaryWithTheFullContentLink() {
        // Opening the article online first stores post 101's body. The Home started offline
        // afterwards lists the items from saved data.
        openArticle(0);
        goOffline();
        row(start(Home.class, null), 0).performClick();
        NewsDetailsActivity details = follow(NewsDetailsActivity.class);

        FullFeed stored = page(details);
        assertTrue(shownHtml(stored).contains("<strong>flood warnings</strong>"));
        // With a stored body shown, the full-content link is hidden.
        assertEquals(View.GONE, stored.getView().findViewById(R.id.full_news_content).getVisibility());

        ((ViewPager) details.findViewById(R.id.pager)).setCurrentItem(2);
        idle();
        FullFeed summary = page(details);
        assertTrue(shownHtml(summary).contains("<p>Subscribers can now re-register their SIM cards by sending an SMS to 1600.</p>"));
        assertFalse(shownHtml(summary).contains("national ID"));
        assertEquals(View.VISIBLE, summary.getView().findViewById(R.id.full_news_content).getVisibility());
    }

    @Test
    public void aFailedFullContentRequestStopsTheSpinner() {
        setLanguage(1);
        Home home = startHome();
        // Urls is changed after Home has loaded, so only the full-content request fails, and the
        // page's spinner must still end hidden.
        Urls.FEED_EN_FULL_CONTENT = portal.url + "/missing/";
        row(home, 1).performClick();

        FullFeed page = page(follow(NewsDetailsActivity.class));
        assertEquals(View.GONE, page.getView().findViewById(R.id.pBarCircular).getVisibility());
    }

    @Test
    public void anItemWithNoCategoryIsListedOpensAndItsEmptyLabelStillLeadsToCategories() throws Exception {
        setLanguage(1);
        startHome();
        File feed = new File(app.getFilesDir(), "feed");
        String xml = new String(Files.readAllBytes(feed.toPath()), "UTF-8");
        // Removes every category element from the saved feed file, then starts a fresh Home that
        // reads the edited file and shows an empty category column.
        Files.write(feed.toPath(), xml.replaceAll("<category>[^<]*</category>", "").getBytes("UTF-8"));

        Home home = start(Home.class, null);
        assertEquals("Dhaka hosts regional water conference | 14 Oct 2015 | ", rows(home).get(0));
        row(home, 0).performClick();
        FullFeed page = page(follow(NewsDetailsActivity.class));
        assertEquals("", text(page.getView(), R.id.tv_cat_type));
        // The empty category label is still tappable and leads to CategoryActivity.
        page.getView().findViewById(R.id.tv_cat_type).performClick();
        assertEquals(CategoryActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappingTheCategoryOpensThatCategory() {
        NewsDetailsActivity details = openArticle(2);

        page(details).getView().findViewById(R.id.tv_cat_type).performClick();

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), intent.getComponent().getClassName());
        List<CategoryInfo> categories = intent.getParcelableArrayListExtra(app.getString(R.string.cat_info_list_intent));
        // The passed position indexes the passed category list, and for row 2 it must point at
        // "Technology".
        assertEquals("Technology", categories.get(intent.getIntExtra(app.getString(R.string.position_geidview), -1)).name);
        assertTrue(details.isFinishing());
    }

    @Test
    public void shareSendsTitleAndLinkThroughTheChooser() {
        FullFeed page = page(openArticle(1));

        page.getView().findViewById(R.id.social_share).performClick();

        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Cricket squad named for the home series " + portal.url + "/?p=102",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Registers a made-up activity in the given package as a handler for text/plain ACTION_SEND,
     * so the app's lookup for the package the button targets either finds it or misses it.
     */
    void installTextSharer(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Share";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
    }

    @Test
    public void appShareTargetsThatAppOrSaysItIsNotInstalled() {
        FullFeed page = page(openArticle(0));
        installTextSharer("com.example.mail");

        // With only another package installed, the button shows a dialog tagged "error dialog"
        // instead of sharing; idle lets that fragment transaction commit.
        page.getView().findViewById(R.id.twitter_share).performClick();
        idle();
        assertNotNull(page.getFragmentManager().findFragmentByTag("error dialog"));

        // Once the targeted package is installed, the send intent is limited to that package and
        // carries the title, a space and the link.
        installTextSharer("com.twitter.android");
        page.getView().findViewById(R.id.twitter_share).performClick();
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.twitter.android", share.getPackage());
        assertEquals("Dhaka hosts regional water conference " + portal.url + "/?p=101",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareOfflineOnlySaysToConnect() {
        FullFeed page = page(openArticle(0));
        goOffline();

        page.getView().findViewById(R.id.social_share).performClick();

        // Offline, sharing shows only a toast and starts no activity.
        assertEquals("Connect to INTERNET first !", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void draggingDownFromTheTopClosesThePage() {
        NewsDetailsActivity details = openArticle(0);
        View swipeBack = page(details).getView().findViewById(R.id.swipeBackLayout);
        // All the events share one down time. The drag starts at y = 20 and moves in steps of 20
        // px from y = 40 down to half the view's height, so a 400 px view gets moves at 40, 60, …,
        // 200.
        long now = SystemClock.uptimeMillis();

        swipeBack.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= swipeBack.getHeight() / 2; y += 20) {
            swipeBack.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }

        assertTrue(details.isFinishing());
    }
}
