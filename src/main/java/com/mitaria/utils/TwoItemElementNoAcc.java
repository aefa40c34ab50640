/*
 * A TwoItemElement that carries an extra text, set after construction. compareTo does not use this
 * text, so it has no effect on sort order.
 */
package com.mitaria.utils;

public class TwoItemElementNoAcc extends TwoItemElement {

  private String auxTextNoAccents;

  public TwoItemElementNoAcc(String textTop, String textBottom) {
    super(textTop, textBottom);
  }

  public void setAuxTextNoAccents(String auxTextNoAccents) {
    this.auxTextNoAccents = auxTextNoAccents;
  }

  public String getAuxTextNoAccents() {
    return auxTextNoAccents;
  }
}
