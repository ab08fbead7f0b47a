/*
 * Stand-in for the AndroidCustomFontSupport library
 * (com.dibosh.experiments.android.support.customfonthelper), which no registry serves: Bangla
 * text reshaped for devices without Bangla shaping, spanned with a given typeface and size.
 */
package com.dibosh.experiments.android.support.customfonthelper;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.text.style.RelativeSizeSpan;

import rensavio.bengali.support.BengaliUnicodeString;

public class AndroidCustomFontSupport {

    public static SpannableString getCorrectedBengaliFormat(String text, Typeface typeface, float size) {
        SpannableString converted = new SpannableString(BengaliUnicodeString.getBengaliUTF(text));
        converted.setSpan(new TypefaceSpan(typeface), 0, converted.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        converted.setSpan(new RelativeSizeSpan(size), 0, converted.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return converted;
    }

    static class TypefaceSpan extends MetricAffectingSpan {
        final Typeface typeface;

        TypefaceSpan(Typeface typeface) {
            this.typeface = typeface;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setTypeface(typeface);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            paint.setTypeface(typeface);
        }
    }
}
