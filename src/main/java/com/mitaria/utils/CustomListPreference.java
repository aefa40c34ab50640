/*
 * A ListPreference whose row uses the font from Typefaces and app colours for its title and
 * summary. As in the other preference classes, the static mFont is rewritten by each constructor,
 * and the styling in onCreateView applies only from Honeycomb on.
 */
package com.mitaria.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitaria.flashcards.english.fr.R;

public class CustomListPreference extends ListPreference {

  /**
   * Shared across instances, so the last constructor call decides the font.
   */
  private static Typeface mFont;

  public CustomListPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    mFont = Typefaces.get(context);
  }

  public CustomListPreference(Context context) {
    super(context);
    mFont = Typefaces.get(context);
  }

  @Override
  protected View onCreateView(ViewGroup parent) {
    View view = super.onCreateView(parent);
    // Below Honeycomb the framework row is returned without changes.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      TextView title = (TextView) view.findViewById(android.R.id.title);
      title.setTextColor(getContext().getResources().getColor(R.color.light_black));
      title.setTypeface(mFont);

      TextView summary = (TextView) view.findViewById(android.R.id.summary);
      summary.setTextColor(getContext().getResources().getColor(R.color.dark_grey));
      summary.setTypeface(mFont);
    }

    return view;
  }
}
