/*
 * Each getter parses one of the Globals.STYLE colour strings and falls back to a fixed colour.
 * Several getters share a string (tertiary, quinary) or reuse the primary colour, so changing one
 * STYLE value recolours every element mapped to it.
 */
package com.dralatix.qmstylesheet;

import android.graphics.Color;

import com.dralatix.quickstart.configuration.Globals;

/**
 * The colours and text size of the screens, taken from the <style> section of application.xml.
 */
public class QMDefaultStyleSheet {

	/**
	 * Catching RuntimeException covers parseColor's IllegalArgumentException. For example, a STYLE
	 * value of "#12" has the wrong length and yields the fallback.
	 */
	private static int parse(String rgb, int fallback) {
		try {
			return Color.parseColor(rgb);
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	public static int getPrimaryColor() {
		return parse(Globals.STYLE.PRIMARY_RGB_COLOR, Color.BLACK);
	}

	public static int getSecondaryColor() {
		return parse(Globals.STYLE.SECONDARY_RGB_COLOR, Color.GRAY);
	}

	public static int getBarTintColor() {
		return parse(Globals.STYLE.BAR_TINT_RGB_COLOR, Color.BLACK);
	}

	public static int getButtonTextColor() {
		return parse(Globals.STYLE.TERTIARY_RGB_COLOR, Color.WHITE);
	}

	public static int getRowHeaderTextColor() {
		return parse(Globals.STYLE.TERTIARY_RGB_COLOR, Color.WHITE);
	}

	public static int getRowHeaderBackgroundColor() {
		return getPrimaryColor();
	}

	public static int getTextRowTitleColor() {
		return parse(Globals.STYLE.QUATERNARY_RGB_COLOR, Color.BLACK);
	}

	public static int getTwitterCharactersLeftColor() {
		return parse(Globals.STYLE.QUINARY_RGB_COLOR, Color.DKGRAY);
	}

	public static int getTweetAboutPrefixLabelColor() {
		return parse(Globals.STYLE.QUINARY_RGB_COLOR, Color.DKGRAY);
	}

	public static int getCurrentTwitterHashTagColor() {
		return getPrimaryColor();
	}

	public static float getDefaultTextSize() {
		// Fixed; unlike the colours, it is not read from STYLE.
		return 14.0F;
	}
}
