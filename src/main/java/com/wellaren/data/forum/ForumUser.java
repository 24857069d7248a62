/*
 * Filled by field name from the server's user JSON answer.
 */
package com.wellaren.data.forum;

/** The signed-in user of a forum. */
public final class ForumUser {
	public String userId;
	public String userName;
	public String avatarUrl;
}
