/*
 * Checks the helpers in com.mitaria.utils: parsing and printing card strings, the favorites string
 * and its export, writing and reading files on external storage, choosing a Typeface from
 * pref_font with reuse of a loaded asset font, and the feedback email sent after a confirm dialog.
 */
package com.mitaria.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.mitaria.billing.PurchaseManager;
import com.mitaria.flashcards.english.fr.CardElem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void cardStringsParseByFieldCountAndRoundTrip() {
        // With two fields, titleEsp gets the first, titleEng the second, and hasExamples stays
        // false.
        CardElem plain = Util.getCardElemFromString("chat|cat");
        assertEquals("chat", plain.titleEsp);
        assertEquals("cat", plain.titleEng);
        assertFalse(plain.hasExamples);
        assertEquals("chat|cat", plain.toString());

        // Four fields go in the order titleEsp, exampleEsp, titleEng, exampleEng; toString writes
        // them back in that order, so parsing its output gives an equal card.
        CardElem full = Util.getCardElemFromString("chat|Le chat dort.|cat|The cat sleeps.");
        assertEquals("chat", full.titleEsp);
        assertEquals("Le chat dort.", full.exampleEsp);
        assertEquals("cat", full.titleEng);
        assertEquals("The cat sleeps.", full.exampleEng);
        assertTrue(full.hasExamples);
        assertEquals("chat|Le chat dort.|cat|The cat sleeps.", full.toString());
        assertEquals(full, Util.getCardElemFromString(full.toString()));

        // Three fields fill titleEsp, exampleEsp and titleEng, and leave exampleEng empty.
        CardElem three = Util.getCardElemFromString("chat|Le chat dort.|cat");
        assertEquals("cat", three.titleEng);
        assertEquals("Le chat dort.", three.exampleEsp);
        assertEquals("", three.exampleEng);

        // One field or five fields both yield a card equal to new CardElem("", "").
        assertEquals(new CardElem("", ""), Util.getCardElemFromString("chat"));
        assertEquals(new CardElem("", ""), Util.getCardElemFromString("a|b|c|d|e"));
    }

    @Test
    public void favoritesRoundTripThroughTheirStringAndExportOneLineACard() {
        // Cards are separated by "##" and fields by "|".
        CardsFavoritesManager.setFavoritesFromString("chat|cat##chien|Le chien court.|dog|The dog runs.");
        assertEquals(2, CardsFavoritesManager.FAVORITES.size());
        String saved = CardsFavoritesManager.favoritesToSting();
        // Export prints one line per card in the form "title: title", adding each example in
        // parentheses; the lines are sorted so the check does not rely on their order.
        String[] lines = CardsFavoritesManager.exportFavorites().split("\n");
        Arrays.sort(lines);
        assertArrayEquals(new String[]{"chat: cat", "chien (Le chien court.): dog (The dog runs.)"}, lines);

        // An empty string gives an empty list and an empty favoritesToSting result; loading the
        // saved string restores both cards, and isFavorite matches new instances by content.
        CardsFavoritesManager.setFavoritesFromString("");
        assertTrue(CardsFavoritesManager.FAVORITES.isEmpty());
        assertEquals("", CardsFavoritesManager.favoritesToSting());
        CardsFavoritesManager.setFavoritesFromString(saved);
        assertTrue(CardsFavoritesManager.isFavorite(new CardElem("chien", "dog", "Le chien court.", "The dog runs.")));
        assertTrue(CardsFavoritesManager.isFavorite(new CardElem("chat", "cat")));
    }

    @Test
    public void fileUtilWritesAndReadsBack() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Reading a missing file returns null, and a written file reads back with a newline after
        // its last line.
        assertNull(FileUtil.readFromSdCard("none.txt", "/com.mitaria.flashcards/"));
        assertTrue(FileUtil.writeInSdCard("f.txt", "chat|cat\nchien|dog", "/com.mitaria.flashcards/"));
        assertEquals("chat|cat\nchien|dog\n", FileUtil.readFromSdCard("f.txt", "/com.mitaria.flashcards/"));
    }

    @Test
    public void typefacesFollowTheFontSetting() {
        Activity context = Robolectric.setupActivity(Activity.class);
        // Sans, Serif and Monospace give the matching system faces, and any other plain name gives
        // Typeface.DEFAULT.
        String[] fonts = {"Sans", "Serif", "Monospace", "Other"};
        Typeface[] faces = {Typeface.SANS_SERIF, Typeface.SERIF, Typeface.MONOSPACE, Typeface.DEFAULT};
        for (int i = 0; i < fonts.length; i++) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_font", fonts[i]).commit();
            assertSame(faces[i], Typefaces.get(context));
        }
        // A name ending in .ttf loads an asset font, and a second call returns the same instance;
        // a missing file gives null, and with the key removed a face is still returned.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_font", "CaroHand.ttf").commit();
        Typeface caroHand = Typefaces.get(context);
        assertNotNull(caroHand);
        assertNotSame(Typeface.DEFAULT, caroHand);
        assertSame(caroHand, Typefaces.get(context));
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_font", "Missing.ttf").commit();
        assertNull(Typefaces.get(context));
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove("pref_font").commit();
        assertNotNull(Typefaces.get(context));
    }

    static Intent sendFeedback(Activity activity) {
        Util.sendFeedbackEmail(activity);
        // sendFeedbackEmail first shows a confirm dialog; only its positive button starts the
        // chooser, whose wrapped intent is the mail.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void feedbackMailAsksThenFillsSubjectAddressAndDeviceLines() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Intent mail = sendFeedback(activity);
        assertEquals("Cartes Anglais : vos commentaires", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertArrayEquals(new String[]{"contact@appmaker.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body holds an Android version line and ends with the app version; for a premium
        // user, PLUS is added to the end of both the subject and the body.
        assertTrue(body.contains("Android version: "));
        assertTrue(body.endsWith(" v.4.3"));

        PurchaseManager.setPremiumVersion(activity, true);
        mail = sendFeedback(activity);
        assertEquals("Cartes Anglais : vos commentaires PLUS", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith(" v.4.3 PLUS"));

        Util.sendFeedbackEmail(activity);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button closes the dialog and starts nothing.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(confirm.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
