package com.mitaria.ads;

import android.app.ListActivity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.mitaria.billing.PurchaseManager;
import com.mitaria.caramel.CaramelIntegration;
import com.mitaria.flashcards.english.fr.R;
import com.mitaria.utils.Util;

public class AdsListActivity extends ListActivity {

	protected static final int MIN_NUM_EXECS_FOR_INT = 2;

	private static final int NUM_SEARCH_FOR_INT = 3;

	protected SharedPreferences mSharedPrefs;
	protected int mNumExecs = 0;
	private long mLastInterstitialTime = 0;

	private static int mNumSearchSession;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor edit = mSharedPrefs.edit();

		if (!PurchaseManager.isPremiumVersion(getApplicationContext())) {
			// Defaulting to now means a fresh install counts as just having seen an interstitial,
			// so the hour gap starts from first launch.
			mLastInterstitialTime = mSharedPrefs.getLong("mLastInterstitialTime", System.currentTimeMillis());

			mNumExecs = mSharedPrefs.getInt("num_execs", 0);
			mNumExecs++;
			edit.putInt("num_execs", mNumExecs);

			// First run: the counter has just been incremented to 1
			if (mNumExecs == 1) {
				Util.showInfoDialog(this, R.string.welcome);
			}
			edit.commit();

			// Interstitials start only from the third launch.
			if (mNumExecs > MIN_NUM_EXECS_FOR_INT) {
				initInterstitials();
			}
		}
	}

	// Every NUM_SEARCH_FOR_INT-th return from a topic, from the third launch, at least an hour apart
	protected void maybeShowAdmobInterstitial() {
		if (mNumExecs > MIN_NUM_EXECS_FOR_INT) {
			mNumSearchSession++;
			if (mNumSearchSession % NUM_SEARCH_FOR_INT == 0 && isAtLeastHoursDiff(1)
					&& CaramelIntegration.showAds()) {
				mLastInterstitialTime = System.currentTimeMillis();
			}
		}
	}

	private void initInterstitials() {
		mNumSearchSession = 0;
	}

	// True if at least the given number of hours have passed since the last interstitial
	private boolean isAtLeastHoursDiff(int hours) {
		// The product is int milliseconds: 3 hours adds 10,800,000, and hours must stay under 597
		// to avoid overflow.
		return (mLastInterstitialTime + hours * 60 * 60 * 1000) < System.currentTimeMillis();
	}

	@Override
	protected void onDestroy() {
		if (!PurchaseManager.isPremiumVersion(getApplicationContext())) {
			if(mSharedPrefs!=null){
				SharedPreferences.Editor edit = mSharedPrefs.edit();
				// Leaving the screen stamps the current time, so the hour gap runs from the end of
				// the last session.
				edit.putLong("mLastInterstitialTime", System.currentTimeMillis());
				edit.apply();
			}
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
