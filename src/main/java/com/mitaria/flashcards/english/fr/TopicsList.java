/*
 * Shows the list of flashcard topics, opens the card screen for the tapped topic, and manages
 * favorites through an options menu. onCreate builds the topic list once, binds it to a two-line
 * adapter, loads saved favorites from the default shared preferences into the static
 * CardsFavoritesManager, and shows a one-time ads notice to non-premium users. onResume rebuilds
 * the adapter when the pref_font preference changed while another screen was open. Favorites
 * changes made from the menu are written back under the same PREF_FAVORITE_CARDS key that onCreate
 * reads, and the speech engine held by TtsHolder is shut down when this activity is destroyed.
 */
package com.mitaria.flashcards.english.fr;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitaria.ads.AdsListActivity;
import com.mitaria.billing.PurchaseManager;
import com.mitaria.caramel.CaramelIntegration;
import com.mitaria.utils.CardsFavoritesManager;
import com.mitaria.utils.FileUtil;
import com.mitaria.utils.TwoItemArrayAdapter;
import com.mitaria.utils.TwoItemElement;

import java.util.LinkedList;
import java.util.List;

public class TopicsList extends AdsListActivity {
    /**
     * Rows in display order. onListItemClick indexes this list by the tapped position, so it must
     * stay in the same order as the adapter, which is built from this very list.
     */
    private List<TwoItemElement> elems = new LinkedList<>();
    private TwoItemArrayAdapter arrayAdapter;
    /**
     * Value of pref_font captured in onCreate; onResume compares it with the current preference to
     * decide whether the adapter needs rebuilding.
     */
    private String mFont;
    private CaramelIntegration caramelIntegration;

