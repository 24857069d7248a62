/*
 * Before each test, loads the server data from the file, starts a ForumServer and points the
 * shared module-1 account at it; after each test, stops that server. Background tasks never run on
 * their own: they wait in a queue until settle runs them one by one between main-looper passes.
 * Helpers read the card rows back as label lists and views.
 */
package com.wellaren.forum.account;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.soloader.SoLoader;
import com.jaatmods.browser.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumAccount;

import forum.ForumServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Runs the app under Robolectric against the stand-in forum server, started on a free port with the
 * data of stubs/server/forum.properties (which a test may change) and forum module 1 pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ForumScreenTest {
	/**
	 * Shared by the executor override and settle; cleared before each test so no task left from an
	 * earlier test runs.
	 */
	private static final Queue<Runnable> waiting = new ConcurrentLinkedQueue<Runnable>();
	/**
	 * The server answers from this object, so a test can change answers by editing it, even after
	 * start.
	 */
	protected final Properties data = new Properties();
	protected ForumServer server;
	protected ApplicationContext app;
	protected ForumAccount account;

	/** Robolectric gives the app no native library folder, which the image library's loader reads. */
	@BeforeClass
	public static void loadNoNativeLibraries() {
		SoLoader.setInTestMode();
	}

	@Before
	public final void startServer() throws Exception {
		try (FileReader reader = new FileReader("stubs/server/forum.properties")) {
			data.load(reader);
		}
		server = new ForumServer(data, 0);
		app = (ApplicationContext) RuntimeEnvironment.getApplication();
		// getAccount caches per module, so this is the same object the app uses, and its baseUrl
		// redirects the app's requests.
		account = app.forumStorage.getAccount(1);
		account.baseUrl = "http://localhost:" + server.port() + "/";
		waiting.clear();
		// From here every AsyncTask only queues its work; nothing runs in the background until
		// settle.
		ShadowPausedAsyncTask.overrideExecutor(waiting::add);
	}

	@After
	public final void stopServer() {
		server.stop();
	}

	/** Stores Ada's session for the account, as a sign-in would. */
	protected final void storeSession(String token) {
		app.forumPreferences.setToken(account, token);
		// "7" matches the user whose token record the server data keeps as user.7.token.
		app.forumPreferences.setUserId(account, "7");
	}

	/**
	 * Runs the main looper, frames included, then the next waiting background task on a thread of its
	 * own, until no task waits. A task waits until then, so a screen is drawn before its load ends.
	 */
	protected static void settle() throws InterruptedException {
		// Up to 100 rounds, one task each, so a task that queues another is followed until none is
		// left.
		for (int i = 0; i < 100; i++) {
			// Advancing a second of looper time also delivers delayed messages and frames,
			// including what a finished task posted back.
			shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
			Runnable task = waiting.poll();
			if (task == null) {
				return;
			}
			Thread thread = new Thread(task);
			thread.start();
			// The task gets its own thread so the main looper stays free, as on a device; join
			// waits at most ten seconds.
			thread.join(10000);
		}
		throw new AssertionError("background tasks keep coming");
	}

	/** The labels of the rows that the card shows, after its header. */
	protected static List<String> rows(Activity activity, int cardId) {
		List<String> labels = new ArrayList<String>();
		ViewGroup card = activity.findViewById(cardId);
		// Index 0 is the card header, so rows start at 1.
		for (int i = 1; i < card.getChildCount(); i++) {
			labels.add(((TextView) card.getChildAt(i).findViewById(R.id.row_label)).getText().toString());
		}
		return labels;
	}

	/** Asserts the dark screen's background and the dark colour of the card row's label. */
	protected static void assertDarkColours(Activity activity, int cardId, String label) {
		// The progress view's parent is taken as the screen root whose background is checked.
		View screen = (View) activity.findViewById(R.id.progress).getParent();
		assertEquals(0xFF121212, ((ColorDrawable) screen.getBackground()).getColor());
		TextView rowLabel = row(activity, cardId, label).findViewById(R.id.row_label);
		assertEquals(0xFFFFFFFF, rowLabel.getCurrentTextColor());
	}

	protected static View row(Activity activity, int cardId, String label) {
		ViewGroup card = activity.findViewById(cardId);
		// The +1 skips the header; a missing label gives indexOf -1 and so returns the header.
		return card.getChildAt(rows(activity, cardId).indexOf(label) + 1);
	}
}
