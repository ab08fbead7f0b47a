package com.velrifen.hifipublicrss.activity;

import android.content.Intent;
import android.widget.TextView;

import com.velrifen.hifipublicrss.AppTestBase;
import com.velrifen.hifipublicrss.R;
import com.velrifen.hifipublicrss.dialog.OfflineSupportDialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashScreenTest extends AppTestBase {

    SplashScreen launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
    }

    @Test
    public void offlineStartOffersOfflineModeAndAcceptOpensHome() {
        goOffline();
        setLanguage(1);
        SplashScreen splash = launch();
        shadowOf(splash.getMainLooper()).idle();

        OfflineSupportDialogFragment dialog = (OfflineSupportDialogFragment)
                splash.getSupportFragmentManager().findFragmentByTag("Error Dialog");
        assertEquals("Network error", ((TextView) dialog.getView().findViewById(R.id.tv_title)).getText().toString());
        dialog.getView().findViewById(R.id.btn_accept).performClick();

        assertEquals(Home.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