    /**
     * Called only from onCreate and only appends, so a second call would duplicate every row.
     * Favorites is always position 0 and is the one entry built without a string-array resource. A
     * non-premium user gets 44 rows (favorites plus 43 topics); the premium check below adds 5
     * more, for 49. Premium state is read only here, so those rows appear or disappear only when
     * the activity is created again.
     */
    private void initList() {
        // Each entry pairs a label, its _fr counterpart and an icon; topic entries also carry the
        // string-array resource that CardsActivity receives.
        elems.add(new TwoItemElement(getString(R.string.my_favorites),
                getString(R.string.my_favorites_fr),
                R.drawable.favorite_cards));

        elems.add(new TwoItemElement(getString(R.string.basic_expressions),
                getString(R.string.basic_expressions_fr),
                R.drawable.basic_expressions, R.array.basic_expressions));

        elems.add(new TwoItemElement(getString(R.string.greetings),
                getString(R.string.greetings_fr),
                R.drawable.greetings, R.array.greetings));

        elems.add(new TwoItemElement(getString(R.string.numbers),
                getString(R.string.numbers_fr),
                R.drawable.numbers, R.array.numbers));

        elems.add(new TwoItemElement(getString(R.string.numbers2),
                getString(R.string.numbers2_fr),
                R.drawable.numbers2, R.array.numbers2));

        elems.add(new TwoItemElement(getString(R.string.directions),
                getString(R.string.directions_fr),
                R.drawable.directions, R.array.directions));

        elems.add(new TwoItemElement(getString(R.string.on_the_phone),
                getString(R.string.on_the_phone_fr),
                R.drawable.on_the_phone, R.array.on_the_phone));

        elems.add(new TwoItemElement(getString(R.string.time),
                getString(R.string.time_fr),
                R.drawable.time, R.array.time));

        elems.add(new TwoItemElement(getString(R.string.dates),
                getString(R.string.dates_fr),
                R.drawable.dates, R.array.dates));

        elems.add(new TwoItemElement(getString(R.string.the_weather),
                getString(R.string.the_weather_fr),
                R.drawable.the_weather, R.array.the_weather));

        elems.add(new TwoItemElement(getString(R.string.at_the_airport),
                getString(R.string.at_the_airport_fr),
                R.drawable.at_the_airport, R.array.at_the_airport));

        elems.add(new TwoItemElement(getString(R.string.at_the_restaurant),
                getString(R.string.at_the_restaurant_fr),
                R.drawable.at_the_restaurant, R.array.at_the_restaurant));

        elems.add(new TwoItemElement(getString(R.string.at_the_cafe),
                getString(R.string.at_the_cafe_fr),
                R.drawable.at_the_cafe, R.array.at_the_cafe));

        elems.add(new TwoItemElement(getString(R.string.at_the_hotel),
                getString(R.string.at_the_hotel_fr),
                R.drawable.at_the_hotel, R.array.at_the_hotel));

        elems.add(new TwoItemElement(getString(R.string.in_class),
                getString(R.string.in_class_fr),
                R.drawable.in_class, R.array.in_class));

        elems.add(new TwoItemElement(getString(R.string.colors),
                getString(R.string.colors_fr),
                R.drawable.colors, R.array.colors));

        elems.add(new TwoItemElement(getString(R.string.health),
                getString(R.string.health_fr),
                R.drawable.health, R.array.health));

        elems.add(new TwoItemElement(getString(R.string.the_city),
                getString(R.string.the_city_fr),
                R.drawable.the_city, R.array.the_city));

        elems.add(new TwoItemElement(getString(R.string.transport),
                getString(R.string.transport_fr),
                R.drawable.transport, R.array.transport));

        elems.add(new TwoItemElement(getString(R.string.sports),
                getString(R.string.sports_fr),
                R.drawable.sports, R.array.sports));

        elems.add(new TwoItemElement(getString(R.string.animals),
                getString(R.string.animals_fr),
                R.drawable.animals, R.array.animals));

        elems.add(new TwoItemElement(getString(R.string.at_the_market),
                getString(R.string.at_the_market_fr),
                R.drawable.at_the_market, R.array.at_the_market));

        elems.add(new TwoItemElement(getString(R.string.birthday),
                getString(R.string.birthday_fr),
                R.drawable.birthday, R.array.birthday));

        elems.add(new TwoItemElement(getString(R.string.fruits_and_vegetables),
                getString(R.string.fruits_and_vegetables_fr),
                R.drawable.fruits_and_vegetables, R.array.fruits_and_vegetables));

        elems.add(new TwoItemElement(getString(R.string.clothes),
                getString(R.string.clothes_fr),
                R.drawable.clothes, R.array.clothes));

        elems.add(new TwoItemElement(getString(R.string.jobs),
                getString(R.string.jobs_fr),
                R.drawable.jobs, R.array.jobs));

        elems.add(new TwoItemElement(getString(R.string.at_home),
                getString(R.string.at_home_fr),
                R.drawable.at_home, R.array.at_home));

        elems.add(new TwoItemElement(getString(R.string.the_family),
                getString(R.string.the_family_fr),
                R.drawable.the_family, R.array.the_family));

        elems.add(new TwoItemElement(getString(R.string.the_classroom),
                getString(R.string.the_classroom_fr),
                R.drawable.the_classroom, R.array.the_classroom));

        elems.add(new TwoItemElement(getString(R.string.studies),
                getString(R.string.studies_fr),
                R.drawable.studies, R.array.studies));

        elems.add(new TwoItemElement(getString(R.string.the_garden),
                getString(R.string.the_garden_fr),
                R.drawable.the_garden, R.array.the_garden));

        elems.add(new TwoItemElement(getString(R.string.holidays),
                getString(R.string.holidays_fr),
                R.drawable.holidays, R.array.holidays));

        elems.add(new TwoItemElement(getString(R.string.pastimes),
                getString(R.string.pastimes_fr),
                R.drawable.pastimes, R.array.pastimes));

        elems.add(new TwoItemElement(getString(R.string.at_the_beach),
                getString(R.string.at_the_beach_fr),
                R.drawable.at_the_beach, R.array.at_the_beach));

        elems.add(new TwoItemElement(getString(R.string.geography),
                getString(R.string.geography_fr),
                R.drawable.geography, R.array.geography));

        elems.add(new TwoItemElement(getString(R.string.nationalities),
                getString(R.string.nationalities_fr),
                R.drawable.nationalities, R.array.nationalities));

        elems.add(new TwoItemElement(getString(R.string.small_businesses),
                getString(R.string.small_businesses_fr),
                R.drawable.small_businesses, R.array.small_businesses));

        elems.add(new TwoItemElement(getString(R.string.finances),
                getString(R.string.finances_fr),
                R.drawable.finances, R.array.finances));

        elems.add(new TwoItemElement(getString(R.string.the_human_body),
                getString(R.string.the_human_body_fr),
                R.drawable.the_human_body, R.array.the_human_body));

        elems.add(new TwoItemElement(getString(R.string.press),
                getString(R.string.press_fr),
                R.drawable.press, R.array.press));

        elems.add(new TwoItemElement(getString(R.string.television),
                getString(R.string.television_fr),
                R.drawable.television, R.array.television));

        elems.add(new TwoItemElement(getString(R.string.personality),
                getString(R.string.personality_fr),
                R.drawable.personality, R.array.personality));

        elems.add(new TwoItemElement(getString(R.string.physical_description),
                getString(R.string.physical_description_fr),
                R.drawable.physical_description, R.array.physical_description));

        elems.add(new TwoItemElement(getString(R.string.science),
                getString(R.string.science_fr),
                R.drawable.science, R.array.science));

        // Premium topics are appended after all the others, so the positions of earlier rows are
        // the same for every user.
        if (PurchaseManager.isPremiumVersion(getApplicationContext())) {
            elems.add(new TwoItemElement(getString(R.string.the_firm),
                    getString(R.string.the_firm_fr),
                    R.drawable.the_firm, R.array.the_firm));

            elems.add(new TwoItemElement(getString(R.string.love),
                    getString(R.string.love_fr),
                    R.drawable.love, R.array.love));

            elems.add(new TwoItemElement(getString(R.string.religion),
                    getString(R.string.religion_fr),
                    R.drawable.religion, R.array.religion));

            elems.add(new TwoItemElement(getString(R.string.wine),
                    getString(R.string.wine_fr),
                    R.drawable.wine, R.array.wine));

            elems.add(new TwoItemElement(getString(R.string.proverbs),
                    getString(R.string.proverbs_fr),
                    R.drawable.proverbs, R.array.proverbs));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list);
        // elems is filled before the adapter is created so the adapter starts with the full row
        // list; the adapter is also kept in arrayAdapter.
        initList();
        setListAdapter(arrayAdapter = new TwoItemArrayAdapter(this, R.layout.list_item,
                android.R.id.text1, elems, R.layout.list_item_topics));

        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Loads the favorites saved by saveFavoritesInSharedPrefs into the static manager; when
        // nothing has been saved yet, null is passed.
        CardsFavoritesManager.setFavoritesFromString(mSharedPrefs.getString("PREF_FAVORITE_CARDS", null));
        // The notice is shown only when all three hold: not premium, isFirstRun still true (true
        // if never written) and num_execs at most 1 (0 if never written). On a fresh install both
        // defaults apply, the dialog appears and isFirstRun is set to false, so it does not show
        // again. num_execs is not written in this class; if it is already 2 while isFirstRun is
        // still true, the dialog is skipped and the flag stays true.
        if (!PurchaseManager.isPremiumVersion(getApplicationContext())) {
            if (mSharedPrefs.getBoolean("isFirstRun", true)) {
                if (mSharedPrefs.getInt("num_execs", 0) <= 1) {
                    TextView txtView = new TextView(this);
                    final SpannableString s = new SpannableString(
                            "We use device identifiers to personalise content and ads, to provide social media features and to analyse our traffic. We also share such identifiers and other information from your device with our social media, advertising and analytics partners.\n" +
                                    "When you click on advertisements delivered by this app, you will typically be directed to a third party's web page or app and we may pass certain of your information to the third parties operating or hosting theses pages or apps, including device ID, IP address and a list of the apps on your device.\n" +
                                    "For more information on how this app collects, uses and shares your information, and to learn more about information choices, please visit http://appmaker.example/privacy/privacy_policy_app.html\n"+
                                    "If you do not wish to receive ads delivered by this app in the future, please close and delete this app.");
                    // Turns web addresses in the text into clickable spans; the LinkMovementMethod
                    // set below is what makes taps on those spans open the link.
                    Linkify.addLinks(s, Linkify.WEB_URLS);
                    txtView.setText(s);
                    txtView.setMovementMethod(LinkMovementMethod.getInstance());
                    // The OK button has no listener, so it only dismisses the dialog.
                    new AlertDialog.Builder(this).setView(txtView).setPositiveButton(getString(R.string.ok), null).show();
                    // The flag is written right after show(), without waiting for the user to
                    // dismiss the dialog.
                    mSharedPrefs.edit().putBoolean("isFirstRun", false).apply();
                }
            }
        }

        // Same key and default as in onResume, so for a user who never picked a font the two
        // values compare equal there and no rebuild happens.
        mFont = mSharedPrefs.getString("pref_font", "DefaultFont.ttf");

        // Kept in a field for the activity's lifetime and cleared in onDestroy; showAds is then
        // called statically.
        caramelIntegration = new CaramelIntegration(this);
        CaramelIntegration.showAds();
    }

