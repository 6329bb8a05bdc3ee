/*
 * Wraps one private SharedPreferences file, named by the caller, with typed int and long reads and
 * writes; instances opened under the same name share their values.
 */
package com.peltera.watchface.brushedwood.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A plain SharedPreferences file holding the weather readings and check times. The key is kept
 * for the callers' signature only: nothing is encrypted.
 */
public class PelteraData {

    private final SharedPreferences prefs;

    public PelteraData(Context context, String name, String key) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        // commit writes synchronously, so a read straight after the put, even through another
        // instance, sees the new value.
        prefs.edit().putInt(key, value).commit();
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).commit();
    }
}
