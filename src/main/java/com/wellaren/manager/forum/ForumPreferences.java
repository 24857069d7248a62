/*
 * Keeps each forum account's session in the private "forum" SharedPreferences file, so it survives
 * restarts. Keys carry the account id, e.g. "token.1" and "userId.1" for module 1, so each module
 * keeps its own session.
 */
package com.wellaren.manager.forum;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellaren.data.forum.ForumAccount;

/** The session token and user id stored for each forum account; null removes them. */
public final class ForumPreferences {
	private final SharedPreferences preferences;

	public ForumPreferences(Context context) {
		preferences = context.getSharedPreferences("forum", Context.MODE_PRIVATE);
	}

	public String getToken(ForumAccount account) {
		return preferences.getString("token." + account.id, null);
	}

	public String getUserId(ForumAccount account) {
		return preferences.getString("userId." + account.id, null);
	}

	public void setToken(ForumAccount account, String token) {
		// Each setter applies its own edit: memory updates at once, and the disk write follows
		// later.
		preferences.edit().putString("token." + account.id, token).apply();
	}

	public void setUserId(ForumAccount account, String userId) {
		preferences.edit().putString("userId." + account.id, userId).apply();
	}
}
