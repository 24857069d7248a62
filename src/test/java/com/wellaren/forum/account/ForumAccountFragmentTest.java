/*
 * Drives the forum account screen through MainActivity against the local forum server. The tests
 * check which rows the account and forum cards show, and which screens the rows, the menu and the
 * sign-out dialog start. They also check how the theme changes layouts and icons. Each test shapes
 * the outcome first by editing the server data, storing a session or changing the theme in place.
 * It then builds the screen with start, whose settle lets the background loads finish.
 */
package com.wellaren.forum.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.jaatmods.browser.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;

import it.gmariotti.cardslib.library.view.CardViewNative;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

public class ForumAccountFragmentTest extends ForumScreenTest {
	/**
	 * Runs MainActivity through create, start and resume, then settle, so the config and user
	 * loads have finished and both cards are filled before any check.
	 */
	private MainActivity start() throws InterruptedException {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		// As on Android 5 and 6 and for targets from 28, where a screen started from the application
		// context without a new task throws.
		app.getApplicationInfo().targetSdkVersion = 28;
		return activity;
	}

	/**
	 * The header shows the user name once signed in and "Account" for a guest.
	 */
	private static String headerTitle(MainActivity activity) {
		return ((TextView) activity.findViewById(R.id.card_account).findViewById(R.id.card_header_title)).getText().toString();
	}

	/** Taps the row and returns the screen it opened. */
	private Intent open(MainActivity activity, int cardId, String label, Class<?> screen) {
		row(activity, cardId, label).performClick();
		// These rows start screens from the application context, so the intent is read from the
		// application's shadow, not the activity's.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Module 1 is the account startServer points at the test server, so each screen must carry
		// it.
		assertEquals(1L, intent.getLongExtra("ARG_MODULE_ID", 0));
		return intent;
	}

	private void assertOpensForResult(MainActivity activity, String label, Class<?> screen, int requestCode) {
		row(activity, R.id.card_account, label).performClick();
		// Sign-in and sign-up are started for a result from the activity itself, so their request
		// code is checked too.
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		assertEquals(1L, started.intent.getLongExtra("ARG_MODULE_ID", 0));
		assertEquals(requestCode, started.requestCode);
	}

