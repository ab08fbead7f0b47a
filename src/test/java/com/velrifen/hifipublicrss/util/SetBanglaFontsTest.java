package com.velrifen.hifipublicrss.util;

import android.text.Spanned;
import android.widget.TextView;

import com.velrifen.hifipublicrss.AppTestBase;

import org.junit.After;
import org.junit.Test;

import rensavio.bengali.support.BengaliUnicodeString;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SetBanglaFontsTest extends AppTestBase {

    @After
    public void forgetSupport() {
        // supprted is static. Resetting it to -1 stops a forced 0 from leaking into later tests.
        SetBanglaFonts.supprted = -1;
    }

    @Test
    public void banglaIsShownAsIsWhereSupportedAndReshapedWithTheFontWhereNot() {
        TextView view = new TextView(app);
        new SetBanglaFonts(app).setBanglaText(view, "সিম নিবন্ধন");
        assertEquals("সিম নিবন্ধন", view.getText().toString());

        // Setting 0 forces the no-support path: the text is reshaped and set as a Spanned.
        SetBanglaFonts.supprted = 0;
        new SetBanglaFonts(app).setBanglaText(view, "সিম নিবন্ধন");
        // The i sign moves before its consonant, in both words.
        assertEquals("িসম িনবন্ধন", view.getText().toString());
        assertTrue(view.getText() instanceof Spanned);
    }

    @Test
    public void reshapingComposesThenMovesVowelSignsBeforeTheirCluster() {
        // e + aa composes to o, which splits around its consonant
        assertEquals("\u09C7\u0995\u09BE", BengaliUnicodeString.getBengaliUTF("\u0995\u09C7\u09BE"));
        // e + au length mark composes to au, which splits the same way
        assertEquals("\u09C7\u0995\u09D7", BengaliUnicodeString.getBengaliUTF("\u0995\u09CC"));
        // nukta letters compose, and i moves before them
        assertEquals("\u09BF\u09DC", BengaliUnicodeString.getBengaliUTF("\u09A1\u09BC\u09BF"));
        assertEquals("\u09DD\u09DF", BengaliUnicodeString.getBengaliUTF("\u09A2\u09BC\u09AF\u09BC"));
        // i and ai move before the whole conjunct joined by hasanta
        assertEquals("\u09BF\u09B8\u09CD\u0995", BengaliUnicodeString.getBengaliUTF("\u09B8\u09CD\u0995\u09BF"));
        // After an independent vowel, ai moves before the consonant only, not before the vowel.
        assertEquals("\u0986\u09C8\u09B8", BengaliUnicodeString.getBengaliUTF("\u0986\u09B8\u09C8"));
        // a sign with no consonant before it stays where it is
        assertEquals("\u09BFx", BengaliUnicodeString.getBengaliUTF("\u09BFx"));
        // Null input gives an empty string.
        assertEquals("", BengaliUnicodeString.getBengaliUTF(null));
    }
}
