/*
 * Runs the splash activity against the test portal. An online start must write the downloaded feed
 * to the app's private "feed" file, store the category list, start Home and finish. An offline
 * start must show the network-error dialog instead. setLanguage(1) gives English text, while the
 * Bangla test never calls it, so the unset default is Bangla. In the second test the feed URLs are
 * pointed at a missing path before a second launch, and the feed and categories from the first
 * launch must survive.
 */
package com.velrifen.hifipublicrss.activity;

import com.velrifen.hifipublicrss.AppTestBase;
import com.velrifen.hifipublicrss.R;
import com.velrifen.hifipublicrss.dialog.OfflineSupportDialogFragment;
import com.velrifen.hifipublicrss.util.Urls;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashScreenTest extends AppTestBase {

    @Test
    public void onlineStartStoresFeedAndCategoriesThenOpensHome() throws Exception {
        setLanguage(1);
        SplashScreen splash = launch();

        String feed = new String(Files.readAllBytes(new File(app.getFilesDir(), "feed").toPath()), "UTF-8");
        assertTrue(feed.contains("<title>Dhaka hosts regional water conference</title>"));
        // The expected list is in code-point order, where uppercase letters come before lowercase,
        // which is why dw2015 follows Technology.
        assertEquals("[Environment, Sports, Technology, dw2015]", storedCategories());
        assertEquals(Home.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aFailingPortalKeepsTheSavedFeedAndCategories() throws Exception {
        setLanguage(1);
        launch();
        // Both English feed URLs point at a path the portal does not serve, so the second launch
        // cannot refresh from either of them.
        Urls.FEED_EN = portal.url + "/missing";
        Urls.FEED_EN_FULL_CONTENT = portal.url + "/missing/";

        launch();

        String feed = new String(Files.readAllBytes(new File(app.getFilesDir(), "feed").toPath()), "UTF-8");
        assertTrue(feed.contains("<title>Dhaka hosts regional water conference</title>"));
        assertEquals("[Environment, Sports, Technology, dw2015]", storedCategories());
    }

    /**
     * The splash screen shows the dialog under the "Error Dialog" tag. When no such fragment is
     * attached this returns null, and the callers then fail on getView.
     */
    OfflineSupportDialogFragment offlineDialog(SplashScreen splash) {
        return (OfflineSupportDialogFragment) splash.getSupportFragmentManager().findFragmentByTag("Error Dialog");
    }

    @Test
    public void offlineStartInEnglishOffersOfflineModeAndAcceptOpensHome() {
        goOffline();
        setLanguage(1);
        SplashScreen splash = launch();

        OfflineSupportDialogFragment dialog = offlineDialog(splash);
        assertEquals("Network error", text(dialog.getView(), R.id.tv_title));
        assertEquals("ACCEPT", text(dialog.getView(), R.id.btn_accept));
        // Accepting offline mode still continues into Home, as an online start does.
        dialog.getView().findViewById(R.id.btn_accept).performClick();

        assertEquals(Home.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineStartInBanglaSpeaksBanglaAndCancelCloses() {
        goOffline();
        SplashScreen splash = launch();

        OfflineSupportDialogFragment dialog = offlineDialog(splash);
        assertEquals("নেটওয়ার্ক ত্রুটি", text(dialog.getView(), R.id.tv_title));
        assertEquals("না", text(dialog.getView(), R.id.btn_cancel));
        dialog.getView().findViewById(R.id.btn_cancel).performClick();

        // Cancel starts no activity, yet the splash screen still finishes, so the app closes.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }
}
