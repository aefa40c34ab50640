/*
 * A CheckBoxPreference whose row takes the font chosen through Typefaces, plus app colours and an
 * app checkbox drawable. Each constructor stores Typefaces.get(context) in a static field that all
 * instances share, so the last one constructed decides the font every later row gets. onCreateView
 * restyles the row that the framework builds only on Honeycomb or newer, and returns it unchanged
 * below that level.
 */
package com.mitaria.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mitaria.flashcards.english.fr.R;

public class CustomCheckBoxPreference extends CheckBoxPreference {

  /**
   * Static, so it is overwritten by every constructor call, not held per instance.
   */
  private static Typeface mFont;

  public CustomCheckBoxPreference(Context context, AttributeSet attrs,
      int defStyle) {
    super(context, attrs, defStyle);
    mFont = Typefaces.get(context);
  }

  public CustomCheckBoxPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    mFont = Typefaces.get(context);
  }

  public CustomCheckBoxPreference(Context context) {
    super(context);
    mFont = Typefaces.get(context);
  }

  @Override
  protected View onCreateView(ViewGroup parent) {
    View view = super.onCreateView(parent);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      // The casts assume the framework row contains the standard android.R.id title, summary and
      // checkbox views.
      TextView title = (TextView) view.findViewById(android.R.id.title);
      title.setTextColor(getContext().getResources().getColor(R.color.light_black));
      title.setTypeface(mFont);

      TextView summary = (TextView) view.findViewById(android.R.id.summary);
      summary.setTextColor(getContext().getResources().getColor(R.color.dark_grey));
      summary.setTypeface(mFont);

      CheckBox checkBox = (CheckBox) view.findViewById(android.R.id.checkbox);
      // Swaps the framework checkbox image for the app's R.drawable.checkbox.
      checkBox.setButtonDrawable(R.drawable.checkbox);
    }

    return view;
  }
}
