package com.velrifen.hifipublicrss.xml.parse;

import com.velrifen.hifipublicrss.AppTestBase;
import com.velrifen.hifipublicrss.util.RSSItems;

import org.junit.Test;

import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class ParserTrialTest extends AppTestBase {

    List<RSSItems> parse(String xml) throws Exception {
        FileOutputStream file = app.openFileOutput("trial", 0);
        file.write(xml.getBytes("UTF-8"));
        file.close();
        return ParserTrial.getItemFromFile(app, "trial");
    }

    @Test
    public void readsItemsAfterAChannelDescriptionWithEntitiesAndPlainGuids() throws Exception {
        List<RSSItems> items = parse("<rss><channel><title>Portal</title><description><![CDATA[News]]></description>"
                + "<item><title>Rivers &amp; floods</title><guid>http://portal/?p=101</guid>"
                + "<category><![CDATA[dw2015]]></category></item>"
                + "<item><title>Cricket</title><guid>http://portal/cricket/</guid></item></channel></rss>");

        assertEquals(2, items.size());
        assertEquals("Rivers & floods", items.get(0).getTitle());
        assertEquals("101", items.get(0).getParmaLink());
        assertEquals("[dw2015]", items.get(0).getCategory().toString());
        assertEquals("http://portal/cricket/", items.get(1).getParmaLink());
        assertEquals("Read more in 2030", ParserTrial.splitImgTag("<img/>Read more in 2030&#8230;"));
    }

    @Test
    public void aParseCutShortLeavesTheNextOneUnharmed() throws Exception {
        parse("<rss><channel><item><title>A</title><description><![CDATA[cut");

        List<RSSItems> items = parse("<rss><channel><item><title>B</title><category><![CDATA[News]]></category>"
                + "<description><![CDATA[Body]]></description></item></channel></rss>");
        assertEquals("[News]", items.get(0).getCategory().toString());
        assertEquals("Body", items.get(0).getDescription());
    }
}
