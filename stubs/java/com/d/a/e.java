package com.d.a;

/**
 * Stand-in for the colour picker's OnColorSelectedListener (com.d.a.e): told the colour the user
 * taps.
 */
public interface e {

    void a(int color);
}
