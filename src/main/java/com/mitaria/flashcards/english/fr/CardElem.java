/*
 * Holds one flashcard, a term on each side with an optional example sentence per side, and turns
 * it into a pipe-separated line. The two constructors fix whether examples exist, and toString,
 * equals and hashCode all take hasExamples into account along with the four strings.
 */
package com.mitaria.flashcards.english.fr;

import java.io.Serializable;

public class CardElem implements Serializable {
    /**
     * A fixed stream version keeps serialized cards readable after changes that Java serialization
     * treats as compatible.
     */
    private static final long serialVersionUID = 1L;
    public String titleEsp = "";
    public String titleEng = "";
    public String exampleEsp = "";
    public String exampleEng = "";
    /**
     * Set only by the four-argument constructor; it decides between the two- and four-column
     * output of toString.
     */
    public boolean hasExamples = false;


    public CardElem(String titleEsp, String titleEng) {
        this.titleEsp = titleEsp;
        this.titleEng = titleEng;
    }

    public CardElem(String titleEsp, String titleEng, String exampleEsp, String exampleEng) {
        this.titleEsp = titleEsp;
        this.titleEng = titleEng;
        this.exampleEsp = exampleEsp;
        this.exampleEng = exampleEng;
        this.hasExamples = true;
    }


    public String toString() {
        StringBuilder str = new StringBuilder();
        str.append(titleEsp).append("|");

        if (!this.hasExamples) {
            str.append(titleEng);
        } else {  // with examples: four columns
            // Column order is titleEsp, exampleEsp, titleEng, exampleEng: new
            // CardElem("a","b","c","d") prints a|c|b|d, while new CardElem("a","b") prints a|b.
            str.append(this.exampleEsp).append("|").append(this.titleEng)
                    .append("|").append(this.exampleEng);
        }

        return str.toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((exampleEng == null) ? 0 : exampleEng.hashCode());
        result = prime * result + ((exampleEsp == null) ? 0 : exampleEsp.hashCode());
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false, so two cards
        // differing only in hasExamples hash differently.
        result = prime * result + (hasExamples ? 1231 : 1237);
        result = prime * result + ((titleEng == null) ? 0 : titleEng.hashCode());
        result = prime * result + ((titleEsp == null) ? 0 : titleEsp.hashCode());
        return result;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Using getClass rather than instanceof means a subclass instance never equals a plain
        // CardElem.
        if (getClass() != obj.getClass())
            return false;
        // The five fields compared here are the ones hashed above, keeping equal cards at equal
        // hash codes; since the fields are public and mutable, changing one after a card is put in
        // a hash-based collection makes it unfindable there.
        CardElem other = (CardElem) obj;
        if (exampleEng == null) {
            if (other.exampleEng != null)
                return false;
        } else if (!exampleEng.equals(other.exampleEng))
            return false;
        if (exampleEsp == null) {
            if (other.exampleEsp != null)
                return false;
        } else if (!exampleEsp.equals(other.exampleEsp))
            return false;
        if (hasExamples != other.hasExamples)
            return false;
        if (titleEng == null) {
            if (other.titleEng != null)
                return false;
        } else if (!titleEng.equals(other.titleEng))
            return false;
        if (titleEsp == null) {
            if (other.titleEsp != null)
                return false;
        } else if (!titleEsp.equals(other.titleEsp))
            return false;
        return true;
    }


}
