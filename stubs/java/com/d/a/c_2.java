package com.d.a;

/**
 * Stand-in for the colour picker's view (com.d.a.c_2, ColorPickerView), which no registry here
 * serves; only its wheel type a is named by the callers.
 */
public class c_2 {

    /**
     * WHEEL_TYPE
     */
    public enum a {
        /**
         * Only FLOWER exists here; the library's wheel type also has CIRCLE.
         */
        FLOWER
    }
}
