package com.velrifen.hifipublicrss;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import com.velrifen.hifipublicrss.activity.Home;
import com.velrifen.hifipublicrss.activity.SplashScreen;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: starts the app under Robolectric against the news portal stand-in, follows the
 * splash screen into Home and prints Home's rows. See the README for the command.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        setLanguage(Integer.getInteger("language", 0));
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Home home = Robolectric.buildActivity(Home.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = (ListView) home.findViewById(R.id.lv_feature_feed);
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
