/*
 * Turns the font name stored under the preference key "pref_font" into a Typeface. A name ending
 * in ".ttf" is loaded from the assets "fonts/" folder and cached by path. "Sans", "Serif" and
 * "Monospace" map to the built-in typefaces, and any other value gives Typeface.DEFAULT. The cache
 * is shared by all callers and locked during each lookup, so each asset is created once per
 * process unless loading fails.
 */
package com.mitaria.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Hashtable;

public class Typefaces {

  private static final String TAG = "Typefaces";

  /**
   * File extension for the Typeface.
   */
  private static final String FONT_FILE_SUFIX = ".ttf";

  /**
   * Path under 'assets' folder where the font is.
   */
  private static final String FONT_PATH = "fonts/";

  /**
   * Commodity constants for the selectable fonts
   */
  public static final String FONT_DEFAULT = "HandScript.ttf";
  /**
   * Holds the same file as FONT_DEFAULT.
   */
  public static final String FONT_HANDDRAWN1 = "HandScript.ttf";
  public static final String FONT_HANDDRAWN2 = "CaroHand.ttf";
  public static final String FONT_HANDDRAWN3 = "Rufscript010.ttf";
  public static final String FONT_SANS       = "Sans";
  public static final String FONT_SERIF      = "Serif";
  public static final String FONT_MONOSPACE  = "Monospace";

  /**
   * Reassigned on every call to get(Context).
   */
  private static SharedPreferences mSharedPrefs;
  private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

  /**
   * @return the default font set in the SharedPreferences
   */
  public static Typeface get(Context context) {
      mSharedPrefs =  PreferenceManager.getDefaultSharedPreferences(context);
      // For "CaroHand.ttf" the asset path becomes "fonts/CaroHand.ttf"; the comparisons below are
      // case-sensitive.
      String sFont = mSharedPrefs.getString("pref_font", FONT_DEFAULT);
      if (sFont.endsWith(FONT_FILE_SUFIX)) {
        return get(context, FONT_PATH + sFont);
      }
      else if (sFont.equals(FONT_SANS)) {
        return Typeface.SANS_SERIF;
      }
      else if (sFont.equals(FONT_SERIF)) {
        return Typeface.SERIF;
      }
      else if (sFont.equals(FONT_MONOSPACE)) {
        return Typeface.MONOSPACE;
      }
      else {
        /* default */
        return Typeface.DEFAULT;
      }
  }

  /**
   * Get cached (ex: custom) Typeface.
   */
  private static Typeface get(Context context, String name) {
      // Locking the whole check-then-create step keeps two first callers from both creating the
      // same asset.
      synchronized(cache) {
          if(!cache.containsKey(name)) {
              try {
                  Typeface t = Typeface.createFromAsset(context.getAssets(), name);
                  cache.put(name, t);
              } catch (Exception e) {
                  Log.e(TAG, "Could not get typeface '" + name + "' because " + e.getMessage());
                  // A failure is not cached, so the next call tries again, and this call returns
                  // null to the caller.
                  return null;
              }
          }
          return cache.get(name);
      }
  }
}
