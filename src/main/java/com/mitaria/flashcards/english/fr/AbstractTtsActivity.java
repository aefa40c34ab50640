/*
 * Base activity that sets up one text-to-speech engine shared through TtsHolder and lets
 * subclasses speak text with it. When no engine exists yet, onCreate asks the system to check
 * voice data with request code 1; onActivityResult then either creates the engine, with this
 * activity as its init listener, or offers to install voice data. onInit applies the locale read
 * from preferences, and speak uses whatever engine TtsHolder holds. The enable_tts preference is
 * read into a static flag on create and resume, so all subclasses share it.
 */
package com.mitaria.flashcards.english.fr;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import java.util.Locale;

public abstract class AbstractTtsActivity extends FragmentActivity implements TextToSpeech.OnInitListener {

  private static final String TAG = "AbstractTtsActivity";

  /**
   * Static, so the last activity to run onCreate or onResume sets it for every subclass; here it
   * only decides whether the install prompt is shown.
   */
  protected static boolean mIsTtsActive = true;
  protected SharedPreferences mSharedPrefs;

  /**
   * Read only in onCreate when no engine exists yet, the same path that later leads to onInit, so
   * getLocaleFromPrefs sees the value set there.
   */
  private static String mPrefLocale;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
    mIsTtsActive = mSharedPrefs.getBoolean("enable_tts", true);

    if (TtsHolder.getTts() == null) {
      try {
        Intent checkIntent = new Intent();
        checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        // Request code 1 must match the check in onActivityResult, which handles only that code.
        startActivityForResult(checkIntent, 1);
      } catch (Exception e) {
        e.printStackTrace();
        // If the check activity cannot be started, TTS is turned off in preferences; mIsTtsActive
        // keeps its value until the next onCreate or onResume reads it again.
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putBoolean("enable_tts", false);
        editor.commit();
      }

      mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
      mPrefLocale = mSharedPrefs.getString("cards_tts_locale", "en-US");
    }
  }


  @Override
  public void onResume() {
    if (mSharedPrefs != null) {
      mIsTtsActive = mSharedPrefs.getBoolean("enable_tts", true);
    }

    super.onResume();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }


  // Activity callbacks -------------------------------------------------------

  @Override
  protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The method is final, so subclasses cannot receive their own activity results here; any
    // request code other than 1 is ignored.
    if (requestCode == 1) {
      if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
        // Avoids creating a second engine if another activity already completed the same check.
        if (TtsHolder.getTts() == null) {  // isn't it initialized already?
          TtsHolder.setTts(new TextToSpeech(getApplicationContext(), this));
        }
      } else if (mIsTtsActive) {

        // ask if user wants to install the TTS voice files
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.tts_prompt))
          .setCancelable(false)
          .setPositiveButton(getString(R.string.yes),
          new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            // Launch Text-To-Speech setup
            Intent dataIntent = new Intent();
            dataIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
            startActivity(dataIntent);
          }
        })
          .setNegativeButton(getString(R.string.no),
          new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            // Declining stores enable_tts as false, so later activities read TTS as off and the
            // prompt is not shown again.
            SharedPreferences.Editor editor = mSharedPrefs.edit();
            editor.putBoolean("enable_tts", false);
            editor.commit();
            dialog.cancel();
          }
        });
        AlertDialog alert = builder.create();
        alert.show();
      }
    }
  }


  /**
   * Sets the TTS language from the locale chosen in the preferences.
   */
  @Override
  public final void onInit(int status) {
    if (status == TextToSpeech.SUCCESS) {
      // A failed language change raises no exception; missing data or an unsupported language is
      // only logged, with no toast and no preference change.
      int result = TtsHolder.getTts().setLanguage(getLocaleFromPrefs());
      if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
        Log.e(TAG, "Language is not available.");
      }

    } else {
      Log.e(TAG, "Could not initialize TextToSpeech.");
      Toast.makeText(this, "Could not initialize TextToSpeech.", Toast.LENGTH_LONG).show();
    }
  }


  // Class methods ------------------------------------------------------------

  protected static final void speak(String text) {
    // Does nothing while the engine is not yet created or the text is null; QUEUE_FLUSH drops
    // anything still queued so only the latest text plays.
    if ((TtsHolder.getTts() != null) && (text != null)) {
      TtsHolder.getTts().speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }
  }

  private static final Locale getLocaleFromPrefs() {
    // Maps the stored tag: "en-US" gives US_LOCALE, "en-UK" gives UK_LOCALE and any other value
    // gives DEFAULT_LOCALE; with no stored value onCreate falls back to "en-US".
    if (mPrefLocale.equals("en-US")) {
      return Constants.US_LOCALE;
    }
    if (mPrefLocale.equals("en-UK")) {
      return Constants.UK_LOCALE;
    }
    return Constants.DEFAULT_LOCALE;
  }


}
