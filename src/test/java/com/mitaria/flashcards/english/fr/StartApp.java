/*
 * Launches TopicsList once and prints its title, the number of dialogs shown, each topic row's two
 * lines and each options menu title to standard output. It asserts nothing, so it fails only if
 * launching or reading the views throws.
 */
package com.mitaria.flashcards.english.fr;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.mitaria.flashcards.english.fr.CardsActivityTest.text;
import static com.mitaria.flashcards.english.fr.TopicsListTest.*;

/**
 * The host's part only: launches TopicsList under Robolectric and prints what its screen shows.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        TopicsList activity = launch();
        System.out.println("== " + activity.getTitle() + " ==");
        System.out.println("(dialogs shown: " + ShadowDialog.getShownDialogs().size() + ")");
        // Rows are built straight from the adapter through TopicsListTest.row, so every entry
        // prints, not only those laid out on screen.
        for (int i = 0; i < activity.getListAdapter().getCount(); i++) {
            View row = row(activity, i);
            System.out.println(text(row, R.id.text_top) + " / " + text(row, R.id.text_bottom));
        }
        for (String title : menuTitles(activity)) {
            System.out.println("[menu] " + title);
        }
    }
}
