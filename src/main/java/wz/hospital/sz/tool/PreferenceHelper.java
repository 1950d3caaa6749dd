/*
 * Reads and writes string values in a private SharedPreferences file chosen by name, so each
 * fileName is a separate store.
 */
package wz.hospital.sz.tool;

import android.content.Context;

/**
 * Description : 读写SharedPreferences
 */

public class PreferenceHelper {

    public static String readString(Context context, String fileName, String key, String defValue) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void write(Context context, String fileName, String key, String value) {
        // commit writes synchronously and blocks the caller until the write ends.
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
