/*
 * Holds one process-wide TextToSpeech engine: setTts keeps only the first engine given until
 * shutdown clears it, and stop interrupts only ongoing speech.
 */
package com.mitaria.flashcards.english.fr;

import android.speech.tts.TextToSpeech;

public class TtsHolder {
    private static TextToSpeech mTts;

    public static void setTts(TextToSpeech tts) {
        if (mTts == null)
            mTts = tts;
    }

    public static TextToSpeech getTts() {
        return mTts;
    }

    public static void shutdown() {
        if (mTts != null) {
            mTts.stop();
            mTts.shutdown();
            mTts = null;
        }
    }

    public static void stop() {
        if (mTts != null && mTts.isSpeaking()) {
            mTts.stop();
        }
    }
}
