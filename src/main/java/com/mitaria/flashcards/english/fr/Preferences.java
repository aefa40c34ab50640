/*
 * Hosts the settings screen built from R.xml.settings, whose values CardsActivity reads back when
 * it resumes. On API 11 and later the screen goes through a styled PreferenceFragment; on older
 * versions the activity loads the XML itself.
 */
package com.mitaria.flashcards.english.fr;

import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.widget.ListView;

public class Preferences extends PreferenceActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			
			// The fragment replaces the whole content view, so nothing else is shown in this
			// activity.
			getFragmentManager().beginTransaction()
						.replace(android.R.id.content, new MyPreferenceFragment())
						.commit();
		} else {
			addPreferencesFromResource(R.xml.settings);			
		}
	}
	
	public static class MyPreferenceFragment extends PreferenceFragment {
		@Override
        public void onCreate(Bundle savedInstanceState) 
		{
			super.onCreate(savedInstanceState);

			addPreferencesFromResource(R.xml.settings);
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState)
		{
			super.onActivityCreated(savedInstanceState);

			// Colors, on the fragment's own list, which exists only once its view is created
			ListView view = (ListView) getView().findViewById(android.R.id.list);
			// The padding and the 1 divider height are given in pixels, not dp.
			if (view != null) {
				getActivity().getWindow().setBackgroundDrawableResource(R.drawable.background);
				view.setBackgroundResource(R.drawable.flashcard_no_lines);
				view.setPadding(25, 10, 20, 20);
				view.setDivider(getResources().getDrawable(R.drawable.divider));
				view.setDividerHeight(1);
				view.setSelector(getResources().getDrawable(R.drawable.cell_pressed));				
			}
			// End Colors
		}
	}
	
	/**
	 * This only defers to the default back behaviour.
	 */
	public void onBackPressed()
	{
		super.onBackPressed();
	}
	
}
