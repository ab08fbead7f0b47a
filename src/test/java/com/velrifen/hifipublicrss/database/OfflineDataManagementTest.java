/*
 * Calls the offline store directly, with no activity involved, for three kinds of data: category
 * rows, feed items and full article bodies. Each test builds a store on the test application
 * context. In every section, storing the same key a second time replaces the stored values rather
 * than adding a second row.
 */
package com.velrifen.hifipublicrss.database;

import com.velrifen.hifipublicrss.AppTestBase;
import com.velrifen.hifipublicrss.util.CategoryInfo;
import com.velrifen.hifipublicrss.util.RSSItems;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class OfflineDataManagementTest extends AppTestBase {

    @Test
    public void aCategoryIdIsInsertedOnceThenUpdatedAndDeleteClearsAll() {
        OfflineDataManagement store = new OfflineDataManagement(app);
        store.insertCatInfo("7", "Sports", "http://portal/sports");
        // The repeated id 7 makes insertCatInfo return 1, and the row's name and URL become the
        // new ones.
        assertEquals(1, store.insertCatInfo("7", "Games", "http://portal/games"));
        store.insertCatInfo("8", "dw2015", "http://portal/dw2015");

        List<CategoryInfo> categories = store.getCategory();
        assertEquals(2, categories.size());
        // The updated id 7 row keeps first place, ahead of id 8.
        assertEquals("Games", categories.get(0).name);
        assertEquals("http://portal/games", categories.get(0).url_feed);
        assertEquals("8", categories.get(1).id);

        store.deleteCat();
        assertEquals(0, store.getCategory().size());
    }

    @Test
    public void aFeedItemStoredTwiceIsKeptOnceWithItsPermalink() {
        OfflineDataManagement store = new OfflineDataManagement(app);
        store.insertFeedNews("1", "Old title", "Summary", "13 Oct 2015", "Sports", null, "Desk", "102");
        store.insertFeedNews("1", "New title", "Summary", "13 Oct 2015", "Sports", null, "Desk", "102");

        List<RSSItems> items = store.getFeedNews();
        assertEquals(1, items.size());
        assertEquals("New title", items.get(0).getTitle());
        // The last argument given to insertFeedNews is the value getParmaLink returns.
        assertEquals("102", items.get(0).getParmaLink());
    }

    @Test
    public void aFullArticleIsStoredReadBackAndReplaced() {
        OfflineDataManagement store = new OfflineDataManagement(app);
        // An id with no stored body yields null, not an empty string.
        assertNull(store.getFullNews("101"));

        store.insertFullNews("101", "first body");
        store.insertFullNews("101", "second body");
        store.insertFullNews("102", "other body");

        assertEquals("second body", store.getFullNews("101"));
        assertEquals("other body", store.getFullNews("102"));
    }
}
