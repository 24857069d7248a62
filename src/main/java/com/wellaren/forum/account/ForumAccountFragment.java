/*
 * Shows a forum module's account screen as two cards, one with account actions that depend on
 * sign-in state and one with browse links, plus an optional search action in the options menu.
 * When the activity is created it reads the module id argument, looks up the ForumAccount, hides
 * both cards and starts LoadCardsTask. That task fills in the missing config and user in the
 * background, then on the UI thread builds new cards from the shared account field, shows them,
 * rebuilds the menu and fades out the progress bar. The refresh item, an activity result with code
 * 111 and a confirmed sign-out all run that load again.
 */
package com.wellaren.forum.account;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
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

import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumAccount;
import com.wellaren.fragment.BaseFragment;
import com.wellaren.task.AsyncTaskBase;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own SearchView listener: a submitted query opens ForumSearchActivity, and close and
 * text-change events keep SearchView's default handling.
 */
public final class ForumAccountFragment extends BaseFragment
implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {
	/**
	 * Read from the ARG_MODULE_ID argument in onActivityCreated; used for every storage lookup and
	 * passed as ARG_MODULE_ID to each activity this fragment starts.
	 */
	protected long moduleId;
	/**
	 * Assigned in onCreate and read by onCreateView, so onCreate must run first; the cast requires
	 * the application object to be an ApplicationContext.
	 */
	protected ApplicationContext appContext;
	
	private CardViewNative accountCard;
	private CardViewNative forumCard;
	
	/**
	 * Latest card-loading task. The refresh item starts a new one only when this is null or
	 * FINISHED, while onActivityResult and sign-out replace it without checking.
	 */
	private LoadCardsTask cardsTask;
	
	/**
	 * Looked up once per onActivityCreated. prepareAccount and the sign-out dialog change its
	 * config and user in place, and the cards read it each time they are built.
	 */
	private ForumAccount account;

	/**
	 * Stays null until onCreateOptionsMenu runs; onQueryTextSubmit collapses it after starting the
	 * search.
	 */
	protected MenuItem menuSearch = null;
    private SearchView searchView;

    @Override
	public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Without this call onCreateOptionsMenu is never invoked for this fragment.
		this.setHasOptionsMenu(true);
		
