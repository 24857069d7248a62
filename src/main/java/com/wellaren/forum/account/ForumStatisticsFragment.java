/*
 * Shows a forum account's statistics as a card with one row per available count. When the activity
 * is created, the fragment reads the account id from its arguments and looks up the account. It
 * then hides both the card and the empty-text view and starts a load task. That task loads the
 * account config if needed and fetches the statistics. Its result turns each non-null count into a
 * labelled, number-formatted row, then either fills the card or shows the empty view. The refresh
 * menu item and request code 111 each start a new task, with a progress bar shown while loading
 * and faded out afterwards.
 */
package com.wellaren.forum.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wellaren.context.ApplicationContext;
import com.wellaren.data.StatisticRow;
import com.wellaren.data.forum.ForumAccount;
import com.wellaren.data.forum.ForumStatistics;
import com.wellaren.manager.forum.ServiceResult;
import com.wellaren.task.AsyncTaskBase;
import com.wellaren.task.AsyncTaskBase.Status;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jaatmods.browser.R;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;
import it.gmariotti.cardslib.library.prototypes.a_2;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class ForumStatisticsFragment extends Fragment {
	/**
	 * Set in onCreate; the theme and forum storage are read through it from onCreateView onward,
	 * so it must be set first.
	 */
	protected ApplicationContext context;
	/**
	 * Read from the ARG_MODULE_ID argument; a missing key gives getLong's default of 0.
	 */
	protected long moduleId;
	/**
	 * The most recently started load; the refresh item checks its status so it doesn't start a
	 * second one while this one runs.
	 */
	private LoadStatisticsTask loadTask;
	private CardViewNative statisticsCard;
	private TextView emptyView;
	/**
	 * Account looked up by moduleId; the task checks its config before fetching.
	 */
	private ForumAccount module;

	/**
	 * items must be assigned before c() builds rows, because c() iterates it without a null check.
	 */
	public final class StatisticsCard extends a_2 {
		public StatisticsCard(Context context) {
			super(context);
		}

		List<StatisticRow> items;
		private List<c_2> rows;

		@Override
		protected final i a() {
			HeaderCard header = new HeaderCard(v);
			header.A = getString(R.string.statistics);
			return header;
		}

		public final class HeaderCard extends i {
			public String iconUrl;

			public HeaderCard(Context context) {
				super(context, R.layout.forum_statistics_cardwithlist_header_info);
			}

			@Override
			public final void a(View view) {
				if (view != null) {
					SimpleDraweeView image = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);

					if (image != null) {
						// An empty or null iconUrl hides the icon; otherwise the URL is parsed and
						// loaded through Fresco.
						if (TextUtils.isEmpty(iconUrl))
							image.setVisibility(View.GONE);
						else {
							try {
								// Autoplay is off and the previous controller is passed to the
								// builder; any parse or build failure is logged and leaves the
								// icon unchanged.
								image.setController(Fresco.newDraweeControllerBuilder().setImageRequest(
										ImageRequestBuilder.newBuilderWithSource(Uri.parse(iconUrl)).build()).setAutoPlayAnimations(false).setOldController(image.getController()).build());
							} catch (Exception ex) {
								ErrorLogger.log(ex);
							}
						}
					}

					// A missing title view is skipped, so a header layout without it still binds.
					TextView textView = (TextView) view.findViewById(R.id.card_header_title);
					if (textView != null) {
						textView.setText(A);
						// DARK gets the dark-title colour; any other theme value gets the light
						// one.
						if (context.themeManager.theme.PrimaryBgColor.equals("DARK"))
							textView.setTextColor(context.getResources().getColor(R.color.theme_dark_title));
						else
							textView.setTextColor(context.getResources().getColor(R.color.theme_light_title));
					}
				}
			}
		}

		@Override
		protected final void b() {
			a(false);
		}

		@Override
		protected final List<c_2> c() {
			// Rebuilds the row list on each call, in the order of items, giving every row the same
			// list icon.
			rows = new ArrayList<c_2>();
			for (StatisticRow sample : items) {
				StatisticRowItem item = new StatisticRowItem(this);
				item.label = sample.label;
				item.value = sample.value;
				item.iconRes = R.drawable.ic_view_list_grey600_18dp;
				rows.add(item);
			}
			return rows;
		}

		@Override
		public final View a(c_2 child, View view) {
			// The three ids are looked up without null checks, so the row layout must contain all
			// of them.
			TextView rowLabel = (TextView) view.findViewById(R.id.row_label);
			TextView rowValue = (TextView) view.findViewById(R.id.row_value);
			ImageView icon = (ImageView) view.findViewById(R.id.icon);

			StatisticRowItem item = (StatisticRowItem) child;
			rowLabel.setText(item.label);
			// Values over 20 characters show their first 19 plus an ellipsis, e.g. a 25-character
			// value shows 19 characters and then '...'.
			if (item.value.length() > 20)
				rowValue.setText(item.value.substring(0, 19) + "...");
			else
				rowValue.setText(item.value);
			icon.setImageResource(item.iconRes);

			// The same translucent blue tint (alpha 200) is applied to every row icon whatever the
			// theme.
			icon.setColorFilter(Color.argb(200, 60, 178, 239));
			return view;
		}

		/**
		 * Holds one row's label and value copied from a StatisticRow; iconRes is filled in by c().
		 */
		public final class StatisticRowItem extends a_3 {
			public String label;
			public String value;
			public int iconRes;

			public StatisticRowItem(b_2 card) {
				super(card);

				// Shows the whole value, which the row may cut short
				a(new d_2() {
					@Override
					public void a(c_2 cardItem) {
						StatisticRowItem item = (StatisticRowItem) cardItem;
						Toast.makeText(context, item.value, Toast.LENGTH_LONG).show();
					}
				});

			}
		}

		@Override
		public final int d() {
			// Row layout follows the theme the same way as the header title colour.
			if (context.themeManager.theme.PrimaryBgColor.equals("DARK"))
				return R.layout.forum_statistics_cardwithlist_item_dark;
			else
				return R.layout.forum_statistics_cardwithlist_item_light;
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets this fragment add the refresh item in onCreateOptionsMenu.
		setHasOptionsMenu(true);
		context = (ApplicationContext) getActivity().getApplicationContext();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (context.themeManager.theme.PrimaryBgColor.equals("DARK")) {
			return inflater.inflate(R.layout.forum_statistics_dark, null);
		}
		else {
			return inflater.inflate(R.layout.forum_statistics_light, null);
		}
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		moduleId = getArguments().getLong("ARG_MODULE_ID");
		module = context.forumStorage.getAccount(moduleId);
		// Both views are found through the activity and start hidden, so neither shows until the
		// task decides which one to reveal.
		statisticsCard = (CardViewNative) getActivity().findViewById(R.id.card_statistics_stats);
		statisticsCard.setVisibility(View.GONE);
		emptyView = (TextView) getActivity().findViewById(R.id.empty);
		emptyView.setVisibility(View.GONE);

		// Loading starts only after the views above are assigned, because onPostExecute writes to
		// them.
		loadTask = new LoadStatisticsTask();
		loadTask.execute();
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.forum_statistics_option_menu, menu);

		try {
			MenuItem item = menu.findItem(R.id.menu_refresh);

			// The icon contrasts with the action bar: white when the contrast colour is white,
			// black otherwise. An unparsable colour or missing item is logged and keeps the menu's
			// default icon.
			int actionColor = Color.parseColor(context.themeManager.theme.ActionBarBgColor);
			int actionForeColor = ColorUtils.getContrastColor(actionColor);

			if (actionForeColor == Color.WHITE)
				item.setIcon(R.drawable.ic_refresh_white_24dp);
			else
				item.setIcon(R.drawable.ic_refresh_black_24dp);
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_refresh: {
			// check the loadTask is currently running or not
			if (loadTask != null && loadTask.status != Status.FINISHED)
				break;

			// Reached only when no task exists or the last one finished.
			loadTask = new LoadStatisticsTask();
			loadTask.execute();
			break;
		}
		default:
			break;
		}

		// Returns the base handler's result even after starting a refresh.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// Reloads whatever the result code.
		case 111: {
			loadTask = new LoadStatisticsTask();
			loadTask.execute();
			break;
		}

		default:
			break;
		}
	}

	/**
	 * doInBackground hands back the fetch result as an Object, which onPostExecute casts back to a
	 * ServiceResult.
	 */
	private final class LoadStatisticsTask extends AsyncTaskBase {
		@Override
		protected final void onCancelled() {
		}

		@Override
		protected final Object doInBackground() {
			return fetchStatistics();
		}

		@Override
		protected final void onPostExecute(Object result) {
			ServiceResult<ForumStatistics> serviceResult = (ServiceResult<ForumStatistics>) result;
			// Skips all view work if the fragment is no longer added by the time the result
			// arrives.
			if (ForumStatisticsFragment.this.isAdded()) {
				if (serviceResult != null && serviceResult.success && serviceResult.data != null) {
					List<StatisticRow> items = new ArrayList<StatisticRow>();
					// A default DecimalFormat groups digits by locale, e.g. 1234567 becomes
					// 1,234,567 in an English locale.
					DecimalFormat numbersFormat = new DecimalFormat();

					// Each count becomes a row only when non-null, in fixed order: threads, posts,
					// members, active members, online, guests.
					if (serviceResult.data.totalThreads != null) {
						StatisticRow item = new StatisticRow();
						item.label = getString(R.string.total_threads);
						item.value = numbersFormat.format(serviceResult.data.totalThreads);
						items.add(item);
					}

					if (serviceResult.data.totalPosts != null) {
						StatisticRow item = new StatisticRow();
						item.label = getString(R.string.total_posts);
						item.value = numbersFormat.format(serviceResult.data.totalPosts);
						items.add(item);
					}

					if (serviceResult.data.totalMembers != null) {
						StatisticRow item = new StatisticRow();
						item.label = getString(R.string.total_members);
						item.value = numbersFormat.format(serviceResult.data.totalMembers);
						items.add(item);
					}

					if (serviceResult.data.activeMembers != null) {
						StatisticRow item = new StatisticRow();
						item.label = getString(R.string.active_members);
						item.value = numbersFormat.format(serviceResult.data.activeMembers);
						items.add(item);
					}

					if (serviceResult.data.totalOnline != null) {
						StatisticRow item = new StatisticRow();
						item.label = getString(R.string.total_online);
						item.value = numbersFormat.format(serviceResult.data.totalOnline);
						items.add(item);
					}

					if (serviceResult.data.guestOnline != null) {
						StatisticRow item = new StatisticRow();
						item.label = getString(R.string.guest_online);
						item.value = numbersFormat.format(serviceResult.data.guestOnline);
						items.add(item);
					}

					// Zero rows is handled like a failed load: the empty view shows instead of the
					// card.
					if (items.size() > 0) {
						StatisticsCard card = new StatisticsCard(context);
						card.items = items;

						// The first result is installed with setCard; later refreshes go through
						// the view's a() with the new card.
						card.w();
						if (statisticsCard.getCard() == null)
							statisticsCard.setCard(card);
						else
							statisticsCard.a(card);

						statisticsCard.setVisibility(View.VISIBLE);
						emptyView.setVisibility(View.GONE);
					}
					else {
						statisticsCard.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
					}
				}
				else {
					// A null or unsuccessful result, or one without data, shows the empty view,
					// and a non-empty service message is also toasted.
					statisticsCard.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
					if (serviceResult != null && serviceResult.message != null && serviceResult.message.length() > 0) {
						Toast.makeText(getActivity(), serviceResult.message, Toast.LENGTH_LONG).show();
					}
				}

				// Stop loading...
				try {
					// The fade runs only while the fragment still has a view. The listener hides
					// the bar when the animation ends, since the animation itself doesn't change
					// visibility.
					if (getView() != null) {
						ProgressBar progress = (ProgressBar) getView().findViewById(R.id.progress);

						Animation animationFadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
						animationFadeOut.setAnimationListener(new FadeOutListener(progress));
						progress.startAnimation(animationFadeOut);
					}
				}
				catch (Exception ex) {
					ErrorLogger.log(ex);
				}
			}
		}

		@Override
		protected final void onPreExecute() {
			// Start loading...
			try {
				// Errors such as a missing view are logged rather than thrown, so loading still
				// proceeds.
				ProgressBar progress = (ProgressBar) getView().findViewById(R.id.progress);
				progress.setVisibility(View.VISIBLE);
			}
			catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}

		private ServiceResult<ForumStatistics> fetchStatistics() {
			// Any exception below is logged and leaves this null, which onPostExecute handles as a
			// failed load.
			ServiceResult<ForumStatistics> serviceResult = null;
			try {
				// The account config is loaded first when it isn't loaded yet.
				if (module.config == null)
					context.forumStorage.loadConfig(moduleId);

				serviceResult = context.forumStorage.getStatistics(moduleId);
			}
			catch (Exception ex) {
				ErrorLogger.log(ex);
			}
			return serviceResult;
		}
	}

	/**
	 * Holds the bar to hide; start and repeat need no action.
	 */
	final class FadeOutListener implements Animation.AnimationListener {
		private ProgressBar progressBar;

		public FadeOutListener(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			progressBar.setVisibility(View.GONE);
		}
	}
}
