/*
 * Writes a small RSS 2.0 document to private storage and reads it back with
 * ItemXmlPullParser.getItemFromFile, checking what each item yields. The first item has every
 * field. The second has only a title, a category and a ?p= guid. The third has a guid with no ?p=.
 * A name with no file behind it must give an empty list.
 */
package com.velrifen.hifipublicrss.xml.parse;

import com.velrifen.hifipublicrss.AppTestBase;
import com.velrifen.hifipublicrss.util.RSSItems;

import org.junit.Test;

import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ItemXmlPullParserTest extends AppTestBase {

    @Test
    public void readsEachItemsFieldsCategoriesPostIdImageAndPlainDescription() throws Exception {
        FileOutputStream file = app.openFileOutput("sample", 0);
        file.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<rss version=\"2.0\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><channel>"
                + "<title>Portal</title><link>http://portal/</link>"
                + "<item><title>Rivers &amp; floods</title><link>http://portal/rivers/</link>"
                + "<pubDate>Wed, 14 Oct 2015 10:30:00 +0000</pubDate><dc:creator><![CDATA[Staff]]></dc:creator>"
                + "<category><![CDATA[dw2015]]></category><category>Environment</category>"
                + "<guid isPermaLink=\"false\">http://portal/?p=101</guid>"
                + "<description><![CDATA[<p>Ministers <b>met</b> in Dhaka.</p>]]></description>"
                + "<image>\n  <img src=\"http://portal/river.png\"/>\n</image></item>"
                + "<item><title>Cricket</title><category>Sports</category><guid>http://portal/?p=102</guid></item>"
                + "<item><title>Plain</title><category>Sports</category><guid>http://portal/plain/</guid></item>"
                + "</channel></rss>").getBytes("UTF-8"));
        file.close();

        List<RSSItems> items = ItemXmlPullParser.getItemFromFile(app, "sample");

        assertEquals(3, items.size());
        RSSItems first = items.get(0);
        // The &amp; entity is decoded to &.
        assertEquals("Rivers & floods", first.getTitle());
        assertEquals("http://portal/rivers/", first.getLink());
        assertEquals("Wed, 14 Oct 2015 10:30:00 +0000", first.getPubDate());
        // CDATA content is read as plain text.
        assertEquals("Staff", first.getCreator());
        // Every category element is kept, in document order.
        assertEquals("[dw2015, Environment]", first.getCategory().toString());
        assertEquals("101", first.getParmaLink());
        // HTML inside the description is reduced to its text.
        assertEquals("Ministers met in Dhaka.", first.getDescription());
        // The image URL is the src of the img inside image, with the whitespace around it ignored.
        assertEquals("http://portal/river.png", first.getImageUrl());
        assertEquals("[Sports]", items.get(1).getCategory().toString());
        assertEquals("102", items.get(1).getParmaLink());
        // An item with no image gives null, not an empty string.
        assertNull(items.get(1).getImageUrl());
        // A guid without ?p= is kept whole.
        assertEquals("http://portal/plain/", items.get(2).getParmaLink());
        // A file that does not exist gives an empty list rather than an exception.
        assertEquals(0, ItemXmlPullParser.getItemFromFile(app, "missing").size());
    }
}
