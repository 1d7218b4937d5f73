package com.d.a.a;

import android.content.DialogInterface;

/**
 * Stand-in for the colour picker's ColorPickerClickListener (com.d.a.a.a): the "ok" button hands
 * it the chosen colour and the list of colours.
 */
public interface a {

    void a(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
