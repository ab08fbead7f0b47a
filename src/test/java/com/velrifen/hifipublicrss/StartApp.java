package com.velrifen.hifipublicrss;

import org.junit.Test;

/**
 * Not a test: starts the app under Robolectric against the news portal stand-in, follows the
 * splash screen into Home and prints Home's rows. See the README for the command.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        // Set the language with -Dlanguage; without it the value is 0.
        setLanguage(Integer.getInteger("language", 0));
        System.out.println("Home, from " + portal.url + ":");
        for (String row : rows(startHome())) {
            System.out.println(row);
        }
    }
}
