// Stand-in for the Caramel ad SDK, which is not served: only what CaramelIntegration calls. It
// loads a placeholder ad and shows it as a plain dialog, so a user sees where an ad would be.
package com.caramelads.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class CaramelAds {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static CaramelAdListener listener;
    private static Activity adActivity;
    private static boolean loaded;

    public static void setAdListener(CaramelAdListener adListener) {
        listener = adListener;
    }

    /** Starts afresh with no ad loaded and reports sdkReady on the main thread, as a network start-up would. */
    public static void initialize(Activity activity) {
        loaded = false;
        HANDLER.post(new Runnable() {
            public void run() {
                if (listener != null) listener.sdkReady();
            }
        });
    }

    /** Loads the placeholder ad that show() puts on this activity. */
    public static void cache(Activity activity) {
        adActivity = activity;
        loaded = true;
    }

    public static boolean isLoaded() {
        return loaded;
    }

    public static void show() {
        if (!loaded || adActivity == null || adActivity.isFinishing()) return;
        loaded = false;
        new AlertDialog.Builder(adActivity)
                .setTitle("Ad")
                .setMessage("Advertisement")
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        if (listener != null) listener.adClosed();
                    }
                })
                .show();
    }
}