    @Override
    public void onResume() {
        // mSharedPrefs is set in onCreate, which runs before the first onResume; the check avoids
        // a null dereference if it is not set.
        if (mSharedPrefs != null) {
            String currentValue = mSharedPrefs.getString("pref_font", "DefaultFont.ttf");
            // Example: mFont is DefaultFont.ttf, the user picks another font in Preferences and
            // comes back; currentValue differs, so mFont takes the new value and a fresh adapter
            // is set over the same elems, inflating the rows again. If the values match, the
            // existing adapter is kept.
            if (mFont != null && !mFont.equals(currentValue)) {
                mFont = currentValue;

                setListAdapter(arrayAdapter = new TwoItemArrayAdapter(this, R.layout.list_item,
                android.R.id.text1, elems, R.layout.list_item_topics));
            }

            // Forces onCreateOptionsMenu to run again, so a purchase made elsewhere switches the
            // menu to menu_pro; the topic rows themselves are not rebuilt here.
            if (PurchaseManager.isPremiumVersion(getApplicationContext())) {
                this.invalidateOptionsMenu();
            }
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the shared speech engine held in TtsHolder; afterwards a new engine can be
        // stored, since setTts ignores calls while one is held.
        TtsHolder.shutdown();
        super.onDestroy();
        // Cleared after super.onDestroy; this activity keeps no further reference to it.
        caramelIntegration = null;
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // v is checked before building the Intent; when it is null nothing is started, but the
        // superclass is still notified.
        if (null != v) {
            final Intent intent = new Intent(this, CardsActivity.class);
            // position maps straight into elems because the adapter shows elems in the same order.
            // Tapping row 0 sends the favorites label and whatever getArrayResId returns for an
            // element built without an array resource.
            final TwoItemElement te = elems.get(position);

            intent.putExtra("EXTRA_TOPIC_NAME", te.getTextTop());
            intent.putExtra("EXTRA_RESOURCE_ID", te.getArrayResId());
            // Request code 1 is not checked on return; onActivityResult reacts to every result the
            // same way.
            startActivityForResult(intent, 1);
        }
        super.onListItemClick(l, v, position, id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores requestCode, resultCode and data; every return from an activity started here
        // gives the interstitial helper a chance to show an ad.
        maybeShowAdmobInterstitial();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Chooses the menu resource by premium state; onResume calls invalidateOptionsMenu for
        // premium users, so this runs again and picks menu_pro.
        if (PurchaseManager.isPremiumVersion(getApplicationContext())) {
            inflater.inflate(R.menu.menu_pro, menu);
        } else {
            inflater.inflate(R.menu.menu, menu);
        }
        return true;
    }

    /**
     * Writes the current favorites under PREF_FAVORITE_CARDS, the key onCreate reads back. apply()
     * saves asynchronously, and nothing is saved when mSharedPrefs has not been set yet.
     */
    private void saveFavoritesInSharedPrefs() {
        if (mSharedPrefs != null) {
            SharedPreferences.Editor editor = mSharedPrefs.edit();
            editor.putString("PREF_FAVORITE_CARDS", CardsFavoritesManager.favoritesToSting());
            editor.apply();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent sendIntent;
        switch (item.getItemId()) {
            case R.id.settings:
                // Preferences is where pref_font is changed; onResume notices the change when this
                // screen comes back.
                startActivity(new Intent(this, Preferences.class));

                CaramelIntegration.showAds();
                return true;

            case R.id.favorites:

                // Backup and restore go through files, so they are offered only when external
                // storage is mounted.
                boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

                // Export and clear keep indexes 0 and 1 in both arrays, and backup and restore are
                // appended as 2 and 3, so the click handler below can branch on the index alone.
                // Without mounted storage, only indexes 0 and 1 can be chosen.
                CharSequence[] items = {getString(R.string.export_favorites),
                        getString(R.string.clear_favorites)};

                if (isSDPresent) {
                    items = new CharSequence[]{getString(R.string.export_favorites),
                            getString(R.string.clear_favorites),
                            getString(R.string.backup_favorites),
                            getString(R.string.restore_favorites)};
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.manage_favorites));
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {

                        if (item == 0) {
                            // The exported favorites text is sent through the system chooser as
                            // plain text.
                            String exportText = CardsFavoritesManager.exportFavorites();

                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_TEXT, exportText);
                            startActivity(Intent.createChooser(sendIntent, getString(R.string.export_favorites)));
                        } else if (item == 1) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(TopicsList.this);
                            builder.setMessage(getString(R.string.clear_favorites_prompt))
                                    .setCancelable(true)
                                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Replaces the in-memory favorites with those parsed
                                            // from an empty string, then persists the result so
                                            // the change survives a restart.
                                            CardsFavoritesManager.setFavoritesFromString("");
                                            saveFavoritesInSharedPrefs();
                                        }
                                    })
                                    .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                        } else if (item == 2) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(TopicsList.this);
                            builder.setMessage(getString(R.string.backup_favorites_prompt))
                                    .setCancelable(true)
                                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Writes the same string that is stored in preferences
                                            // to french.en.txt under the /com.mitaria.flashcards/
                                            // folder; the toast reports the boolean that FileUtil
                                            // returns.
                                            if (FileUtil.writeInSdCard("french.en.txt", CardsFavoritesManager.favoritesToSting(),
                                                    "/com.mitaria.flashcards/"))
                                                Toast.makeText(getApplicationContext(), R.string.backup_favorites_success, Toast.LENGTH_SHORT).show();
                                            else
                                                Toast.makeText(getApplicationContext(), R.string.backup_favorites_error, Toast.LENGTH_SHORT).show();
                                        }
                                    })
                                    .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                        } else if (item == 3) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(TopicsList.this);
                            builder.setMessage(getString(R.string.restore_favorites_prompt))
                                    .setCancelable(true)
                                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Reads the file written by the backup option, using
                                            // the same name and folder.
                                            String favoritesFromSdCard = FileUtil.readFromSdCard("french.en.txt",
                                                    "/com.mitaria.flashcards/");
                                            // A null result counts as failure and leaves the
                                            // current favorites untouched. Otherwise surrounding
                                            // whitespace is trimmed before parsing, and the
                                            // restored set is persisted at once.
                                            if (favoritesFromSdCard != null) {
                                                CardsFavoritesManager.setFavoritesFromString(favoritesFromSdCard.trim());
                                                saveFavoritesInSharedPrefs();

                                                Toast.makeText(getApplicationContext(),
                                                          R.string.restore_favorites_success, Toast.LENGTH_SHORT).show();
                                            }
                                            else
                                                Toast.makeText(getApplicationContext(),
                                                        R.string.restore_favorites_error, Toast.LENGTH_SHORT).show();
                                        }
                                    })
                                    .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }

                    }
                });

                // The favorites action returns true right after showing the dialog; the choice
                // itself is handled later in the listener.
                AlertDialog alert = builder.create();
                alert.show();

                return true;

            case R.id.share_app:
                sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // Shares the text of the android_market_app_link string resource rather than a
                // link built at run time.
                sendIntent.putExtra(Intent.EXTRA_TEXT, getText(R.string.android_market_app_link).toString());
                startActivity(Intent.createChooser(sendIntent, getString(R.string.share_app)));

                return true;

            default:
                // Menu ids not handled above are passed to the superclass.
                return super.onOptionsItemSelected(item);
        }
    }
}
