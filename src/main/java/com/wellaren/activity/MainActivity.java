/*
 * Starts the app on the forum account screen: onCreate takes the module id from the ForumModule
 * setting and hands a new ForumAccountFragment to show. Other activities also call show to get the
 * same themed action bar and module argument.
 */
package com.wellaren.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.context.ApplicationContext;
import com.wellaren.forum.account.ForumAccountFragment;

/** The launcher: the account screen of the forum module that the settings name. */
public class MainActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApplicationContext appContext = (ApplicationContext) getApplication();
		// Long.parseLong throws NumberFormatException when the setting is missing or not a number,
		// so the launcher needs a numeric ForumModule.
		show(this, savedInstanceState, new ForumAccountFragment(), Long.parseLong(appContext.settings.getProperty("ForumModule")));
	}

	/** Rebuilds the options menu, which follows the sign-in state. */
	public void refreshNavigation() {
		invalidateOptionsMenu();
	}

	/** Colours the activity's action bar with the theme and shows the fragment for the forum module. */
	public static void show(AppCompatActivity activity, Bundle savedInstanceState, Fragment fragment, long moduleId) {
		ApplicationContext appContext = (ApplicationContext) activity.getApplication();
		activity.getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor(appContext.themeManager.theme.ActionBarBgColor)));
		// On a recreate the fragment manager restores the earlier fragment, so adding again would
		// stack a second copy; the fragment passed in is then unused.
		if (savedInstanceState == null) {
			Bundle arguments = new Bundle();
			arguments.putLong("ARG_MODULE_ID", moduleId);
			fragment.setArguments(arguments);
			activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}
}
