/*
 * Shared per module through ForumStorage.getAccount, so the config and user loaded there are what
 * every reader sees. Each feature check is false while config is null and true only for the exact
 * flag "1"; "0", "true" or null all count as off.
 */
package com.wellaren.data.forum;

/** A forum module's account: its server, the forum's config and the signed-in user, once loaded. */
public final class ForumAccount {
	public final long id;
	public String baseUrl;
	public ForumConfig config;
	public ForumUser user;

	public ForumAccount(long id, String baseUrl) {
		this.id = id;
		this.baseUrl = baseUrl;
	}

	public boolean isSignedIn() {
		return user != null;
	}

	public boolean isGuestSearchAllowed() {
		return config != null && "1".equals(config.allowGuestSearch);
	}

	public boolean isPeopleHidden() {
		return config != null && "1".equals(config.hidePeople);
	}

	public boolean supportsMessages() {
		return config != null && "1".equals(config.enableMessages);
	}

	public boolean supportsConversations() {
		return config != null && "1".equals(config.enableConversations);
	}
}