	@Test
	public void loadsTheConfigIntoBothCards() throws Exception {
		MainActivity activity = start();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.card_account).getVisibility());
		// With the default data and no session, the account card lists only guest rows.
		assertEquals(Arrays.asList("Sign in", "Sign up"), rows(activity, R.id.card_account));
		assertEquals(Arrays.asList("People", "Statistics"), rows(activity, R.id.card_forum));
		assertEquals("Account", headerTitle(activity));
	}

	@Test
	public void darkSettingPicksTheDarkLayouts() throws Exception {
		// Set on the shared theme before start so the new screen reads the dark value.
		app.themeManager.theme.PrimaryBgColor = "DARK";
		assertDarkColours(start(), R.id.card_forum, "Statistics");
	}

	@Test
	public void storedSessionSignsIn() throws Exception {
		// Only the preferences are written, so the screen must read them, load the user and switch
		// to the signed-in rows.
		storeSession("ada-token");
		MainActivity activity = start();
		assertEquals("Ada", headerTitle(activity));
		assertEquals(Arrays.asList("Messages", "Conversations", "Profile", "Sign out"), rows(activity, R.id.card_account));
	}

	@Test
	public void refusedStoredSessionStaysSignedOut() throws Exception {
		storeSession("stale-token");
		MainActivity activity = start();
		// The server refuses this token, so loadUser keeps the user null and the guest rows stay.
		assertNull(account.user);
		assertEquals(Arrays.asList("Sign in", "Sign up"), rows(activity, R.id.card_account));
	}

	@Test
	public void unreachableServerLeavesGuestRows() throws Exception {
		// Without the server no config loads, so every config check is false: Sign up and People
		// disappear while Sign in and Statistics remain.
		server.stop();
		MainActivity activity = start();
		assertEquals(Arrays.asList("Sign in"), rows(activity, R.id.card_account));
		assertEquals(Arrays.asList("Statistics"), rows(activity, R.id.card_forum));
	}

	@Test
	public void signedOutRowsOpenSignInAndSignUp() throws Exception {
		MainActivity activity = start();
		// Each screen must be started with exactly its own request code, 3 and 7.
		assertOpensForResult(activity, "Sign in", ForumSignInActivity.class, 3);
		assertOpensForResult(activity, "Sign up", ForumSignUpActivity.class, 7);
	}

	@Test
	public void signedInRowsOpenTheirScreens() throws Exception {
		storeSession("ada-token");
		MainActivity activity = start();
		open(activity, R.id.card_account, "Messages", ForumMessageActivity.class);
		open(activity, R.id.card_account, "Conversations", ForumConversationActivity.class);
		Intent profile = open(activity, R.id.card_account, "Profile", ForumProfileActivity.class);
		// The profile intent also carries the loaded user's name and id; "7" is the id
		// storeSession stores.
		assertEquals("Ada", profile.getStringExtra("ARG_USER_NAME"));
		assertEquals("7", profile.getStringExtra("ARG_USER_ID"));
	}

	@Test
	public void accountRowsFollowTheConfig() throws Exception {
		data.setProperty("config.allowSignUp", "0");
		data.setProperty("config.enableMessages", "0");
		data.setProperty("config.enableConversations", "0");
		assertEquals(Arrays.asList("Sign in"), rows(start(), R.id.card_account));
		storeSession("ada-token");
		// Signed in, with the messages and conversations flags off, only Profile and Sign out are
		// left.
		assertEquals(Arrays.asList("Profile", "Sign out"), rows(start(), R.id.card_account));
	}

	@Test
	public void forumRowsOpenPeopleAndStatistics() throws Exception {
		MainActivity activity = start();
		open(activity, R.id.card_forum, "People", ForumPeopleActivity.class);
		open(activity, R.id.card_forum, "Statistics", ForumStatisticsActivity.class);
	}

	@Test
	public void peopleRowFollowsTheConfigAndSignIn() throws Exception {
		data.setProperty("config.allowGuestPeople", "0");
		// With guest people off, People needs a signed-in user.
		assertEquals(Arrays.asList("Statistics"), rows(start(), R.id.card_forum));
		storeSession("ada-token");
		assertEquals(Arrays.asList("People", "Statistics"), rows(start(), R.id.card_forum));
		data.setProperty("config.hidePeople", "1");
		// Clearing the cached config makes the next screen's rows depend on a fresh load, so
		// hidePeople must then hide People even when signed in.
		account.config = null;
		assertEquals(Arrays.asList("Statistics"), rows(start(), R.id.card_forum));
	}

	@Test
	public void signOutYesEndsTheSession() throws Exception {
		// Guest search is off, so a hidden search item after sign-out shows that the menu was
		// rebuilt for a guest.
		data.setProperty("config.allowGuestSearch", "0");
		storeSession("ada-token");
		MainActivity activity = start();
		row(activity, R.id.card_account, "Sign out").performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Confirms the dialog; settle then lets the sign-out work finish.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertNull(account.user);
		assertNull(app.forumPreferences.getToken(account));
		assertNull(app.forumPreferences.getUserId(account));
		// The session must be gone everywhere: the loaded user, both stored values and the
		// server's token record under user.7.token.
		assertFalse(data.containsKey("user.7.token"));
		assertEquals(Arrays.asList("Sign in", "Sign up"), rows(activity, R.id.card_account));
		assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search).isVisible());
	}

	@Test
	public void signOutInAnotherScreenEndsTheSession() throws Exception {
		storeSession("ada-token");
		// Hosting the fragment in a plain AppCompatActivity checks that sign-out works when the
		// host is not MainActivity.
		AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
		MainActivity.show(activity, null, new ForumAccountFragment(), 1);
		settle();
		row(activity, R.id.card_account, "Sign out").performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(Arrays.asList("Sign in", "Sign up"), rows(activity, R.id.card_account));
	}

	@Test
	public void signOutNoChangesNothing() throws Exception {
		storeSession("ada-token");
		MainActivity activity = start();
		row(activity, R.id.card_account, "Sign out").performClick();
		// Cancelling must leave the user, the stored token and the server's record as they were.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertEquals("Ada", account.user.userName);
		assertEquals("ada-token", app.forumPreferences.getToken(account));
		assertTrue(data.containsKey("user.7.token"));
		assertEquals(Arrays.asList("Messages", "Conversations", "Profile", "Sign out"), rows(activity, R.id.card_account));
	}

	@Test
	public void searchOpensTheSearchScreen() throws Exception {
		MainActivity activity = start();
		Menu menu = shadowOf(activity).getOptionsMenu();
		assertTrue(menu.findItem(R.id.menu_search).isVisible());
		// Expands the item as a tap would, then setQuery with submit true sends "cats".
		menu.findItem(R.id.menu_search).expandActionView();
		((SearchView) menu.findItem(R.id.menu_search).getActionView()).setQuery("cats", true);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(ForumSearchActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1L, intent.getLongExtra("ARG_MODULE_ID", 0));
		// The query travels as ARG_SEARCH_QUERY beside the module id.
		assertEquals("cats", intent.getStringExtra("ARG_SEARCH_QUERY"));
	}

	@Test
	public void searchNeedsGuestSearchOrSignIn() throws Exception {
		data.setProperty("config.allowGuestSearch", "0");
		// A guest sees search only when the config allows it; a signed-in user sees it regardless.
		assertFalse(shadowOf(start()).getOptionsMenu().findItem(R.id.menu_search).isVisible());
		storeSession("ada-token");
		assertTrue(shadowOf(start()).getOptionsMenu().findItem(R.id.menu_search).isVisible());
	}

	@Test
	public void refreshReloadsTheCardsOnceAtATime() throws Exception {
		MainActivity activity = start();
		Object card = ((CardViewNative) activity.findViewById(R.id.card_account)).getCard();
		View progress = activity.findViewById(R.id.progress);
		// The first refresh shows the progress view while its reload waits in the task queue.
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		assertEquals(View.VISIBLE, progress.getVisibility());
		// Hiding the progress by hand lets the next check tell whether a second refresh started a
		// load.
		progress.setVisibility(View.GONE);
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		// It stays hidden, so a refresh is ignored while another is pending.
		assertEquals(View.GONE, progress.getVisibility());
		settle();
		// The finished reload put a new Card object on the account card, so the cards are rebuilt,
		// not patched.
		assertFalse(card == ((CardViewNative) activity.findViewById(R.id.card_account)).getCard());
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		assertEquals(View.VISIBLE, progress.getVisibility());
	}

	@Test
	public void iconsFollowTheActionBarColour() throws Exception {
		Menu menu = shadowOf(start()).getOptionsMenu();
		// With the action bar colour the settings give, the icons are the white versions.
		assertEquals(R.drawable.ic_refresh_white_24dp, shadowOf(menu.findItem(R.id.menu_refresh).getIcon()).getCreatedFromResId());
		assertEquals(R.drawable.ic_search_white_24dp, shadowOf(menu.findItem(R.id.menu_search).getIcon()).getCreatedFromResId());
		// By the weighted luminance in ColorUtils, #FFEB3B scores about 221, over 128, so the bar
		// counts as light and the icons switch to black.
		app.themeManager.theme.ActionBarBgColor = "#FFEB3B";
		menu = shadowOf(start()).getOptionsMenu();
		assertEquals(R.drawable.ic_refresh_black_24dp, shadowOf(menu.findItem(R.id.menu_refresh).getIcon()).getCreatedFromResId());
		assertEquals(R.drawable.ic_search_black_24dp, shadowOf(menu.findItem(R.id.menu_search).getIcon()).getCreatedFromResId());
	}
}
