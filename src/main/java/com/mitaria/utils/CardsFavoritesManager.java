/*
 * Keeps the favourite cards in one static set shared by every caller, and converts that set to and
 * from a single string whose entries are joined by "##". setFavoritesFromString replaces the set's
 * contents from such a string, favoritesToSting builds that string, and addToFavorites and
 * removeFromFavorites change the same set. exportFavorites renders the set as readable text with
 * one line per card. HashSet order is undefined, so the order of entries in both outputs is
 * undefined too.
 */
package com.mitaria.utils;

import com.mitaria.flashcards.english.fr.CardElem;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class CardsFavoritesManager {

  private static final String SEP_FAVS = "##";

  /**
   * Public and mutable, so any class can change it; membership depends on CardElem's equals and
   * hashCode, as HashSet uses them.
   */
  public static Set<CardElem> FAVORITES = new HashSet<CardElem>();

  public static boolean isFavorite(CardElem cardElem) {
    return FAVORITES.contains(cardElem);
  }

  public static void setFavoritesFromString(String favsString) {
    // Cleared before the null check, so a null or empty string leaves no favourites rather than
    // the previous ones.
    FAVORITES.clear();
    if (favsString == null || favsString.length() == 0) {
      return;
    }

    // "##" is read as a regex and trailing empty pieces are dropped, so "a##b" yields "a" and "b",
    // and a string with no separator yields one entry.
    String[] favs = favsString.split(SEP_FAVS);
    for (int i = 0; i < favs.length; i++) {
      FAVORITES.add(Util.getCardElemFromString(favs[i]));
    }
  }

  public static String favoritesToSting() {
    if (FAVORITES == null) {
      return null;
    }

    StringBuilder str = new StringBuilder();
    Iterator<CardElem> itCardsElem = FAVORITES.iterator();
    while (itCardsElem.hasNext()) {
      str.append(itCardsElem.next().toString());
      // The separator goes only between entries, so three cards give "a##b##c", with no trailing
      // "##" for split to see.
      if (itCardsElem.hasNext())
        str.append(SEP_FAVS);
    }
    return str.toString();
  }

  public static void addToFavorites(CardElem cardElem) {
    FAVORITES.add(cardElem);
  }

  public static void removeFromFavorites(CardElem cardElem) {
    FAVORITES.remove(cardElem);
  }

  public static String exportFavorites() {
    StringBuilder str = new StringBuilder();
    Iterator<CardElem> itCardsElem = FAVORITES.iterator();
    while (itCardsElem.hasNext()) {
      CardElem cardElem = itCardsElem.next();
      // With examples a line reads "titleEsp (exampleEsp): titleEng (exampleEng)"; without them it
      // reads "titleEsp: titleEng".
      StringBuilder name = new StringBuilder(cardElem.titleEsp);
      if (cardElem.hasExamples) {
        name.append(" (");
        name.append(cardElem.exampleEsp);
        name.append(')');
      }
      name.append(": ");
      name.append(cardElem.titleEng);
      if (cardElem.hasExamples) {
        name.append(" (");
        name.append(cardElem.exampleEng);
        name.append(')');
      }
      str.append(name);
      if (itCardsElem.hasNext())
        str.append("\n");
    }

    return str.toString();
  }

}
