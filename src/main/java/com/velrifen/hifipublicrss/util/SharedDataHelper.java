package com.velrifen.hifipublicrss.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.velrifen.hifipublicrss.R;

/**
 * Int settings kept in the preference file named by R.string.preference_file_key; an unset key
 * reads as 0.
 */
public class SharedDataHelper {

    static SharedPreferences preferences(Context context) {
        // Looked up on every call; MODE_PRIVATE keeps the file to this app.
        return context.getSharedPreferences(
                context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key) {
        return preferences(context).getInt(key, 0);
    }

    public static void save(Context context, String key, int value) {
        // apply writes to disk in the background, but a getInt right after already sees the new
        // value.
        preferences(context).edit().putInt(key, value).apply();
    }
}
