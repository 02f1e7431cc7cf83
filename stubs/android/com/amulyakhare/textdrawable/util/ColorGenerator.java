/*
 * Stand-in for the TextDrawable library's com.amulyakhare.textdrawable.util.ColorGenerator: the
 * library isn't served on these machines. The app only keeps a reference to the MATERIAL
 * generator and asks it for nothing.
 */
package com.amulyakhare.textdrawable.util;

public class ColorGenerator {

    /**
     * Unlike the library's generator, this one has no getColor or getRandomColor.
     */
    public static final ColorGenerator MATERIAL = new ColorGenerator();

    private ColorGenerator() {
    }
}
