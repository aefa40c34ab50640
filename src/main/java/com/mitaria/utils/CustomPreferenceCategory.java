/*
 * A PreferenceCategory header drawn with the font from Typefaces. The font is applied on every API
 * level, but the header colour is set only from Honeycomb on. The static mFont is set again by
 * each constructor.
 */
package com.mitaria.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitaria.flashcards.english.fr.R;

public class CustomPreferenceCategory extends PreferenceCategory {

  private static Typeface mFont;

  public CustomPreferenceCategory(Context context, AttributeSet attrs,
      int defStyle) {
    super(context, attrs, defStyle);
    mFont = Typefaces.get(context);
  }

  public CustomPreferenceCategory(Context context, AttributeSet attrs) {
    super(context, attrs);
    mFont = Typefaces.get(context);
  }

  public CustomPreferenceCategory(Context context) {
    super(context);
    mFont = Typefaces.get(context);
  }

  @Override
  protected View onCreateView(ViewGroup parent) {
    // The cast assumes the category view from the superclass is itself a TextView.
    TextView title = (TextView) super.onCreateView(parent);
    title.setTypeface(mFont);
    // Only the colour depends on the version; the typeface above is set on all levels.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      title.setTextColor(getContext().getResources().getColor(R.color.light_black));
    }
    return title;
  }
}
