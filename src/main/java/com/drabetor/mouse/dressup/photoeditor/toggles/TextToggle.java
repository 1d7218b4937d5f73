/*
 * Holds mutable text with an on/off flag, both taken from the constructor.
 */
package com.drabetor.mouse.dressup.photoeditor.toggles;

public class TextToggle {

    public String text;
    public boolean enabled;

    public TextToggle(String text, boolean enabled) {
        this.text = text;
        this.enabled = enabled;
    }
}
