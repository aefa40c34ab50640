/*
 * Shows a deck of flash cards, one per page in a ViewPager, built from a string-array resource,
 * from the saved favorites, or from saved instance state. The card array, pager and hide flags are
 * static, so the nested page fragments read and drive them directly; the array must therefore be
 * filled before the adapter is attached. onResume reloads the hide mode from preferences,
 * migrating an older pair of boolean keys, and restores the last page for the topic. onPause
 * stores that page and the favorites. Each page can hide one side, speak the titleEng text and
 * mark the card as a favorite.
 */
package com.mitaria.flashcards.english.fr;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.ListFragment;
import androidx.viewpager.widget.ViewPager;

import com.mitaria.billing.PurchaseManager;
import com.mitaria.caramel.CaramelIntegration;
import com.mitaria.utils.CardsFavoritesManager;
import com.mitaria.utils.TwoItemElement;
import com.mitaria.utils.Typefaces;
import com.mitaria.utils.Util;

import java.io.Serializable;

public class CardsActivity extends AbstractTtsActivity
{
	/**
	 * Static so that ArrayListFragment, a static nested class, can index the current deck by its
	 * page number; every page count and bounds check is taken from its length.
	 */
	private static CardElem[] mCardArray;
	/**
	 * Static so that the fragments' prev and next buttons can move the pager.
	 */
	private static ViewPager mPager;
	private PagerAdapter mAdapter;
	private String mTopicName;
	private static int mResourceId;
	private String mFont;
	/**
	 * Set by setHideResponseFromPrefs on each resume and read by every page as it is built.
	 */
	private static boolean mIsHideResponse;
	private static boolean mIsHideEnglish;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cards);

		// Kept so that onResume can tell when the font preference has changed and rebuild the
		// pages.
		mFont = mSharedPrefs.getString("pref_font", "JoseFernandez.ttf");
		// Favorites are loaded from preferences before the favorites deck is built below; onPause
		// writes them back.
		CardsFavoritesManager.setFavoritesFromString(mSharedPrefs.getString("PREF_FAVORITE_CARDS", null));
		
		mTopicName = getIntent().getStringExtra("EXTRA_TOPIC_NAME");
		// NO_ARRAY_RES_ID, the favorites row's, means favorites mode; the check that spots the
		// placeholder card below depends on it.
		mResourceId = getIntent().getIntExtra("EXTRA_RESOURCE_ID", TwoItemElement.NO_ARRAY_RES_ID);
		
		// On a fresh creation mPager has not been assigned yet at this point, so the restore that
		// positions the pager is the one in onResume.
		setTopicCurrentStep(); 
		setTitle(mTopicName);
		
		if (savedInstanceState != null) {
			// A restored activity reuses the saved array instead of rereading favorites or
			// resources, so the deck stays the same as before the restart.
			super.onRestoreInstanceState(savedInstanceState);
			
			State state = (State) savedInstanceState.getSerializable(State.CARDS_STATE);
			mCardArray = state.getCardElemArray();
		} else if (mResourceId == TwoItemElement.NO_ARRAY_RES_ID) {
			if (CardsFavoritesManager.FAVORITES.size() == 0) {
				// With no favorites, the deck is a single placeholder card; initView recognises it
				// by comparing its titleEsp with this same string.
				mCardArray = new CardElem[1];
				mCardArray[0] = new CardElem(getString(R.string.my_favorites_empty_card), "");
			} else {
				mCardArray = new CardElem[CardsFavoritesManager.FAVORITES.size()];
				int i = 0;
				for (CardElem cardElem : CardsFavoritesManager.FAVORITES) {
					mCardArray[i] = cardElem;
					i++;
				}
			}
		} else {
			setCardElemsFromStringArray(getResources().getStringArray(mResourceId));
		}		
		
		// The adapter takes the page count once, so mCardArray must be final here.
		mAdapter = new PagerAdapter(getSupportFragmentManager(), mCardArray.length);
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The whole card array goes into the bundle, so a favorites deck survives recreation as it
		// was when saved.
		State state = new State(mCardArray);
		outState.putSerializable(State.CARDS_STATE, state);
		super.onSaveInstanceState(outState);
	}
	
	private void setHideResponseFromPrefs() {
		// Runs once to migrate the old pair of booleans into the single v2 string; the old keys
		// are removed afterwards, so later calls skip this block. For example, hide=true and
		// hideEnglish=false becomes "Cacher français".
		if (mSharedPrefs.contains("pref_hide_flash_card_response")) {			
			mIsHideResponse = mSharedPrefs.getBoolean("pref_hide_flash_card_response", false);
			mIsHideEnglish = mSharedPrefs.getBoolean("pref_hide_english_flash_card_response", true);
			
			String val;
			if (mIsHideResponse && mIsHideEnglish) {
				val = "Cacher anglais";
			} else if (mIsHideResponse && !mIsHideEnglish) {
				val = "Cacher français";
			} else {
				val = "Tout montrer";
			}
			
			SharedPreferences.Editor editor = mSharedPrefs.edit();
			editor.putString("pref_hide_flash_card_response_v2", val);

			editor.remove("pref_hide_flash_card_response");
			editor.remove("pref_hide_english_flash_card_response");
			editor.apply();
		}
		
		String hideResponsePref = mSharedPrefs.getString("pref_hide_flash_card_response_v2", "Tout montrer");

		// "Tout montrer" leaves mIsHideEnglish untouched, since it is only read when hiding.
		if (hideResponsePref.equals("Tout montrer")) {
			mIsHideResponse = false;
		} else if (hideResponsePref.equals("Cacher anglais")) {
			mIsHideResponse = true;
			mIsHideEnglish = true;
		} else {	
			mIsHideResponse = true;
			mIsHideEnglish = false;
		}
	}

	public void onPause()
	{
		// Speech is stopped so it does not continue after the screen leaves.
		TtsHolder.stop();
		
		if (mSharedPrefs != null) {
			saveTopicCurrentStep();
		
			// Save fav cards
			SharedPreferences.Editor editor = mSharedPrefs.edit();
			editor.putString("PREF_FAVORITE_CARDS", CardsFavoritesManager.favoritesToSting());
			// commit writes synchronously, so the favorites are stored before the activity can be
			// killed after pausing.
			editor.commit();
		} 
		
		super.onPause();
	}
	
	public void onResume()
	{
		if (mSharedPrefs != null) {
			String newFont = mSharedPrefs.getString("pref_font", "JoseFernandez.ttf");
			if (mFont != null && !mFont.equals(newFont)) {
				mFont = newFont;
				// A new adapter recreates every page so the new font is applied;
				// setTopicCurrentStep below then moves the pager back to the saved page.
				mAdapter = new PagerAdapter(getSupportFragmentManager(), mCardArray.length);
				mPager.setAdapter(mAdapter);
				if (PurchaseManager.isPremiumVersion(getApplicationContext())) {
					// Only the premium menu is rebuilt, matching the choice made in
					// onCreateOptionsMenu.
					invalidateOptionsMenu();
				}
			}
			setTopicCurrentStep();
			setHideResponseFromPrefs();
		}
		
		super.onResume();
	}
	
	private void setTopicCurrentStep() {
		// Query the current if enabled settings
		if (mPager != null && mSharedPrefs.getBoolean("pref_save_cards_pos", true)) { 
			String key = "topic_pos_" + mTopicName;
			// Positions are stored one-based, so the default 1 opens the first card. A stored 5
			// restores index 4.
			int currentItem = mSharedPrefs.getInt(key, 1);
			mPager.setCurrentItem(currentItem - 1);
		}		
	}
	
	private void saveTopicCurrentStep() {
		if (mSharedPrefs.getBoolean("pref_save_cards_pos", true)) {
			String key = "topic_pos_" + mTopicName;
			SharedPreferences.Editor editor = mSharedPrefs.edit();
			// For example, a pager on index 4 stores 5 under topic_pos_ plus the topic name, so
			// each topic keeps its own position.
			editor.putInt(key, mPager.getCurrentItem() + 1);
			editor.apply();
		}
	}
	
	private void setCardElemsFromStringArray(String[] cardsArray) {
		mCardArray = new CardElem[cardsArray.length];
		
		for (int i = 0; i < cardsArray.length; i++) {
			// Each resource string is parsed into one card, in order, so page i shows string i.
			mCardArray[i] = Util.getCardElemFromString(cardsArray[i]);
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		if (PurchaseManager.isPremiumVersion(getApplicationContext())) {
			inflater.inflate(R.menu.menu_cards_pro, menu);
		} else {
			inflater.inflate(R.menu.menu_cards, menu);
		}
		
	    return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId()) {
			case R.id.settings:
				startActivity(new Intent(this, Preferences.class));
				
				// Runs right after the settings screen is started; the settings themselves take
				// effect in onResume when the user returns.
				CaramelIntegration.showAds();
				
				return true;
			case R.id.go_to_start:
				// Index 0 is the first card; the saved position is overwritten with 1 at the next
				// pause.
				mPager.setCurrentItem(0);
				return true;
			case R.id.share_app:
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_TEXT, getText(R.string.android_market_app_link).toString());
				startActivity(Intent.createChooser(shareIntent, getString(R.string.share_app)));
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private static class State implements Serializable
	{
		private static final String CARDS_STATE = "com.mitaria.CARDS_STATE";
		private static final long serialVersionUID = 1L;
		
		private CardElem[] mCardArray;
		
		public State(CardElem[] cardArray) {
			mCardArray = cardArray;
		}
		
		public CardElem[] getCardElemArray() {
			return mCardArray;
		}
	}
	
	public static class PagerAdapter extends FragmentStatePagerAdapter
	{
		/**
		 * Fixed at construction; onResume builds a new adapter rather than changing this value.
		 */
		private int numItems;
		
		public PagerAdapter(FragmentManager fragmentManager, int numItems) {
			super(fragmentManager);
			this.numItems = numItems;
		}
		
		@Override
		public int getCount() {
			return numItems;
		}

		@Override
		public Fragment getItem(int position) {
			// Each page gets only its index; the card data is read from the static mCardArray when
			// the view is built.
			return ArrayListFragment.newInstance(position);
		}
		
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

	}

	public static class ArrayListFragment extends ListFragment
	{
		private int mNum;
		private static Button mButtonPrev;
		private static Button mButtonNext;
		private static TextView mTvCurrentStep;
		private Button mButtonShowHide;
		private TextView mTvCardNameSpanish;
		private TextView mTvCardNameEng;
		private TextView mTvCardExSpanish;
		private TextView mTvCardExEng;
		private ImageButton mButtonPlay;
		private CheckBox mCbFavorite;
		
		/**
		 * Create a new instance of ArrayListFragment, providing "num" as an argument.
		 */
		static ArrayListFragment newInstance(int num) {
			ArrayListFragment f = new ArrayListFragment();

			Bundle args = new Bundle();
			args.putInt("num", num);
			f.setArguments(args);

			return f;
		}

		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			// Without arguments the page falls back to the first card.
			mNum = getArguments() != null ? getArguments().getInt("num") : 0;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.card, container, false);
			
			initView(v, mNum);

			return v;
		}
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState)
		{
			super.onActivityCreated(savedInstanceState);
			
			// The list adapter is empty and serves only ListFragment's own list handling; the card
			// content comes from the views set up in initView.
			setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new String[]{}));
		}
		
		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			Log.v("FragmentList", "Item clicked: " + id);
		}
		
		private void initView(View v, final int currentStep) {
			mButtonPrev = (Button) v.findViewById(R.id.button_nav_prev);
			// The first card has no previous button and the last card has no next button; the
			// click handlers check the bounds again as well.
			if (currentStep == 0) {
				mButtonPrev.setVisibility(View.INVISIBLE);
			} else {
				mButtonPrev.setTypeface(Typefaces.get(getActivity()));
				mButtonPrev.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						if (currentStep > 0) {
							mPager.setCurrentItem(currentStep - 1);
						}
					}
				});
			}
			
			mButtonNext = (Button) v.findViewById(R.id.button_nav_next);
			if (currentStep == mCardArray.length - 1) {
				mButtonNext.setVisibility(View.INVISIBLE);
			} else {
				mButtonNext.setTypeface(Typefaces.get(getActivity()));
				mButtonNext.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						if (currentStep < mCardArray.length - 1) {							
							mPager.setCurrentItem(currentStep + 1);
						}
					}
				});
			}
			
			mTvCurrentStep = (TextView) v.findViewById(R.id.text_nav_current_step);			
			
			// Shown one-based: index 2 of a 10-card deck reads "3/10".
			String currentStepStr = (currentStep + 1) + "/" + mCardArray.length;
			mTvCurrentStep.setText(currentStepStr);
			
			mButtonShowHide = (Button) v.findViewById(R.id.button_show_hide);
			mButtonShowHide.setTypeface(Typefaces.get(getActivity()));
			mButtonShowHide.setOnClickListener(new View.OnClickListener() {				
				public void onClick(View v) {
					// The button's current label records the state: if it reads "show", the hidden
					// side is revealed, and otherwise it is hidden again.
					if (mButtonShowHide.getText().toString().equals(getString(R.string.show))) {
						setHideResponse(false); // false so we make them visible					
					} else {
						setHideResponse(true); // true so we make them less visible, hide
					}
				}
			});
			
			mTvCardNameSpanish = (TextView) v.findViewById(R.id.card_name_spa);
			mTvCardNameEng = (TextView) v.findViewById(R.id.card_name_eng);
			mTvCardExSpanish = (TextView) v.findViewById(R.id.card_ex_spanish);
			mTvCardExEng = (TextView) v.findViewById(R.id.card_ex_eng);	
			
			mButtonPlay = (ImageButton) v.findViewById(R.id.button_play);
			if (mIsTtsActive) {				
				mButtonPlay.setVisibility(View.VISIBLE);
				
				mButtonPlay.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) 
					{
						// Speaks titleEng, adds exampleEng on a new line only when the card has
						// examples, and turns hyphens into spaces before speaking.
						String textToSay = mCardArray[mNum].titleEng;
						if (mCardArray[mNum].hasExamples) {
							textToSay += "\n" + mCardArray[mNum].exampleEng; 
						}
						textToSay = textToSay.replaceAll("-", " ");
						
						speak(textToSay);
					}
				});				
			} else {
				mButtonPlay.setVisibility(View.INVISIBLE);
			}
			
			mCbFavorite = (CheckBox) v.findViewById(R.id.cb_fav);

			// This guard stops a page index past the end of the array from indexing it; such a
			// page is left unfilled.
			if (mNum < mCardArray.length) {
				if (CardsFavoritesManager.FAVORITES.contains(mCardArray[mNum])) {
					mCbFavorite.setChecked(true);
				} else {
					mCbFavorite.setChecked(false);
				}	
				
				mCbFavorite.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) 
					{
						// Only the in-memory FAVORITES collection changes here; onPause persists
						// it.
						if (mCbFavorite.isChecked()) {
							CardsFavoritesManager.FAVORITES.add(mCardArray[mNum]);
						} else {
							CardsFavoritesManager.FAVORITES.remove(mCardArray[mNum]);
						}
					}
				});
				
				// Empty fields are removed with GONE so they take no room on the card.
				if (mCardArray[mNum].titleEsp.length() > 0) {
					mTvCardNameSpanish.setText(mCardArray[mNum].titleEsp);					
				} else {
					mTvCardNameSpanish.setVisibility(View.GONE);
				}
				
				if (mCardArray[mNum].titleEng.length() > 0) {
					mTvCardNameEng.setText(mCardArray[mNum].titleEng);					
				} else {
					mTvCardNameEng.setVisibility(View.GONE);
				}
				
				if (mCardArray[mNum].exampleEsp.length() > 0) {					
					mTvCardExSpanish.setText(mCardArray[mNum].exampleEsp);					
				} else {
					mTvCardExSpanish.setVisibility(View.GONE);
				}
				
				if (mCardArray[mNum].exampleEng.length() > 0) {					
					mTvCardExEng.setText(mCardArray[mNum].exampleEng);					
				} else {
					mTvCardExEng.setVisibility(View.GONE);
				}
				
				// The hide mode is applied last, after all texts are set, because it changes the
				// visibility of those same views.
				setHideResponse(mIsHideResponse); 
			} 

			// Only the empty-favorites placeholder matches all of these tests. Its message is
			// shown on its own, and the navigation, favorite box and step counter are removed.
			if (mResourceId == TwoItemElement.NO_ARRAY_RES_ID && CardsFavoritesManager.FAVORITES.size() == 0
					&& mCardArray.length == 1 && mCardArray[0].titleEsp.equals(getString(R.string.my_favorites_empty_card))) {
				mTvCardNameSpanish.setVisibility(View.VISIBLE);
				
				v.findViewById(R.id.card_controls).setVisibility(View.GONE); 
				mCbFavorite.setVisibility(View.GONE);
				mTvCurrentStep.setVisibility(View.GONE);
			}
		}
		
		private void setHideResponse(boolean isHideResponse) 
		{		
			// When hiding, the hidden side is made INVISIBLE so the layout keeps its space, while
			// empty fields stay GONE. Examples are changed only when hasExamples is set.
			// mIsHideEnglish chooses whether titleEng or titleEsp is the hidden side.
			if (isHideResponse) {
				mButtonShowHide.setText(R.string.show);
				
				if (mIsHideEnglish) {
					if (mCardArray[mNum].titleEsp.length() == 0) {
						mTvCardNameSpanish.setVisibility(View.GONE);
					} else {
						mTvCardNameSpanish.setVisibility(View.VISIBLE);
					}
					
					if (mCardArray[mNum].titleEng.length() == 0) {
						mTvCardNameEng.setVisibility(View.GONE);
					} else {
						mTvCardNameEng.setVisibility(View.INVISIBLE);
					}

					if (mCardArray[mNum].hasExamples) {						
						if (mCardArray[mNum].exampleEsp.length() == 0) {
							mTvCardExSpanish.setVisibility(View.GONE);
						} else {
							mTvCardExSpanish.setVisibility(View.VISIBLE);
						}
						
						if (mCardArray[mNum].exampleEng.length() == 0) {
							mTvCardExEng.setVisibility(View.GONE);
						} else {
							mTvCardExEng.setVisibility(View.INVISIBLE);
						}
					}
				} else {
					if (mCardArray[mNum].titleEsp.length() == 0) {
						mTvCardNameSpanish.setVisibility(View.GONE);
					} else {
						mTvCardNameSpanish.setVisibility(View.INVISIBLE);
					}
					
					if (mCardArray[mNum].titleEng.length() == 0) {
						mTvCardNameEng.setVisibility(View.GONE);
					} else {
						mTvCardNameEng.setVisibility(View.VISIBLE);
					}
					
					if (mCardArray[mNum].hasExamples) {	
						if (mCardArray[mNum].exampleEsp.length() == 0) {
							mTvCardExSpanish.setVisibility(View.GONE);
						} else {
							mTvCardExSpanish.setVisibility(View.INVISIBLE);
						}
						
						if (mCardArray[mNum].exampleEng.length() == 0) {
							mTvCardExEng.setVisibility(View.GONE);
						} else {
							mTvCardExEng.setVisibility(View.VISIBLE);
						}
					}
				}
			} else {
				// Showing makes only non-empty fields visible, so fields removed as empty in
				// initView stay GONE.
				mButtonShowHide.setText(R.string.hide);
				
				if (mCardArray[mNum].titleEsp.length() > 0) {	
					mTvCardNameSpanish.setVisibility(View.VISIBLE);
				}
				if (mCardArray[mNum].titleEng.length() > 0) {	
					mTvCardNameEng.setVisibility(View.VISIBLE);
				}
				if (mCardArray[mNum].exampleEsp.length() > 0) {	
					mTvCardExSpanish.setVisibility(View.VISIBLE);
				}
				if (mCardArray[mNum].exampleEng.length() > 0) {	
					mTvCardExEng.setVisibility(View.VISIBLE);
				}
			}
		}
		
	}
}
