/*
 * Holds one strike text string, read and written through its getter and setter.
 */
package com.zalsadex.cacrimefinder;

public class VCrimeStrikeText {

    private int Id;
    private String StrikeText;

    public String getStrikeText() {
        return StrikeText;
    }

    public void setStrikeText(String strikeText) {
        StrikeText = strikeText;
    }

}
