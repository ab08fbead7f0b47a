/*
 * Mounts external storage, creates an empty hifipublic folder, downloads an image from the test
 * portal into it, and checks the file can then be found.
 */
package com.velrifen.hifipublicrss.util;

import android.os.Environment;

import com.velrifen.hifipublicrss.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static org.junit.Assert.assertTrue;

public class DownloaderTest extends AppTestBase {

    @Test
    public void aDownloadLandsInTheFolderWhenItIsThereButEmpty() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(Environment.getExternalStorageDirectory(), "hifipublic").mkdirs();

        Downloader.downloadFileToSD(app, portal.url + "/images/river.png", "river.png");

        // The lookup uses RIVER.png, so getFilePath has to find the file saved as river.png
        // despite the different case.
        assertTrue(Downloader.getFilePath("RIVER.png").length() > 0);
    }
}
