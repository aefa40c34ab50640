/*
 * A TextView that applies the user's chosen font from Typefaces as it is built. All three
 * constructors pass through init.
 */
package com.mitaria.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class FontTextView extends TextView {

  private static Typeface mFont;

  public FontTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  public FontTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public FontTextView(Context context) {
    super(context);
    init(context);
  }

  /**
   * Rewrites the static mFont for every instance before applying it.
   */
  private void init(Context context) {
    mFont = Typefaces.get(context);
    setTypeface(mFont);
  }

}
