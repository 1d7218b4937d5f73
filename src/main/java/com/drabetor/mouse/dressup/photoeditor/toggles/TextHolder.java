/*
 * Holds mutable text with an on/off flag that starts disabled.
 */
package com.drabetor.mouse.dressup.photoeditor.toggles;

public class TextHolder {

    public String text;
    public boolean enabled = false;
}
