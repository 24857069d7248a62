/*
 * Copies the two theme keys from the settings once, at construction; the Theme object is shared
 * and mutable, so later screens see any field changed in place.
 */
package com.wellaren.manager;

import java.util.Properties;

/** Holds the app's theme, as the shipped settings give it. */
public final class ThemeManager {
	public final Theme theme = new Theme();

	public ThemeManager(Properties settings) {
		theme.PrimaryBgColor = settings.getProperty("PrimaryBgColor");
		theme.ActionBarBgColor = settings.getProperty("ActionBarBgColor");
	}

	public static final class Theme {
		/** "DARK" for the dark screens; anything else is light. */
		public String PrimaryBgColor;
		/** The action bar's colour, "#RRGGBB". */
		public String ActionBarBgColor;
	}
}
