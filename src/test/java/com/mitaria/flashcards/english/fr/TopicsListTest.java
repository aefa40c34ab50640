/*
 * Tests TopicsList: its 44 free topic rows led by favorites, the options menu, the
 * manage-favorites dialog with export, backup, clear and restore, app sharing, the first-run
 * dialogs, and when ads appear. Ads are counted as shown AlertDialogs titled "Ad", and the
 * interstitial test seeds num_execs and mLastInterstitialTime before launching. The static helpers
 * launch, row and menuTitles are also used by CardsActivityTest, PreferencesTest and StartApp.
 */
package com.mitaria.flashcards.english.fr;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitaria.billing.PurchaseManager;
import com.mitaria.utils.CardsFavoritesManager;
import com.mitaria.utils.TwoItemArrayAdapter;
import com.mitaria.utils.TwoItemElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static com.mitaria.flashcards.english.fr.CardsActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TopicsListTest {

    static TopicsList launch() {
        TopicsList topics = Robolectric.buildActivity(TopicsList.class).setup().get();
        // setup runs create through resume; idling afterwards shows any dialogs that the launch
        // queued.
        idle();
        return topics;
    }

    static View row(TopicsList topics, int position) {
        ListView list = topics.getListView();
        // Asks the adapter for a new view instead of reading a laid-out child, so any position
        // works, even one that is off screen.
        return list.getAdapter().getView(position, null, list);
    }

    static List<String> menuTitles(android.app.Activity activity) {
        // A RoboMenu filled by onCreateOptionsMenu gives the titles without the activity's real
        // menu.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        String[] titles = new String[menu.size()];
        for (int i = 0; i < titles.length; i++) titles[i] = menu.getItem(i).getTitle().toString();
        return Arrays.asList(titles);
    }

    static int adsShown() {
        int ads = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only dialogs titled "Ad" are counted, so the welcome and privacy dialogs do not add
            // to the total.
            if (dialog instanceof AlertDialog && "Ad".equals(shadowOf((AlertDialog) dialog).getTitle())) ads++;
        }
        return ads;
    }

    static void returnFromTopic(TopicsList topics) {
        ListView list = topics.getListView();
        list.performItemClick(row(topics, 1), 1, 1);
        // Clicking row 1 starts a topic; delivering its result with code 0 and no data is how
        // TopicsList sees the user come back.
        shadowOf(topics).receiveResult(shadowOf(topics).getNextStartedActivity(), 0, null);
        idle();
    }

    @Test
    public void topicListShowsFavoritesThenTheFreeTopicsAndTheMenu() {
        TopicsList topics = launch();
        assertEquals(44, topics.getListAdapter().getCount());
        String[][] expected = {{"My favorites", "Mes favoris"}, {"Basic expressions", "Expressions de base"},
                {"Greetings", "Salutations"}, {"Science", "La science"}};
        // Position 43 is the last free row, so the list ends with Science.
        int[] positions = {0, 1, 2, 43};
        int[] icons = {R.drawable.favorite_cards, R.drawable.basic_expressions, R.drawable.greetings, R.drawable.science};
        for (int i = 0; i < positions.length; i++) {
            View row = row(topics, positions[i]);
            assertEquals(expected[i][0], text(row, R.id.text_top));
            assertEquals(expected[i][1], text(row, R.id.text_bottom));
            assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.image_list_item)).getDrawable())
                    .getCreatedFromResId());
        }
        assertEquals(Arrays.asList("Paramètres", "Gérer les favoris", "Partager l'application"), menuTitles(topics));
    }

    @Test
    public void aRecycledRowForAnItemWithoutImageShowsNoImage() {
        TopicsList topics = launch();
        TwoItemArrayAdapter adapter = (TwoItemArrayAdapter) topics.getListAdapter();
        adapter.add(new TwoItemElement("Top", "Bottom"));
        // Row 0 has an image; reusing it as convertView for the new item at position 44, which has
        // none, must clear that image.
        View recycled = adapter.getView(44, row(topics, 0), topics.getListView());
        assertNull(((ImageView) recycled.findViewById(R.id.image_list_item)).getDrawable());
    }

    static AlertDialog favoritesDialog(TopicsList topics) {
        shadowOf(topics).clickMenuItem(R.id.favorites);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void manageFavoritesExportsBacksUpClearsAndRestores() {
        prefs().edit().putString("PREF_FAVORITE_CARDS",
                "Oui|Yes##Merci|Merci beaucoup.|Thank you|Thank you very much.").commit();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TopicsList topics = launch();
        // With storage mounted the dialog has four items, clicked below as 0 export, 1 clear, 2
        // back up and 3 restore.
        assertEquals(4, shadowOf(favoritesDialog(topics)).getItems().length);

        shadowOf(favoritesDialog(topics)).clickOnItem(0);
        // Export goes through a chooser whose wrapped intent carries one line per card; the lines
        // are sorted so the check does not rely on their order.
        Intent send = shadowOf(topics).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String[] lines = send.getStringExtra(Intent.EXTRA_TEXT).split("\n");
        Arrays.sort(lines);
        assertArrayEquals(new String[]{"Merci (Merci beaucoup.): Thank you (Thank you very much.)", "Oui: Yes"}, lines);

        shadowOf(favoritesDialog(topics)).clickOnItem(2);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Favoris sauvegardés", ShadowToast.getTextOfLatestToast());
        // Restore later reads this same file; deleting it makes the last restore report that no
        // backup was found.
        File backup = new File(Environment.getExternalStorageDirectory(), "com.mitaria.flashcards/french.en.txt");
        assertTrue(backup.exists());

        shadowOf(favoritesDialog(topics)).clickOnItem(1);
        press(AlertDialog.BUTTON_POSITIVE);
        // Clearing leaves an empty string in the preference rather than removing the key, and it
        // empties the in-memory list.
        assertEquals("", prefs().getString("PREF_FAVORITE_CARDS", null));
        assertTrue(CardsFavoritesManager.FAVORITES.isEmpty());

        shadowOf(favoritesDialog(topics)).clickOnItem(3);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Favoris restaurés", ShadowToast.getTextOfLatestToast());
        assertEquals(2, CardsFavoritesManager.FAVORITES.size());
        assertEquals(2, prefs().getString("PREF_FAVORITE_CARDS", "").split("##").length);

        assertTrue(backup.delete());
        shadowOf(favoritesDialog(topics)).clickOnItem(3);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Aucune sauvegarde des favoris trouvée", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutStorageFavoritesOfferOnlyExportAndClear() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // With storage unmounted, backup and restore are dropped, leaving only export and clear.
        assertEquals(2, shadowOf(favoritesDialog(launch())).getItems().length);
    }

    @Test
    public void shareAppStartsAChooserWithTheStoreLinkOnBothScreens() {
        String link = RuntimeEnvironment.getApplication().getString(R.string.android_market_app_link);
        TopicsList topics = launch();
        shadowOf(topics).clickMenuItem(R.id.share_app);
        Intent chooser = shadowOf(topics).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(link, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        CardsActivity cards = openTopic(BASIC_EXPRESSIONS_ROW).get();
        shadowOf(cards).clickMenuItem(R.id.share_app);
        Intent next;
        // CardsActivity also starts other activities, such as the TTS data check, so started
        // intents are skipped until the chooser appears.
        do next = shadowOf(cards).getNextStartedActivity(); while (!Intent.ACTION_CHOOSER.equals(next.getAction()));
        assertEquals(link, ((Intent) next.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void firstRunShowsWelcomeAndPrivacyNoticeOnce() {
        launch();
        // The first launch counts one run, clears isFirstRun and shows two dialogs: the welcome
        // message, then a notice whose text holds a clickable link.
        assertEquals(1, prefs().getInt("num_execs", 0));
        assertFalse(prefs().getBoolean("isFirstRun", true));
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        assertEquals(2, shown.size());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.welcome),
                shadowOf((AlertDialog) shown.get(0)).getMessage());
        TextView notice = (TextView) shadowOf((AlertDialog) shown.get(1)).getView();
        assertTrue(notice.getMovementMethod() instanceof LinkMovementMethod);
        URLSpan[] links = ((android.text.Spanned) notice.getText()).getSpans(0, notice.length(), URLSpan.class);
        assertEquals("http://appmaker.example/privacy/privacy_policy_app.html", links[0].getURL());

        // A second launch raises num_execs to 2, while the total of shown dialogs stays 2, so no
        // dialog opened on that launch.
        launch();
        assertEquals(2, prefs().getInt("num_execs", 0));
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void adsShowFromTheSettingsMenusForFreeUsersOnly() {
        TopicsList topics = launch();
        shadowOf(topics).clickMenuItem(R.id.settings);
        // Choosing settings starts Preferences and also shows an ad dialog, from TopicsList and
        // from CardsActivity alike; once premium, no further ad appears.
        assertEquals(Preferences.class.getName(), shadowOf(topics).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, adsShown());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        idle();
        shadowOf(openTopic(BASIC_EXPRESSIONS_ROW).get()).clickMenuItem(R.id.settings);
        assertEquals(2, adsShown());

        PurchaseManager.setPremiumVersion(RuntimeEnvironment.getApplication(), true);
        shadowOf(launch()).clickMenuItem(R.id.settings);
        assertEquals(2, adsShown());
    }

    /** Launches for the n-th time, the last interstitial hoursAgo ago, and returns from a topic 6 times. */
    static int interstitialsAfterSixReturns(int launch, int hoursAgo) {
        // num_execs is set one below the wanted launch because launching adds one; the last
        // interstitial time is placed hoursAgo hours in the past.
        prefs().edit().putInt("num_execs", launch - 1)
                .putLong("mLastInterstitialTime", System.currentTimeMillis() - hoursAgo * 3600000L).commit();
        TopicsList topics = launch();
        int before = adsShown();
        // Any dialog still open is dismissed after each return, so the next return starts with
        // none showing.
        for (int i = 0; i < 6; i++) {
            returnFromTopic(topics);
            AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
            if (ad != null) ad.dismiss();
            idle();
        }
        return adsShown() - before;
    }

    @Test
    public void interstitialEveryThirdReturnFromTheThirdLaunchAtMostHourly() {
        // On the third launch with the last ad two hours back, six returns give one ad; on the
        // second launch, or with the last ad at the current time, they give none.
        assertEquals(1, interstitialsAfterSixReturns(3, 2));
        assertEquals(0, interstitialsAfterSixReturns(2, 2));
        assertEquals(0, interstitialsAfterSixReturns(3, 0));
    }

    @Test
    public void premiumAddsTheFiveTopicsAndDropsWelcomeCounterAndAds() {
        PurchaseManager.setPremiumVersion(RuntimeEnvironment.getApplication(), true);
        TopicsList topics = launch();
        // Premium lists 49 rows, the 44 free ones plus five more at positions 44 to 48. It shows
        // no dialogs, keeps num_execs at 0, and shows no ad when a premium topic opens.
        assertEquals(49, topics.getListAdapter().getCount());
        assertEquals("The firm", text(row(topics, 44), R.id.text_top));
        assertEquals("Proverbs", text(row(topics, 48), R.id.text_top));
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        assertEquals(0, prefs().getInt("num_execs", 0));
        assertEquals(3, menuTitles(topics).size());

        CardsActivity proverbs = openTopic(48).get();
        assertEquals("Proverbs", proverbs.getTitle().toString());
        assertEquals("1/4", text(page(proverbs), R.id.text_nav_current_step));
        assertEquals(0, adsShown());
    }
}
