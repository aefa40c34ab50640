/*
 * Reads and writes one boolean in the app's default SharedPreferences, so every screen that checks
 * the premium state sees the value the last setter call stored.
 */
package com.mitaria.billing;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Keeps the premium flag in the default SharedPreferences. It is false until a purchase sets it.
 */
public class PurchaseManager {

    private static final String PREF_PREMIUM_VERSION = "premium_version";

    public static boolean isPremiumVersion(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(PREF_PREMIUM_VERSION, false);
    }

    public static void setPremiumVersion(Context context, boolean isPremium) {
        // commit() writes before it returns, so an isPremiumVersion call right after already reads
        // the new value; the returned success flag is ignored.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(PREF_PREMIUM_VERSION, isPremium).commit();
    }
}
