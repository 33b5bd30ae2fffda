/*
 * Wraps one named SharedPreferences file in typed getters and setters. Each call opens the file
 * again with MODE_PRIVATE and writes through apply, so an instance holds only the Context and the
 * file name. Storing the install referrer also sends a broadcast with the new value, which
 * InstallReferrerReceiver turns into a Listener callback.
 */
package com.quabevik.homepack.lib.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PreferenceManager {
    private Context mContext = null;
    /**
     * Default file name; the constructor keeps it when prefName is null or empty.
     */
    public String mPrefName = "buzzhome_kisekae";
    private static final String INSTALL_REFERRER  = "install_referrer";
    private static final String START_APP_TIME  = "start_app_time";

    /**
     * The broadcast action and extra key used by doBroadcast; receivers must match these exact
     * strings.
     */
    public static final String ACTION_PREFERENCE_CHANGED = "jp.co.yahoo.android.buzzhome.theme.ACTION_PREFERENCE_CHANGED";
    public static final String EXTRA_PREFERENCE_REFERRER = "jp.co.yahoo.android.buzzhome.theme.EXTRA_PREFERENCE_REFERRER";

    public PreferenceManager(Context parent, String prefName) {
        mContext = parent;

        if(!TextUtils.isEmpty(prefName)){
            mPrefName = prefName;
        }
    }

    /**
     * The value is stored even when empty, but the broadcast goes out only for a non-empty value.
     */
    public void setPreferenceInstallReferrer(String value) {
        setPreference(INSTALL_REFERRER, value, false);

        if (!TextUtils.isEmpty(value)){
            doBroadcast(value);
        }
    }

    /**
     * Stores wall-clock milliseconds since the epoch; getPreferenceStartAppTime reads it back and
     * gives 0 if it was never set.
     */
    public void setPreferenceStartAppTime() {
        setPreferenceLong(START_APP_TIME, System.currentTimeMillis());
    }

    /**
     * apply queues the disk write, but later reads through the same SharedPreferences see the new
     * value at once.
     */
    public void setPreference(String name, String value, boolean saveFlag) {
        SharedPreferences sp = mContext.getSharedPreferences(mPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.putString(name, value);
        editor.apply();
    }

    /**
     * All entries go into one editor, so every key is written by a single apply rather than one
     * per key.
     */
    public void setPreference(Map<String, String> values, boolean saveFlag) {
        SharedPreferences sp = mContext.getSharedPreferences(mPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String key = "";
        Set<String> keys = values.keySet();
        for (Iterator<String> i = keys.iterator(); i.hasNext(); ) {
            key = i.next();
            editor.putString(key, values.get(key));
        }
        editor.apply();
    }

    public void setPreferenceBoolean(String name, boolean value) {
        SharedPreferences sp = mContext.getSharedPreferences(mPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.putBoolean(name, value);
        editor.apply();
    }

    public void setPreferenceInt(String name, int value) {
        SharedPreferences sp = mContext.getSharedPreferences(mPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.putInt(name, value);
        editor.apply();
    }

    public void setPreferenceString(String name, String value) {
        SharedPreferences sp = mContext.getSharedPreferences(mPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.putString(name, value);
        editor.apply();
    }

    public void setPreferenceLong(String name, long value) {
        SharedPreferences sp = mContext.getSharedPreferences(mPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.putLong(name, value);
        editor.apply();
    }

    public String getPreferenceInstallReferrer() {
        return getPreference(INSTALL_REFERRER, false);
    }

    /**
     * Boxes the primitive long from getPreferenceLong, so the result is never null; an unset key
     * gives 0.
     */
    public Long getPreferenceStartAppTime() {
        return getPreferenceLong(START_APP_TIME);
    }

    /**
     * Returns null when the key is absent, unlike getPreferenceString, which returns an empty
     * string.
     */
    public String getPreference(String name, boolean overrideExternal) {
        SharedPreferences sp = mContext.getSharedPreferences(mPrefName, Context.MODE_PRIVATE);
        String value = sp.getString(name, null);
        if (value == null || value.length() <= 0) {
            // TODO::preference file을 외부에 위치할 경우 처리해야함.
        }
        return value;
    }

    /**
     * An absent key reads as false.
     */
    public boolean getPreferenceBoolean(String name) {
        SharedPreferences sp = mContext.getSharedPreferences(mPrefName, Context.MODE_PRIVATE);
        return sp.getBoolean(name, false);
    }

    public boolean getPreferenceBoolean(String name, boolean defaultValue) {
        SharedPreferences sp = mContext.getSharedPreferences(mPrefName, Context.MODE_PRIVATE);
        return sp.getBoolean(name, defaultValue);
    }

    public int getPreferenceInt(String name, int defaultValue) {
        SharedPreferences sp = mContext.getSharedPreferences(mPrefName, Context.MODE_PRIVATE);
        return sp.getInt(name, defaultValue);
    }

    /**
     * An absent key reads as 0.
     */
    public int getPreferenceInt(String name) {
        SharedPreferences sp = mContext.getSharedPreferences(mPrefName, Context.MODE_PRIVATE);
        return sp.getInt(name, 0);
    }

    public String getPreferenceString(String name) {
        SharedPreferences sp = mContext.getSharedPreferences(mPrefName, Context.MODE_PRIVATE);
        return sp.getString(name, "");
    }

    public long getPreferenceLong(String name) {
        SharedPreferences sp = mContext.getSharedPreferences(mPrefName, Context.MODE_PRIVATE);
        return sp.getLong(name, 0);
    }

    public void removePreference(String name) {
        SharedPreferences sp = mContext.getSharedPreferences(mPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.remove(name);
        editor.apply();
    }

    /**
     * Sends an implicit broadcast carrying the referrer under EXTRA_PREFERENCE_REFERRER; the empty
     * check makes a direct call with an empty value send nothing.
     */
    private void doBroadcast(String referrer) {
        if (!TextUtils.isEmpty(referrer)) {
            Intent intent = new Intent(ACTION_PREFERENCE_CHANGED);
            intent.putExtra(EXTRA_PREFERENCE_REFERRER, referrer);

            mContext.sendBroadcast(intent);
        }
    }
}
