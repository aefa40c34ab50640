/*
 * Checks the settings screen reached from the TopicsList menu and the effect of a font change on
 * screens that are already open. The first test confirms that the five keys use the custom
 * preference classes and that their rows take the font stored in pref_font. The second changes the
 * font while both activities are paused and expects resume to rebuild the topic rows and the card
 * pages.
 */
package com.mitaria.flashcards.english.fr;

import android.graphics.Typeface;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mitaria.utils.CustomCheckBoxPreference;
import com.mitaria.utils.CustomListPreference;
import com.mitaria.utils.CustomPreferenceCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.mitaria.flashcards.english.fr.CardsActivityTest.*;
import static com.mitaria.flashcards.english.fr.TopicsListTest.launch;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Test
    public void settingsShowTheFiveSettingsInCustomRowsWithTheChosenFont() {
        prefs().edit().putString("pref_font", "Serif").commit();
        TopicsList topics = launch();
        shadowOf(topics).clickMenuItem(R.id.settings);
        Preferences settings = Robolectric.buildActivity(Preferences.class,
                shadowOf(topics).getNextStartedActivity()).setup().get();
        idle();
        // The preferences live in a PreferenceFragment placed in android.R.id.content, so the
        // screen is reached through the fragment manager.
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager()
                .findFragmentById(android.R.id.content);
        PreferenceScreen screen = fragment.getPreferenceScreen();
        assertTrue(screen.getPreference(0) instanceof CustomPreferenceCategory);
        assertTrue(screen.findPreference("pref_font") instanceof CustomListPreference);
        assertTrue(screen.findPreference("pref_hide_flash_card_response_v2") instanceof CustomListPreference);
        assertTrue(screen.findPreference("pref_save_cards_pos") instanceof CustomCheckBoxPreference);
        assertTrue(screen.findPreference("enable_tts") instanceof CustomCheckBoxPreference);
        assertTrue(screen.findPreference("cards_tts_locale") instanceof CustomListPreference);

        ListView rows = fragment.getView().findViewById(android.R.id.list);
        Preference fontRow = screen.findPreference("pref_font");
        // getView builds the row with the list as parent, so the test can read the typeface the
        // custom class applied; "Serif" maps to Typeface.SERIF.
        View row = fontRow.getView(null, rows);
        assertEquals(Typeface.SERIF, ((TextView) row.findViewById(android.R.id.title)).getTypeface());
        TextView category = (TextView) screen.getPreference(0).getView(null, rows);
        assertEquals(Typeface.SERIF, category.getTypeface());
    }

    @Test
    public void aNewFontRebuildsTopicRowsAndCardPages() {
        ActivityController<TopicsList> topics = Robolectric.buildActivity(TopicsList.class).setup();
        ActivityController<CardsActivity> cards = openTopic(BASIC_EXPRESSIONS_ROW);
        // The font is written while both activities are paused, so only their resume can pick up
        // the new value.
        topics.pause();
        cards.pause();
        prefs().edit().putString("pref_font", "Monospace").commit();
        topics.resume();
        cards.resume();
        idle();
        ListView list = topics.get().getListView();
        View row = list.getChildAt(0);
        assertEquals(Typeface.MONOSPACE, ((TextView) row.findViewById(R.id.text_top)).getTypeface());
        View card = page(cards.get());
        assertEquals(Typeface.MONOSPACE, ((TextView) card.findViewById(R.id.card_name_eng)).getTypeface());
        // The cards page stays at 1/5, so rebuilding the pages for the new font does not move the
        // pager.
        assertEquals("1/5", text(card, R.id.text_nav_current_step));
    }
}
