/*
 * Stores text and an enabled flag as given; both fields remain publicly writable.
 */
package com.drabetor.mouse.dressup.photoeditor.toggles;

public class TextToggleOption {
    public String text;
    public boolean enabled;

    public TextToggleOption(String text, boolean enabled) {
        this.text = text;
        this.enabled = enabled;
    }
}
