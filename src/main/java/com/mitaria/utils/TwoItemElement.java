/*
 * A value object for a two-line list row, with optional image and array resource ids that both
 * default to -1 to mean none. Elements sort by textTop alone, using a Collator for
 * Constants.DEFAULT_LOCALE, so lists order by that locale's rules rather than by raw character
 * codes. Elements that differ only in textBottom or the ids compare as 0.
 */
package com.mitaria.utils;

import com.mitaria.flashcards.english.fr.Constants;

import java.text.Collator;

public class TwoItemElement implements Comparable<TwoItemElement>{

  /**
   * One Collator built once for the class and used by every compareTo call.
   */
  private static final Collator COLLATOR = Collator.getInstance(Constants.DEFAULT_LOCALE);

  /**
   * -1 marks "none".
   */
  public static final int NO_IMG = -1;
  /**
   * Same -1 sentinel as NO_IMG, here for the array resource id.
   */
  public static final int NO_ARRAY_RES_ID = -1;

  private String textTop;
  private String textBottom;
  private int imgResId = NO_IMG;
  private int arrayResId = NO_ARRAY_RES_ID;

  /**
   * Leaves both texts null and both ids at -1.
   */
  public TwoItemElement() {
  }

  public TwoItemElement(String textTop, String textBottom) {
    super();
    this.textTop = textTop;
    this.textBottom = textBottom;
  }

  public TwoItemElement(String textTop, String textBottom, int imgResId) {
    super();
    this.textTop = textTop;
    this.textBottom = textBottom;
    this.imgResId = imgResId;
  }

  public TwoItemElement(String textTop, String textBottom, int imgResId, int arrayResId) {
    super();
    this.textTop = textTop;
    this.textBottom = textBottom;
    this.imgResId = imgResId;
    this.arrayResId = arrayResId;
  }

  public void setTextTop(String textTop) {
    this.textTop = textTop;
  }

  public String getTextTop() {
    return textTop;
  }

  public void setTextBottom(String textBottom) {
    this.textBottom = textBottom;
  }

  public String getTextBottom() {
    return textBottom;
  }

  public void setImgResId(int imgResId) {
    this.imgResId = imgResId;
  }

  public int getImgResId() {
    return imgResId;
  }

  public void setArrayResId(int arrayResId) {
    this.arrayResId = arrayResId;
  }

  public int getArrayResId() {
    return arrayResId;
  }

  @Override
  public int compareTo(TwoItemElement that) {
    // Gives a negative, zero or positive result from the Collator; only textTop is compared.
    return COLLATOR.compare(this.textTop, that.getTextTop());
  }

}
