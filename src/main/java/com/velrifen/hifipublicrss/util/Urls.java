/*
 * Holds the English and Bangla feed endpoints; each Bangla URL is the English one with a /bn path
 * prefix. The fields are public static but not final, so code anywhere can reassign them, and
 * every reader then sees the new value.
 */
package com.velrifen.hifipublicrss.util;

public class Urls {

    public static String FEED_EN = "http://newsportal.example/feed";
    public static String FEED_EN_CATEGORY = "http://newsportal.example/category";
    public static String FEED_EN_SINGLE = "http://newsportal.example/2015/10/14/feed";
    public static String FEED_EN_FULL_CONTENT = "http://newsportal.example/api-full-content/";

    public static String FEED_BN = "http://newsportal.example/bn/feed";
    public static String FEED_BN_CATEGORY = "http://newsportal.example/bn/category";
    public static String FEED_BN_SINGLE = "http://newsportal.example/bn/2015/10/14/feed";
    public static String FEED_BN_FULL_CONTENT = "http://newsportal.example/bn/api-full-content/";
}
