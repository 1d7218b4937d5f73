/*
 * Pairs mutable text with an on/off flag, both set when constructed.
 */
package com.drabetor.mouse.dressup.photoeditor.toggles;

public class TextToggleConfig {
    public String text;
    public boolean enabled;

    public TextToggleConfig(String text, boolean enabled) {
        this.text = text;
        this.enabled = enabled;
    }
}
