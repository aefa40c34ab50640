/*
 * Holds the three fixed Locale values that other code picks between; Locale.ENGLISH has a language
 * but no country.
 */
package com.mitaria.flashcards.english.fr;

import java.util.Locale;

/**
 * Locales for the English speech (cards_tts_locale "en-US", "en-UK", anything else) and for
 * sorting topic names.
 */
public class Constants {
    public static final Locale US_LOCALE = Locale.US;
    public static final Locale UK_LOCALE = Locale.UK;
    public static final Locale DEFAULT_LOCALE = Locale.ENGLISH;
}
