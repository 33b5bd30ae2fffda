/*
 * Stores an incoming install referrer and passes later changes of it to a Listener, acting in one
 * of two ways per intent. An intent with a non-empty "referrer" extra has that value filtered and
 * saved through PreferenceManager, and saving sends the preference-changed broadcast. That
 * broadcast reaches this receiver only after registerReceiver has set mListener and subscribed to
 * the action, and it is then passed to the Listener.
 */
package com.quabevik.homepack.lib.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

public class InstallReferrerReceiver extends BroadcastReceiver {
    private static final String KEY_REFERRER = "referrer";
    private static final String EXCEPT_REFERRER_UTM = "utm_";
    private static final String EXCEPT_REFERRER_AI = "ai=";
    /**
     * Set only by registerReceiver; read in onReceive when a preference-changed broadcast carries
     * a non-empty referrer.
     */
    public Listener mListener = null;

    public interface Listener {
        void onPreferenceChangedReferrer(String referrer);
    }

    public void registerReceiver(Context context, Listener listener) {
        mListener=listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(PreferenceManager.ACTION_PREFERENCE_CHANGED);
        context.registerReceiver(this, filter);
    }

    public void unregisterReceiver(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String referrer = intent.getStringExtra(KEY_REFERRER);

        if (!TextUtils.isEmpty(referrer)) {

            // Any value containing "utm_" or "ai=" is dropped, so "utm_source=x" is not stored
            // while "campaign1" is.
            if (!referrer.contains(EXCEPT_REFERRER_UTM) && !referrer.contains(EXCEPT_REFERRER_AI)) {
                // The preference file is named after the package, so readers must use the same
                // name.
                PreferenceManager pManager = new PreferenceManager(context, context.getPackageName());
                pManager.setPreferenceInstallReferrer(referrer);
            }

        } else {

            // The preference-changed broadcast puts its value under EXTRA_PREFERENCE_REFERRER, not
            // "referrer", so it always lands in this branch.
            String action = intent.getAction();
            if (PreferenceManager.ACTION_PREFERENCE_CHANGED.equals(action)) {

                String prefReferrer = intent.getStringExtra(PreferenceManager.EXTRA_PREFERENCE_REFERRER);

                if (!TextUtils.isEmpty(prefReferrer)) {
                    mListener.onPreferenceChangedReferrer(prefReferrer);
                }
            }
        }
    }
}
