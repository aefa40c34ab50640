/*
 * Exercises CardsActivity end to end under Robolectric: each test reaches a deck by launching
 * TopicsList, clicking a row and building the activity from the intent it started, then reads the
 * page the ViewPager shows. The tests cover paging and the go-to-start item, the hide-answer
 * setting and its migration from two old booleans, the saved position, favorites, and
 * text-to-speech from the data check to speaking. The static helpers are reused by PreferencesTest
 * and TopicsListTest.
 */
package com.mitaria.flashcards.english.fr;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.mitaria.utils.CardsFavoritesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CardsActivityTest {

    /**
     * Row positions in the topic list: favorites come first, then the topics in list order;
     * NUMBERS2_ROW is the deck whose first card speaks "twenty one".
     */
    static final int FAVORITES_ROW = 0, BASIC_EXPRESSIONS_ROW = 1, NUMBERS2_ROW = 4;

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Runs every task queued on the main looper; this is how clicks, page changes and dialog
     * results take effect before the next assertion.
     */
    static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Before
    public void freshState() {
        // TtsHolder and CardsFavoritesManager keep static state that outlives an activity, so each
        // test starts with no engine and no favorites in memory.
        TtsHolder.shutdown();
        CardsFavoritesManager.setFavoritesFromString(null);
    }

    /** Taps the topic row at this position of a new TopicsList and opens the cards it starts. */
    static ActivityController<CardsActivity> openTopic(int position) {
        TopicsList topics = TopicsListTest.launch();
        // The item click starts the cards activity for that topic; its intent is then fetched and
        // used to build a real CardsActivity through setup.
        topics.getListView().performItemClick(TopicsListTest.row(topics, position), position, position);
        ActivityController<CardsActivity> cards =
                Robolectric.buildActivity(CardsActivity.class, shadowOf(topics).getNextStartedActivity()).setup();
        idle();
        return cards;
    }

    /** The page the pager shows now. */
    static View page(CardsActivity activity) {
        ViewPager pager = activity.findViewById(R.id.pager);
        // The ViewPager also keeps neighbour pages as children, so the shown page is picked by its
        // step label: current item 2 matches a label starting with "3/".
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (text(child, R.id.text_nav_current_step).startsWith((pager.getCurrentItem() + 1) + "/")) return child;
        }
        throw new AssertionError("no page shown");
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    static int visibility(View page, int id) {
        return page.findViewById(id).getVisibility();
    }

    static void click(View page, int id) {
        page.findViewById(id).performClick();
        idle();
    }

    @Test
    public void studyTopicPagesThroughTheDeck() {
        CardsActivity activity = openTopic(BASIC_EXPRESSIONS_ROW).get();
        assertEquals("Basic expressions", activity.getTitle().toString());
        View card = page(activity);
        assertEquals("1/5", text(card, R.id.text_nav_current_step));
        assertEquals("Oui", text(card, R.id.card_name_spa));
        assertEquals("Yes", text(card, R.id.card_name_eng));
        // The deck has five cards; on the first page the previous button is invisible, and a card
        // without examples hides the English example view.
        assertEquals(View.GONE, visibility(card, R.id.card_ex_eng));
        assertEquals(View.INVISIBLE, visibility(card, R.id.button_nav_prev));
        // Three next clicks move from 1/5 to 4/5, which is a card that carries example sentences.
        for (int i = 0; i < 3; i++) click(page(activity), R.id.button_nav_next);
        card = page(activity);
        assertEquals("4/5", text(card, R.id.text_nav_current_step));
        assertEquals("Merci beaucoup pour votre aide.", text(card, R.id.card_ex_spanish));
        assertEquals("Thank you very much for your help.", text(card, R.id.card_ex_eng));
        click(card, R.id.button_nav_prev);
        assertEquals("3/5", text(page(activity), R.id.text_nav_current_step));
        click(page(activity), R.id.button_nav_next);
        click(page(activity), R.id.button_nav_next);
        // On the last page, 5/5, the next button becomes invisible rather than gone.
        assertEquals(View.INVISIBLE, visibility(page(activity), R.id.button_nav_next));
        shadowOf(activity).clickMenuItem(R.id.go_to_start);
        idle();
        assertEquals("1/5", text(page(activity), R.id.text_nav_current_step));
    }

    @Test
    public void hideAnswerHidesTheChosenSideAndTheButtonFlipsIt() {
        // "Cacher anglais" hides the English side; the show-hide button reveals it and relabels
        // itself, and a second press hides it again.
        prefs().edit().putString("pref_hide_flash_card_response_v2", "Cacher anglais").commit();
        View card = page(openTopic(BASIC_EXPRESSIONS_ROW).get());
        assertEquals(View.VISIBLE, visibility(card, R.id.card_name_spa));
        assertEquals(View.INVISIBLE, visibility(card, R.id.card_name_eng));
        click(card, R.id.button_show_hide);
        assertEquals(View.VISIBLE, visibility(card, R.id.card_name_eng));
        assertEquals("Cacher", text(card, R.id.button_show_hide));
        click(card, R.id.button_show_hide);
        assertEquals(View.INVISIBLE, visibility(card, R.id.card_name_eng));

        // With "Tout montrer" both sides stay visible.
        prefs().edit().putString("pref_hide_flash_card_response_v2", "Tout montrer").commit();
        card = page(openTopic(BASIC_EXPRESSIONS_ROW).get());
        assertEquals(View.VISIBLE, visibility(card, R.id.card_name_spa));
        assertEquals(View.VISIBLE, visibility(card, R.id.card_name_eng));
    }

    @Test
    public void oldHideSettingsTurnIntoTheV2ValueOnce() {
        // Old values true and false map to "Cacher français"; opening a deck writes the v2 value
        // and removes both old keys, so the mapping runs only once.
        prefs().edit().putBoolean("pref_hide_flash_card_response", true)
                .putBoolean("pref_hide_english_flash_card_response", false).commit();
        View card = page(openTopic(BASIC_EXPRESSIONS_ROW).get());
        assertEquals("Cacher français", prefs().getString("pref_hide_flash_card_response_v2", null));
        assertFalse(prefs().contains("pref_hide_flash_card_response"));
        assertFalse(prefs().contains("pref_hide_english_flash_card_response"));
        assertEquals(View.INVISIBLE, visibility(card, R.id.card_name_spa));
        assertEquals(View.VISIBLE, visibility(card, R.id.card_name_eng));
    }

    @Test
    public void keepMyPlaceReopensOnTheSameCardUnlessTurnedOff() {
        ActivityController<CardsActivity> cards = openTopic(BASIC_EXPRESSIONS_ROW);
        click(page(cards.get()), R.id.button_nav_next);
        click(page(cards.get()), R.id.button_nav_next);
        // Destroying the activity saves the position under "topic_pos_" plus the title; after two
        // next clicks it stores 3, and the next open shows 3/5.
        cards.pause().stop().destroy();
        assertEquals(3, prefs().getInt("topic_pos_Basic expressions", 0));
        assertEquals("3/5", text(page(openTopic(BASIC_EXPRESSIONS_ROW).get()), R.id.text_nav_current_step));

        // With pref_save_cards_pos false, the saved value is ignored and the deck opens at 1/5.
        prefs().edit().putBoolean("pref_save_cards_pos", false).commit();
        assertEquals("1/5", text(page(openTopic(BASIC_EXPRESSIONS_ROW).get()), R.id.text_nav_current_step));
    }

    @Test
    public void checkedCardsBecomeTheFavoritesDeck() {
        ActivityController<CardsActivity> cards = openTopic(BASIC_EXPRESSIONS_ROW);
        click(page(cards.get()), R.id.cb_fav);
        click(page(cards.get()), R.id.button_nav_next);
        click(page(cards.get()), R.id.cb_fav);
        // Pausing writes the checked cards to PREF_FAVORITE_CARDS as entries joined by "##", two
        // here.
        cards.pause();
        assertEquals(2, prefs().getString("PREF_FAVORITE_CARDS", "").split("##").length);
        cards.stop().destroy();
        // Clearing the in-memory list means the favorites deck can only get its cards from the
        // saved preference.
        CardsFavoritesManager.setFavoritesFromString(null);

        CardsActivity favorites = openTopic(FAVORITES_ROW).get();
        assertEquals("My favorites", favorites.getTitle().toString());
        View card = page(favorites);
        assertEquals("1/2", text(card, R.id.text_nav_current_step));
        // The check accepts either checked card first, so it does not depend on the order in which
        // favorites come back.
        assertTrue(text(card, R.id.card_name_spa).equals("Oui") || text(card, R.id.card_name_spa).equals("Non"));
    }

    @Test
    public void noFavoritesShowOneMessageCardWithoutControls() {
        View card = page(openTopic(FAVORITES_ROW).get());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.my_favorites_empty_card),
                text(card, R.id.card_name_spa));
        // An empty favorites deck shows a single message card with the controls, checkbox and step
        // label gone.
        assertEquals(View.GONE, visibility(card, R.id.card_controls));
        assertEquals(View.GONE, visibility(card, R.id.cb_fav));
        assertEquals(View.GONE, visibility(card, R.id.text_nav_current_step));
    }

    /** Presses a button of the dialog shown last. */
    static void press(int which) {
        // Acts on the last dialog shown, so call it right after the dialog opens.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    /** Answers the TTS data check as the system would. */
    static void answerTtsCheck(CardsActivity activity, int result) {
        // Opening a deck starts the TTS data check for a result; receiveResult answers it as the
        // system would, and idling lets the activity act on the answer.
        Intent check = shadowOf(activity).getNextStartedActivity();
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
        shadowOf(activity).receiveResult(check, result, new Intent());
        idle();
    }

    @Test
    public void playSpeaksTheEnglishSideInTheChosenLocale() {
        // "en-UK" selects Locale.UK; the engine's init listener has to be fired by hand before the
        // language is applied.
        prefs().edit().putString("cards_tts_locale", "en-UK").commit();
        CardsActivity activity = openTopic(NUMBERS2_ROW).get();
        answerTtsCheck(activity, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
        TextToSpeech tts = TtsHolder.getTts();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(Locale.UK, shadowOf(tts).getCurrentLanguage());
        // Play speaks the English title of a card without examples.
        click(page(activity), R.id.button_play);
        assertEquals("twenty one", shadowOf(tts).getLastSpokenText());

        CardsActivity withExample = openTopic(BASIC_EXPRESSIONS_ROW).get();
        for (int i = 0; i < 3; i++) click(page(withExample), R.id.button_nav_next);
        // For a card with examples, the English title and the English example are spoken together,
        // joined by a newline.
        click(page(withExample), R.id.button_play);
        assertEquals("Thank you\nThank you very much for your help.", shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void ttsLocaleFollowsTheSetting() {
        // Any value other than en-US or en-UK, here fr-FR, falls back to Locale.ENGLISH; the
        // holder is shut down on each round so a new engine reads the setting.
        String[] settings = {"en-US", "en-UK", "fr-FR"};
        Locale[] locales = {Locale.US, Locale.UK, Locale.ENGLISH};
        for (int i = 0; i < settings.length; i++) {
            TtsHolder.shutdown();
            prefs().edit().putString("cards_tts_locale", settings[i]).commit();
            answerTtsCheck(openTopic(BASIC_EXPRESSIONS_ROW).get(), TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
            shadowOf(TtsHolder.getTts()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
            assertEquals(locales[i], shadowOf(TtsHolder.getTts()).getCurrentLanguage());
        }
    }

    @Test
    public void missingVoiceDataPromptsToInstallOrTurnsSpeechOff() {
        CardsActivity activity = openTopic(BASIC_EXPRESSIONS_ROW).get();
        answerTtsCheck(activity, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL);
        // A failing data check creates no engine and shows a dialog. Its positive button starts
        // the install-data activity; its negative button turns enable_tts off, and later decks
        // then hide the play button.
        assertNull(TtsHolder.getTts());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA,
                shadowOf(activity).getNextStartedActivity().getAction());

        answerTtsCheck(openTopic(BASIC_EXPRESSIONS_ROW).get(), TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL);
        press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(prefs().getBoolean("enable_tts", true));
        assertEquals(View.INVISIBLE, visibility(page(openTopic(BASIC_EXPRESSIONS_ROW).get()), R.id.button_play));
    }
}
