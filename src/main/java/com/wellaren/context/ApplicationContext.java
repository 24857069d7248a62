/*
 * Sets up the process-wide state when the app starts: Fresco first, then the settings from the raw
 * resource, then the theme, forum client and forum preferences built from them. Screens cast
 * getApplication() to this class to reach these public fields.
 */
package com.wellaren.context;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.jaatmods.browser.R;
import com.wellaren.manager.ThemeManager;
import com.wellaren.manager.forum.ForumPreferences;
import com.wellaren.manager.forum.ForumStorage;
import com.wellaren.util.ErrorLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The application object: reads the shipped settings (res/raw/settings.properties) and holds the
 * managers that the screens reach through it.
 */
public final class ApplicationContext extends Application {
	public final Properties settings = new Properties();
	public ThemeManager themeManager;
	public ForumStorage forumStorage;
	public ForumPreferences forumPreferences;

	@Override
	public final void onCreate() {
		super.onCreate();
		Fresco.initialize(this);
		try (InputStream in = getResources().openRawResource(R.raw.settings)) {
			settings.load(in);
		} catch (IOException ex) {
			// A failed read is only logged; the managers below are still built, and any key not
			// loaded reads as null.
			ErrorLogger.log(ex);
		}
		themeManager = new ThemeManager(settings);
		forumStorage = new ForumStorage(settings);
		forumPreferences = new ForumPreferences(this);
	}
}
