package com.d.a;

/**
 * Stand-in for the colour picker's OnColorChangedListener (com.d.a.d): told each colour the user
 * moves to.
 */
public interface d {

    void a(int color);
}
