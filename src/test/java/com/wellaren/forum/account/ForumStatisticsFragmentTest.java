/*
 * Opens ForumStatisticsActivity for module 1 against the local server and checks the statistics
 * card. The tests cover row order and number formatting, the cutting of long values, and the empty
 * view when there is nothing to show or the load fails. They also cover reloading from the refresh
 * item or a returned result.
 */
package com.wellaren.forum.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jaatmods.browser.R;
import com.wellaren.activity.forum.ForumStatisticsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ForumStatisticsFragmentTest extends ForumScreenTest {
	private ForumStatisticsActivity start() throws InterruptedException {
		// The module id is put as a long to match getLongExtra in the activity.
		Intent intent = new Intent(app, ForumStatisticsActivity.class).putExtra("ARG_MODULE_ID", 1L);
		ForumStatisticsActivity activity = Robolectric.buildActivity(ForumStatisticsActivity.class, intent).setup().get();
		settle();
		return activity;
	}

	private static List<String> values(Activity activity) {
		List<String> values = new ArrayList<String>();
		for (String label : rows(activity, R.id.card_statistics_stats)) {
			TextView value = row(activity, R.id.card_statistics_stats, label).findViewById(R.id.row_value);
			// Each entry joins the label and the shown value with a space, e.g. "Threads 1,250".
			values.add(label + " " + value.getText());
		}
		return values;
	}

	private static void assertEmptyView(Activity activity) {
		assertEquals(View.GONE, activity.findViewById(R.id.card_statistics_stats).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
	}

	@Test
	public void showsTheStatisticsInTheirOrder() throws Exception {
		// The statistic removed from the data gets no row; the rest keep a fixed order with
		// grouped digits.
		data.remove("statistics.activeMembers");
		ForumStatisticsActivity activity = start();
		assertEquals(Arrays.asList("Threads 1,250", "Posts 48,211", "Members 3,180", "Online 37", "Guests online 29"),
				values(activity));
		assertEquals(View.GONE, activity.findViewById(R.id.empty).getVisibility());
	}

	@Test
	public void darkSettingPicksTheDarkLayouts() throws Exception {
		app.themeManager.theme.PrimaryBgColor = "DARK";
		assertDarkColours(start(), R.id.card_statistics_stats, "Posts");
	}

	@Test
	public void cutsLongValuesAndShowsThemWholeOnTap() throws Exception {
		// Long.MAX_VALUE is 25 characters once grouped; the row cuts it to 20 plus "..." and a tap
		// shows it whole in a toast.
		data.setProperty("statistics.totalPosts", "9223372036854775807");
		ForumStatisticsActivity activity = start();
		assertEquals("Posts 9,223,372,036,854,7...", values(activity).get(1));
		row(activity, R.id.card_statistics_stats, "Posts").performClick();
		assertEquals("9,223,372,036,854,775,807", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noStatisticsShowTheEmptyView() throws Exception {
		// With every statistics key removed there is nothing to show, so the empty view must
		// appear.
		data.stringPropertyNames().stream().filter(key -> key.startsWith("statistics.")).forEach(data::remove);
		assertEmptyView(start());
	}

	@Test
	public void refusalShowsTheServersMessage() throws Exception {
		app.forumStorage.loadConfig(1);
		// The config is loaded before the stale session is set, so that load goes without session
		// headers.
		app.forumStorage.setSession("stale-token", "7");
		assertEmptyView(start());
		// The toast text is the message the server sent with its refusal.
		assertEquals("Your session has ended: sign in again.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unreachableServerShowsTheEmptyViewAlone() throws Exception {
		server.stop();
		assertEmptyView(start());
		// An unreachable server leaves no server message, so the empty view shows without a toast.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refreshAndResult111Reload() throws Exception {
		ForumStatisticsActivity activity = start();
		// Changing the data after start proves that the refresh asks the server again.
		data.setProperty("statistics.totalThreads", "1251");
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		settle();
		assertEquals("Threads 1,251", values(activity).get(0));
		data.setProperty("statistics.totalThreads", "1252");
		// A result with request code 111 and RESULT_OK must reload the same way.
		activity.getSupportFragmentManager().getFragments().get(0).onActivityResult(111, Activity.RESULT_OK, null);
		settle();
		assertEquals("Threads 1,252", values(activity).get(0));
	}
}
