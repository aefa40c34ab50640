/*
 * Ties the CaramelAds SDK to the premium flag: the constructor registers this object as listener
 * and initializes the SDK only for users who are not premium, and the SDK callbacks keep one ad
 * cached. showAds is static and uses the activity the last constructor stored, so it returns false
 * until an instance exists.
 */
package com.mitaria.caramel;

import android.app.Activity;

import com.caramelads.sdk.CaramelAdListener;
import com.caramelads.sdk.CaramelAds;
import com.mitaria.billing.PurchaseManager;

/**
 * Starts the Caramel ad SDK for users who are not premium and keeps one ad loaded for showAds.
 */
public class CaramelIntegration implements CaramelAdListener {

    /**
     * Static and shared by all instances; each new instance replaces it, and both callbacks cache
     * against whichever activity is stored here.
     */
    private static Activity mActivity;

    public CaramelIntegration(Activity activity) {
        mActivity = activity;
        if (!PurchaseManager.isPremiumVersion(activity.getApplicationContext())) {
            CaramelAds.setAdListener(this);
            CaramelAds.initialize(activity);
        }
    }

    /**
     * Shows the loaded ad, if any, to a user who is not premium. Returns true when one was shown.
     */
    public static boolean showAds() {
        if (mActivity == null || PurchaseManager.isPremiumVersion(mActivity.getApplicationContext())
                || !CaramelAds.isLoaded()) {
            return false;
        }
        CaramelAds.show();
        return true;
    }

    @Override
    public void sdkReady() {
        // Called once initialization finishes; caching the first ad here is what lets isLoaded
        // turn true for showAds.
        CaramelAds.cache(mActivity);
    }

    @Override
    public void adClosed() {
        // Loads the next ad, so the following showAds call has one to show.
        CaramelAds.cache(mActivity);
    }
}
