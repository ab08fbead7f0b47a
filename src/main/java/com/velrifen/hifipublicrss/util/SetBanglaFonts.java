/*
 * Loads a Bangla or English typeface from assets and decides once per process whether the platform
 * can render Bangla itself. setBanglaText then shows the text as it is when Bangla is supported,
 * and otherwise reshapes it with AndroidCustomFontSupport using the loaded font. setEnglishText
 * always sets the text unchanged.
 */
package com.velrifen.hifipublicrss.util;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableString;
import android.widget.TextView;

import com.dibosh.experiments.android.support.customfonthelper.AndroidCustomFontSupport;

import java.util.Arrays;
import java.util.Locale;

public class SetBanglaFonts {

    Typeface font;
    /**
     * -1 means not yet checked, 1 means supported and 0 means not supported; because the field is
     * static, only the first instance runs the check.
     */
    static int supprted = -1;

    public SetBanglaFonts(Context mContext) {
        font = Typeface.createFromAsset(mContext.getAssets(), "fonts/vrinda.ttf");

        if (supprted == -1) {
            if (isBanglaSupported()) {
                supprted = 1;
            } else {
                supprted = 0;
            }
        }
    }

    /**
     * lngType is matched by substring, and "EN" is tested first. When neither "EN" nor "BN" is
     * present, font stays null.
     */
    public SetBanglaFonts(Context mContext, String lngType) {
        if (lngType.contains("EN"))
            font = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Regular.ttf");
        else if (lngType.contains("BN"))
            font = Typeface.createFromAsset(mContext.getAssets(), "fonts/vrinda.ttf");

        if (supprted == -1) {
            if (isBanglaSupported()) {
                supprted = 1;
            } else {
                supprted = 0;
            }
        }
    }

    public void setBanglaText(TextView txtView, String text) {
        if (supprted == 1) {
            txtView.setText(text);
        } else {
            SpannableString convertedText = AndroidCustomFontSupport.getCorrectedBengaliFormat(
                    text, font, 1f);
            txtView.setText(convertedText);
        }
    }

    public void setEnglishText(TextView txtView, String text) {
        txtView.setText(text);
    }

    /**
     * Returns true when the joined list of available locales contains "bn" anywhere, or when the
     * model does not start with "HTC" or "sdk", SDK_INT is above 15 and the release is neither
     * "2.3.4" nor ends with "2.3.5".
     */
    boolean isBanglaSupported() {

        Locale[] locales = Locale.getAvailableLocales();
        return Arrays.toString(locales).contains("bn") ||
                (!Build.MODEL.startsWith("HTC") && !Build.MODEL.startsWith("sdk") &&
                        Build.VERSION.SDK_INT > 15 &&
                        !Build.VERSION.RELEASE.equals("2.3.4") && !Build.VERSION.RELEASE.endsWith("2.3.5"));
    }
}