		appContext = (ApplicationContext)getActivity().getApplicationContext();
	}
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    	// Dark
    	if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
            return inflater.inflate(R.layout.forum_account_dark, null);
    	}
    	
    	// Light default
        return inflater.inflate(R.layout.forum_account_light, null);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Bundle.getLong returns 0 when the key is absent, so a missing argument loads the account
        // for module id 0.
        moduleId = getArguments().getLong("ARG_MODULE_ID");
        account = appContext.forumStorage.getAccount(moduleId);
        
        // Both cards are looked up through the activity and hidden until the first load finishes,
        // so no half-built card is shown.
        accountCard = (CardViewNative)getActivity().findViewById(R.id.card_account);
        accountCard.setVisibility(View.GONE);

        forumCard = (CardViewNative)getActivity().findViewById(R.id.card_forum);
        forumCard.setVisibility(View.GONE);
        
        // First load, started only after account and both card views are assigned, because
        // onPostExecute reads all three.
        cardsTask = new LoadCardsTask();
        cardsTask.execute();
    }

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.forum_browse_option_menu, menu);
		// Any exception below is logged and the menu keeps its inflated state.
		try {
			MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
			menuSearch = menu.findItem(R.id.menu_search);
			// Search appears only when guests may search or the user is signed in, and only inside
			// MainActivity. Otherwise the method returns early, skipping the search wiring and the
			// icon tinting, so the refresh item keeps the icon it was inflated with.
			if ((account.isGuestSearchAllowed() || account.isSignedIn()) && (getActivity() instanceof MainActivity)) {
				menuSearch.setVisible(true);
			}
			else {
				menuSearch.setVisible(false);
				return;
			}
			
			searchView = (SearchView) menuSearch.getActionView();
			// A failure while wiring the search view is logged separately, so the icon tinting
			// below still runs.
			try {
				searchView.setIconifiedByDefault(true);
				searchView.setQueryHint(getString(R.string.search_hint));
				// Search configuration comes from the hosting activity's component; when no
				// SearchManager is available the view stays usable without it.
				SearchManager searchManager = (SearchManager) appContext.getSystemService(Context.SEARCH_SERVICE);
				if (searchManager != null) {
					SearchableInfo searchableInfo = searchManager
							.getSearchableInfo(getActivity().getComponentName());
					searchView.setSearchableInfo(searchableInfo);
				}
				searchView.setOnQueryTextListener(this);
				
				searchView.setOnCloseListener(this);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
			
			// Icon colour follows the action bar: only an exact Color.WHITE from the contrast
			// helper gives white icons, and any other value gives black ones. A colour string that
			// Color.parseColor rejects throws, and the outer catch logs it.
			int color = ColorUtils.getContrastColor(Color.parseColor(appContext.themeManager.theme.ActionBarBgColor));
			if (color == Color.WHITE) {
				// White Icon
				refreshItem.setIcon(R.drawable.ic_refresh_white_24dp);
				menuSearch.setIcon(R.drawable.ic_search_white_24dp);
			}
			else {
				// Black Icon
	            refreshItem.setIcon(R.drawable.ic_refresh_black_24dp);
	            menuSearch.setIcon(R.drawable.ic_search_black_24dp);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
    }

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			// Prevents a second load from overlapping one that is still running; a tap during a
			// load does nothing.
			if (cardsTask == null || cardsTask.status == AsyncTaskBase.Status.FINISHED) {
				cardsTask = new LoadCardsTask();
				cardsTask.execute();
			}
			break;
		default:
			break;
		}
		// Always defers to the superclass, so the refresh item's result is whatever the superclass
		// returns.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    super.onActivityResult(requestCode, resultCode, intent);
	    // Code 111 triggers a reload whatever the resultCode is, including a cancelled result.
	    if (requestCode == 111) {
			cardsTask = new LoadCardsTask();
			cardsTask.execute();
		}
    }
	
    @Override
    public final boolean onClose() {
		// Returning false leaves SearchView's default close behaviour (clearing and iconifying) in
		// place.
		return false;
    }

	@Override
	public final boolean onQueryTextSubmit(String query) {
		// The query and module id go to ForumSearchActivity; collapsing the action view afterwards
		// closes the search field, and returning true marks the query as handled so SearchView
		// starts no default search.
		Intent intent = new Intent(appContext, ForumSearchActivity.class);
		intent.putExtra("ARG_MODULE_ID", moduleId);
		intent.putExtra("ARG_SEARCH_QUERY", query);
		getActivity().startActivity(intent);
		menuSearch.collapseActionView();
		return true;
	}

	@Override
	public final boolean onQueryTextChange(String newText) {
		// False lets SearchView handle text changes itself; nothing happens until submit.
		return false;
	}
	
	/**
	 * Shows the progress bar, prepares the account in the background, then rebuilds both cards.
	 * onPostExecute ignores the result, so the cards are rebuilt from whatever state the account
	 * is in even when prepareAccount returned false.
	 */
	private final class LoadCardsTask extends AsyncTaskBase {
        @Override
        protected final void onPostExecute(Object result) {
        	// The fragment can be detached by the time the background work ends; without this
        	// guard getActivity() and getString() would fail.
        	if (isAdded()) {
	            // init view
	            AccountCard accountCardView = new AccountCard(appContext);
	            accountCardView.w();
	            
	        	// The first load puts the card into the view; later loads take the other branch
	        	// with the new card.
	        	if(accountCard.getCard() == null) {
	        	    // Set the card inside the CardView
	        		accountCard.setCard(accountCardView);
	        	}
	        	else {
	        		accountCard.a(accountCardView);
	        	}
	        	accountCard.setVisibility(View.VISIBLE);
	        	
	            // init view
	            ForumBrowseCard forumCardView = new ForumBrowseCard(appContext);
	            forumCardView.w();
	            
	        	if(forumCard.getCard() == null) {
	        	    // Set the card inside the CardView
	        		forumCard.setCard(forumCardView);
	        	}
	        	else {
	        		forumCard.a(forumCardView);
	        	}
	        	forumCard.setVisibility(View.VISIBLE);
	        	// The menu was built before the account was loaded; rebuild it for the search item.
	        	getActivity().invalidateOptionsMenu();
	        	
	        	try {
	        		// The progress bar fades out and is hidden by ProgressAnimationListener when
	        		// the fade ends; a null root view skips this step.
	        		if (getView() != null) {
				        ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress);
						final Animation progressAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
						progressAnimation.setAnimationListener(new ProgressAnimationListener(progressBar));
		                progressBar.startAnimation(progressAnimation);
	        		}
	        	}
	        	catch (Exception ex) {
	        		ErrorLogger.log(ex);
	        	}
        	}
        }

        @Override
        protected final Object doInBackground() {
        	// Returns the Boolean from prepareAccount, which onPostExecute does not read.
        	return prepareAccount();
        }

		@Override
		protected final void onCancelled() {
		}
		
		@Override
		protected final void onPreExecute() {
			// getView() may be null or lack the progress bar; any error is logged so the task
			// still runs.
			try {
		        ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress);
		        progressBar.setVisibility(View.VISIBLE);
			}
			catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}
		
        /**
         * Loads only what is missing: config when account.config is null, and the user when
         * account.user is null. Before loading the user, a session from the stored token and user
         * id is set if storage has none, so loadUser runs with that session. For example, after a
         * restart with config and user both null, the method loads config, reads the stored token
         * and id, sets the session and then calls loadUser. Any exception is logged and false is
         * returned.
         */
        private Boolean prepareAccount() {
            try {
				if (account.config == null) {
					appContext.forumStorage.loadConfig(moduleId);
				}
				if (account.user == null) {
					if (!appContext.forumStorage.hasSession()) {
						String xfToken = appContext.forumPreferences.getToken(account);
						String userId = appContext.forumPreferences.getUserId(account);
						appContext.forumStorage.setSession(xfToken, userId);
					}
					appContext.forumStorage.loadUser(moduleId);
				}
				return true;
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
            return false;
        }
    }
	
	/**
	 * Signs out in the background, clears the shared session fields, then reloads the cards
	 * through a new LoadCardsTask.
	 */
	private final class RefreshAccountTask extends AsyncTaskBase {
		private boolean signedOut;
		
        @Override
        protected final void onPostExecute(Object result) {
            try {
                // Guards against reloading after the fragment has been detached.
                if (isAdded()) {
                	// Reload the cards, which now show the signed-out rows.
                	cardsTask = new LoadCardsTask();
                	cardsTask.execute();
                }
            } catch (Exception ex) {
				ErrorLogger.log(ex);
			}
        }

        @Override
        protected final Object doInBackground() {
    		// The storage sign-out runs first; both session fields are then cleared whatever it
    		// returned.
    		signedOut = appContext.forumStorage.signOut(moduleId);
    		
    		appContext.forumStorage.sessionToken = null;
    		appContext.forumStorage.sessionUserId = null;
            return null;
        }
        
        @Override
		protected final void onCancelled() {
		}
		
		@Override
		protected final void onPreExecute() {
		}
    }
	
	/**
	 * A view animation does not change visibility, so without this listener the progress bar would
	 * reappear once the fade ended; hiding it at onAnimationEnd makes the fade final.
	 */
	final class ProgressAnimationListener implements Animation.AnimationListener {
		private ProgressBar progressBar;

		public ProgressAnimationListener(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}
		
        @Override
        public final void onAnimationStart(Animation anim) {
        }

        @Override
        public final void onAnimationRepeat(Animation anim) {
        }

        @Override
        public final void onAnimationEnd(Animation anim) {
        	progressBar.setVisibility(View.GONE);
        }
    }
	
    // ############## OPTIONS CARD - CARDS/WITHLIST ############## /
    public final class ForumBrowseCard extends a_2 {
        /**
         * Rebuilt from scratch on every call to c().
         */
        private List<c_2> items;

        public ForumBrowseCard(Context context) {
            super(context);
        }
        
        @Override
        protected final i a(){
        	// The header always shows the forum title; imageUrl is never set here, so the header
        	// hides its badge.
        	BrowseCardHeader header = new BrowseCardHeader(v);
        	header.A = getString(R.string.forum);
            return header;
        }
        
        @Override
        protected final void b(){
            a(false);
        }

        @Override
        protected final List<c_2> c() {
            // Statistics is always the last row; People, when shown, comes before it.
            items = new ArrayList<c_2>();

            // People needs a loaded config, people not hidden, and either allowGuestPeople equal
            // to "1" or a signed-in user. For example, a guest with allowGuestPeople "0" sees only
            // Statistics, and a null config also leaves only Statistics.
            if (account.config != null && !account.isPeopleHidden()
            		&& ((account.config.allowGuestPeople != null && account.config.allowGuestPeople.equals("1")) || account.isSignedIn())) {
                BrowseItem peopleItem = new BrowseItem(this);
                peopleItem.title = getString(R.string.people);
                peopleItem.action = "PEOPLE";
                peopleItem.iconRes = R.drawable.ic_group_grey600_48dp;
                items.add(peopleItem);            	
            }
            
            BrowseItem statisticsItem = new BrowseItem(this);
            statisticsItem.title = getString(R.string.statistics);
            statisticsItem.action = "STATISTICS";
            statisticsItem.iconRes = R.drawable.ic_view_list_grey600_18dp;
            items.add(statisticsItem);
            
            return items;
        }
        
        /**
         * Binds one BrowseItem row to the row_label, row_value and icon views; the icon is tinted
         * with a blue filter at alpha 200 of 255.
         */
        @Override
        public final View a(c_2 cardItem, View itemView) {
            TextView txtTitle = (TextView) itemView.findViewById(R.id.row_label);
            TextView txtVal = (TextView) itemView.findViewById(R.id.row_value);
            ImageView icon = (ImageView) itemView.findViewById(R.id.icon);
            
            BrowseItem item = (BrowseItem) cardItem;
            
            txtTitle.setText(item.title);
            txtVal.setText(item.subtitle);
            icon.setImageResource(item.iconRes);
            
            icon.setColorFilter(Color.argb(200, 60, 178, 239));
            
            return itemView;
        }

        /**
         * Same theme rule as onCreateView: only "DARK" selects the dark row layout.
         */
        @Override
        public final int d() {
        	// Dark
        	if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
        		return R.layout.forum_account_cardwithlist_item_dark;
        	}
        	
        	// Light default
            return R.layout.forum_account_cardwithlist_item_light;
        }
       
        /**
         * Shares the header layout with AccountCardHeader, but hides its badge when no image URL
         * is set instead of showing a placeholder.
         */
        public final class BrowseCardHeader extends i {
        	
        	public String imageUrl;

        	public BrowseCardHeader(Context context) {
                super(context,R.layout.forum_account_cardwithlist_header_main);
            }

            @Override
            public final void a(View view){
                if (view!=null){
                    SimpleDraweeView iconBadge = (SimpleDraweeView)view.findViewById(R.id.card_header_ico);
                    if (iconBadge != null){
                        // TextUtils.isEmpty treats both null and "" as empty.
                        if (TextUtils.isEmpty(imageUrl)) {
                        	iconBadge.setVisibility(View.GONE);
                        }
                        else {
                        	try {
                    			// setOldController lets Fresco reuse the previous controller for
                    			// this view, and autoplay is off so animated images stay still. A
                    			// bad URI or a load error is logged.
                    			iconBadge.setController(
                    					Fresco.newDraweeControllerBuilder()
                    					.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).build())
                    					.setAutoPlayAnimations(false)
                    					.setOldController(iconBadge.getController())
                    					.build());
                    		} catch (Exception ex) {
                    			ErrorLogger.log(ex);
                    		}
                    	}
                    }
                    
                    TextView title = (TextView) view.findViewById(R.id.card_header_title);
                    if (title != null){
                    	// The title colour follows the same "DARK" theme rule as the layouts.
                    	title.setText(this.A);

                    	// Dark
                    	if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
                    		title.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
                    	}
                    	else {
                    		// Light default
                    		title.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
                    	}
                    }
                }
            }
        }
        
        // ############## OPTIONS CARD - LIST ITEM ############## /
        public final class BrowseItem extends a_3 {
            public String subtitle;
            public String title;
            public int iconRes;
            public String action;

            /**
             * Each item registers a click handler that starts an activity for the module based on
             * its action string; an action string with no matching branch does nothing.
             */
            public BrowseItem(b_2 parentCard){
                super(parentCard);
                a(new d_2() {
                    // This provides a simple action on item click
                    @Override
                    public final void a(c_2 cardItem) {
                    	BrowseItem item = (BrowseItem)cardItem;
                    	// These strings must match the action values assigned in
                    	// ForumBrowseCard.c().
                    	if (item.action.equals("STATISTICS")) {
	        				Intent intent = new Intent(appContext, ForumStatisticsActivity.class);
	        				intent.putExtra("ARG_MODULE_ID", moduleId);
	        				getActivity().startActivity(intent);
                    	}
                    	else if (item.action.equals("PEOPLE")) {
	        				Intent intent = new Intent(appContext, ForumPeopleActivity.class);
	        				intent.putExtra("ARG_MODULE_ID", moduleId);
	        				getActivity().startActivity(intent);
                    	}
                    }
                });
            }
	    }
    }
    
    // ############## ACCOUNT CARD - CARDS/WITHLIST ############## /
    public final class AccountCard extends a_2 {
        private List<c_2> items;

        public AccountCard(Context context) {
            super(context);
        }
        
        @Override
        protected final i a(){
        	// Shows the generic "account" title when not signed in or the user name is empty;
        	// otherwise it shows the user name and passes the avatar URL to the header.
        	AccountCardHeader header = new AccountCardHeader(v);
        	
        	if (!account.isSignedIn() ||
        			TextUtils.isEmpty(account.user.userName)) {
        		header.A = getString(R.string.account);
        	}
        	else {
        		header.A = account.user.userName;
        		header.imageUrl = account.user.avatarUrl;
        	}

            return header;
        }
        
        @Override
        protected final void b(){
            a(false);
        }

        @Override
        protected final List<c_2> c() {
            // Rebuilt on each call, so the rows match the sign-in state at the time the card is
            // built.
            items = new ArrayList<c_2>();

            // Rows appear in a fixed order. For example, a signed-out user with allowSignUp "1"
            // gets Sign in and Sign up, and a signed-in user whose account supports messages and
            // conversations gets Messages, Conversations, Profile and Sign out.
            if (!account.isSignedIn()) {
                AccountItem signInItem = new AccountItem(this);
                signInItem.title = getString(R.string.sign_in);
                signInItem.action = "SIGNIN";
                signInItem.iconRes = R.drawable.ic_person_grey600_18dp;
                items.add(signInItem);
            }
            
            // Sign-up also needs a loaded config whose allowSignUp is exactly "1"; a null config
            // or value hides it.
            if (!account.isSignedIn() && account.config != null && account.config.allowSignUp != null && account.config.allowSignUp.equals("1")) {
                AccountItem signUpItem = new AccountItem(this);
                signUpItem.title = getString(R.string.sign_up);
                signUpItem.action = "SIGNUP";
                signUpItem.iconRes = R.drawable.ic_person_grey600_18dp;
                items.add(signUpItem);
            }

            if (account.isSignedIn() && account.supportsMessages()) {
                AccountItem messageItem = new AccountItem(this);
                messageItem.title = getString(R.string.messages);
                messageItem.action = "MESSAGE";
                messageItem.iconRes = R.drawable.ic_message_grey600_18dp;
                items.add(messageItem);
            }
            
            if (account.isSignedIn() && account.supportsConversations()) {
                AccountItem conversationItem = new AccountItem(this);
                conversationItem.title = getString(R.string.conversations);
                conversationItem.action = "CONVERSATION";
                conversationItem.iconRes = R.drawable.ic_message_grey600_18dp;
                items.add(conversationItem);
            }

            if (account.isSignedIn()) {
                AccountItem profileItem = new AccountItem(this);
                profileItem.title = getString(R.string.profile);
                profileItem.action = "PROFILE";
                profileItem.iconRes = R.drawable.ic_account_circle_grey600_48dp;
                items.add(profileItem);
            }

            if (account.isSignedIn()) {
                AccountItem signOutItem = new AccountItem(this);
                signOutItem.title = getString(R.string.sign_out);
                signOutItem.action = "SIGNOUT";
                signOutItem.iconRes = R.drawable.ic_person_grey600_18dp;
                items.add(signOutItem);
            }

            return items;
        }
        
        /**
         * Binds one AccountItem row the same way ForumBrowseCard binds its rows, with the same
         * icon tint.
         */
        @Override
        public final View a(c_2 cardItem, View itemView) {
            TextView txtTitle = (TextView) itemView.findViewById(R.id.row_label);
            TextView txtVal = (TextView) itemView.findViewById(R.id.row_value);
            ImageView icon = (ImageView) itemView.findViewById(R.id.icon);
            
            AccountItem item = (AccountItem) cardItem;
            
            txtTitle.setText(item.title);
            txtVal.setText(item.subtitle);
            icon.setImageResource(item.iconRes);
            
            icon.setColorFilter(Color.argb(200, 60, 178, 239));
            
            return itemView;
        }

        /**
         * Same theme rule as the other layouts: only "DARK" selects the dark row layout.
         */
        @Override
        public final int d() {
        	// Dark
        	if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
        		return R.layout.forum_account_cardwithlist_item_dark;
        	}
        	
        	// Light default
            return R.layout.forum_account_cardwithlist_item_light;
        }
       
        /**
         * Unlike BrowseCardHeader, this header always shows a badge: an empty avatar URL falls
         * back to the default avatar drawable for the current theme.
         */
        public final class AccountCardHeader extends i {
        	
        	public String imageUrl;

        	public AccountCardHeader(Context context) {
                super(context,R.layout.forum_account_cardwithlist_header_main);
            }

            @Override
            public final void a(View view){
                if (view!=null){
                    SimpleDraweeView iconBadge = (SimpleDraweeView)view.findViewById(R.id.card_header_ico);
                    if (iconBadge != null){
                    	// Any Fresco error, for the placeholder or the remote avatar, is logged
                    	// and the header title is still set below.
                    	try {
	                        if (TextUtils.isEmpty(imageUrl)) {
	                        	// Dark
	                        	if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
	                        		iconBadge.setController(
	                        				Fresco.newDraweeControllerBuilder()
	                        				.setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_dark).build())
	                        				.setAutoPlayAnimations(false)
	                        				.setOldController(iconBadge.getController())
	                        				.build());
	                        	}
	                        	else {
	                        		// Light default
	                        		iconBadge.setController(
	                        				Fresco.newDraweeControllerBuilder()
	                        				.setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_light).build())
	                        				.setAutoPlayAnimations(false)
	                        				.setOldController(iconBadge.getController())
	                        				.build());
	                        	}
	                        }
	                        else {
	                        	iconBadge.setController(
	                        			Fresco.newDraweeControllerBuilder()
	                        			.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).build())
	                        			.setAutoPlayAnimations(false)
	                        			.setOldController(iconBadge.getController())
	                        			.build());
	                        }
                    	}
                    	catch (Exception ex) {
                    		ErrorLogger.log(ex);
                    	}
                    }
                    
                    TextView title = (TextView) view.findViewById(R.id.card_header_title);
                    if (title != null){
                    	title.setText(this.A);

                    	// Dark
                    	if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
                    		title.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
                    	}
                    	else {
                    		// Light default
                    		title.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
                    	}
                    }
                }
            }
        }
        
        // ############## ACCOUNT CARD - LIST ITEM ############## /
        public final class AccountItem extends a_3 {
            public String subtitle;
            public String title;
            public int iconRes;
            public String action;

            /**
             * Registers a click handler that dispatches on the item's action string; each branch
             * passes the module id to the activity it starts.
             */
            public AccountItem(b_2 parentCard){
                super(parentCard);
                a(new d_2() {
                    // This provides a simple action on item click
                    @Override
                    public final void a(c_2 cardItem) {
                    	
                    	AccountItem item = (AccountItem)cardItem;
                    	if (item.action.equals("MESSAGE")) {
	        				Intent intent = new Intent(appContext, ForumMessageActivity.class);
	        				intent.putExtra("ARG_MODULE_ID", moduleId);
	        				getActivity().startActivity(intent);
                    	}
                    	else if (item.action.equals("CONVERSATION")) {
	        				Intent intent = new Intent(appContext, ForumConversationActivity.class);
	        				intent.putExtra("ARG_MODULE_ID", moduleId);
	        				getActivity().startActivity(intent);
                    	}
                    	else if (item.action.equals("SETTINGS")) {
	        				Intent intent = new Intent(appContext, ForumSettingsActivity.class);
	        				intent.putExtra("ARG_MODULE_ID", moduleId);
	        				getActivity().startActivity(intent);
                    	}
                    	else if (item.action.equals("PEOPLE")) {
	        				Intent intent = new Intent(appContext, ForumPeopleActivity.class);
	        				intent.putExtra("ARG_MODULE_ID", moduleId);
	        				getActivity().startActivity(intent);
                    	}
                    	else if (item.action.equals("PROFILE")) {
                    		// The sign-in state is checked again at click time, because it can
                    		// change after the row was built and the profile extras read
                    		// account.user.
                    		if (account.isSignedIn()) {
	            				Intent intent = new Intent(appContext, ForumProfileActivity.class);
	            				intent.putExtra("ARG_MODULE_ID", moduleId);
	            				intent.putExtra("ARG_USER_NAME", account.user.userName);
	            				intent.putExtra("ARG_USER_ID", account.user.userId);
	            				getActivity().startActivity(intent);
                    		}
                    	}
                    	else if (item.action.equals("SIGNIN")) {
	        				// Sign-in and sign-up are started from the activity with request codes
	        				// 3 and 7.
	        				Intent intent = new Intent(appContext, ForumSignInActivity.class);
	        				intent.putExtra("ARG_MODULE_ID", moduleId);
	        				getActivity().startActivityForResult(intent, 3);
                    	}
                    	else if (item.action.equals("SIGNUP")) {
	        				Intent intent = new Intent(appContext, ForumSignUpActivity.class);
	        				intent.putExtra("ARG_MODULE_ID", moduleId);
	        				getActivity().startActivityForResult(intent, 7);
                    	}
                    	else if (item.action.equals("SIGNOUT")) {
	    			    	// Signing out asks for confirmation first; the No button has no
	    			    	// listener, so it only dismisses the dialog.
	    			    	new AlertDialog.Builder(getActivity())
	    			        .setIcon(android.R.drawable.ic_dialog_alert)
	    			        .setMessage(getString(R.string.sign_out_prompt))
	    			        .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
	    			            @Override
	    			            public final void onClick(DialogInterface dialog, int which) {
					    			// The user is dropped and the stored token and user id are
					    			// cleared before the background task starts, so a later
					    			// prepareAccount reads the cleared values instead of the old
					    			// session.
					    			account.user = null;
									appContext.forumPreferences.setToken(account, null);
									appContext.forumPreferences.setUserId(account, null);
									
				    		    	// Runs the storage sign-out off the UI thread; the cards are
				    		    	// rebuilt once it finishes.
				    		    	new RefreshAccountTask().execute();

				    		    	// Only MainActivity has a navigation to refresh; other hosts
				    		    	// skip this step.
				    		    	if (getActivity() instanceof MainActivity) {
				    		    		((MainActivity)getActivity()).refreshNavigation();
				    		    	}
	    			            }
	    			    	})
	    			    	.setNegativeButton(getString(R.string.no), null).show();
                    	}
                    }
                });
            }
	    }
    }

}
