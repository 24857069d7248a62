/*
 * Filled by field name from the server's config JSON; unset flags stay null.
 */
package com.wellaren.data.forum;

/** A forum's config flags as its server gives them: "1" is on. */
public final class ForumConfig {
	public String allowSignUp;
	public String allowGuestPeople;
	public String allowGuestSearch;
	public String hidePeople;
	public String enableMessages;
	public String enableConversations;
}
