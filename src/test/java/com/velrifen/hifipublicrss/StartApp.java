package com.velrifen.hifipublicrss;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

/**
 * Not a test: starts the app under Robolectric against the news portal stand-in, follows the
 * splash screen into Home and prints Home's rows. See the README for the command.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        setLanguage(Integer.getInteger("language", 0));
        ListView list = (ListView) startHome().findViewById(R.id.lv_feature_feed);
        ListAdapter rows = list.getAdapter();
        System.out.println("Home, from " + portal.url + ":");
        for (int i = list.getHeaderViewsCount(); i < rows.getCount(); i++) {
            View row = rows.getView(i, null, list);
            System.out.println(text(row, R.id.tv_title) + " | " + text(row, R.id.tv_pub_date) + " | " + text(row, R.id.tv_cat_type));
        }
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
