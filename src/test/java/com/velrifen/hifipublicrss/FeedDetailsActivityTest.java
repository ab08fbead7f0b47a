/*
 * Drives FeedDetailsActivity against the portal that AppTestBase starts. It takes the third item
 * from the saved English "feed" file, opens the details screen with that item and the stored
 * categories, and then checks the title, the HTML body handed to the WebView, the shared link and
 * what tapping the category does.
 */
package com.velrifen.hifipublicrss;

import android.content.Intent;

import com.velrifen.hifipublicrss.activity.CategoryActivity;
import com.velrifen.hifipublicrss.database.OfflineDataManagement;
import com.velrifen.hifipublicrss.util.CategoryInfo;
import com.velrifen.hifipublicrss.util.RSSItems;
import com.velrifen.hifipublicrss.xml.parse.ItemXmlPullParser;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedDetailsActivityTest extends AppTestBase {

    @Test
    public void showsTheItemLoadsItsContentSharesAndOpensItsCategory() {
        // launch runs first because the lines below read the "feed" file and the category table,
        // which the splash screen leaves behind.
        setLanguage(1);
        launch();
        // Index 2 is the third item; its title and post id 103 appear in the assertions below.
        RSSItems item = ItemXmlPullParser.getItemFromFile(app, "feed").get(2);
        // cat_position 2 is the value that the category tap is expected to pass on as the pager
        // position.
        Intent intent = new Intent(app, FeedDetailsActivity.class)
                .putExtra(app.getString(R.string.rss_item_info), item)
                .putExtra(app.getString(R.string.cat_position), 2)
                .putParcelableArrayListExtra(app.getString(R.string.cat_info_list_intent),
                        new ArrayList<CategoryInfo>(new OfflineDataManagement(app).getCategory()));
        FeedDetailsActivity details = start(FeedDetailsActivity.class, intent);

        assertEquals("Mobile operators begin SIM re-registration",
                text(details.getWindow().getDecorView(), R.id.tv_title));
        assertTrue(shadowOf((android.webkit.WebView) details.findViewById(R.id.webView_desc))
                .getLastLoadDataWithBaseURL().data.contains("<em>as written on the ID card</em>"));

        details.findViewById(R.id.social_share).performClick();
        // The share button starts a chooser, and the send intent it would deliver is the chooser's
        // EXTRA_INTENT.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(portal.url + "/?p=103", share.getStringExtra(Intent.EXTRA_TEXT));

        details.findViewById(R.id.tv_cat_type).performClick();
        Intent category = shadowOf(app).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), category.getComponent().getClassName());
        // The category tap forwards cat_position 2 unchanged as position_geidview, and the details
        // screen finishes itself.
        assertEquals(2, category.getIntExtra(app.getString(R.string.position_geidview), -1));
        assertTrue(details.isFinishing());
    }
}
