/*
 * Fetches a forum module's config, user and statistics from its server and caches one ForumAccount
 * per module id, so every caller shares what was loaded. Every request goes through call, which
 * adds the in-memory session headers when a token is set and wraps the JSON body in a
 * ServiceResult. read then copies the JSON values into public fields by name. setSession must run
 * before loadUser, which does nothing without a token.
 */
package com.wellaren.manager.forum;

import com.wellaren.data.forum.ForumAccount;
import com.wellaren.data.forum.ForumConfig;
import com.wellaren.data.forum.ForumStatistics;
import com.wellaren.data.forum.ForumUser;
import com.wellaren.util.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The app's client of its forums' servers, over HTTP with JSON answers. Each forum module's base URL
 * comes from the shipped settings (forum.<module id>=<URL>). The session, a token and its user id, is
 * sent with every call as X-Token and X-User-Id.
 */
public final class ForumStorage {
	public String sessionToken;
	public String sessionUserId;

	private final Properties settings;
	private final Map<Long, ForumAccount> accounts = new HashMap<Long, ForumAccount>();

	public ForumStorage(Properties settings) {
		this.settings = settings;
	}

	/**
	 * Synchronized so concurrent first calls make only one account; later calls return that
	 * object, so a baseUrl changed on it sticks.
	 */
	public synchronized ForumAccount getAccount(long moduleId) {
		ForumAccount account = accounts.get(moduleId);
		if (account == null) {
			account = new ForumAccount(moduleId, settings.getProperty("forum." + moduleId));
			accounts.put(moduleId, account);
		}
		return account;
	}

	public boolean hasSession() {
		return sessionToken != null;
	}

	public void setSession(String token, String userId) {
		sessionToken = token;
		sessionUserId = userId;
	}

	public void loadConfig(long moduleId) throws IOException, JSONException {
		ServiceResult<JSONObject> result = call(moduleId, "GET", "config");
		if (!result.success) {
			// A refusal becomes an IOException carrying the server's message, null if it sent
			// none; the cached config is left unchanged.
			throw new IOException(result.message);
		}
		getAccount(moduleId).config = read(result.data, new ForumConfig());
	}

	/** Loads the session's user; without a session, or when the server refuses it, the user stays null. */
	public void loadUser(long moduleId) throws IOException, JSONException {
		if (hasSession()) {
			ServiceResult<JSONObject> result = call(moduleId, "GET", "user");
			if (result.success) {
				getAccount(moduleId).user = read(result.data, new ForumUser());
			}
		}
	}

	/** Asks the server to end the session; returns whether it did. */
	public boolean signOut(long moduleId) {
		try {
			// Network and JSON failures are logged and reported as false instead of thrown.
			return call(moduleId, "POST", "signout").success;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			return false;
		}
	}

	public ServiceResult<ForumStatistics> getStatistics(long moduleId) throws IOException, JSONException {
		ServiceResult<JSONObject> result = call(moduleId, "GET", "statistics");
		// A refusal is still returned, with null data and the message; only network or JSON errors
		// throw.
		ForumStatistics statistics = result.success ? read(result.data, new ForumStatistics()) : null;
		return new ServiceResult<ForumStatistics>(result.success, statistics, result.message);
	}

	private ServiceResult<JSONObject> call(long moduleId, String method, String path) throws IOException, JSONException {
		// Paths are appended as they are, so baseUrl must end with a slash.
		HttpURLConnection connection = (HttpURLConnection) new URL(getAccount(moduleId).baseUrl + path).openConnection();
		try {
			connection.setRequestMethod(method);
			if (hasSession()) {
				connection.setRequestProperty("X-Token", sessionToken);
				connection.setRequestProperty("X-User-Id", String.valueOf(sessionUserId));
			}
			// Only 200 counts as success; other statuses read the error stream, and an unreachable
			// server throws IOException here.
			boolean success = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
			try (InputStream in = success ? connection.getInputStream() : connection.getErrorStream()) {
				JSONObject json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
				// Both kinds of body must be a JSON object, or JSONException is thrown.
				return new ServiceResult<JSONObject>(success, json, json.optString("message", null));
			}
		} finally {
			connection.disconnect();
		}
	}

	/** Sets each public String or Long field of the target from the JSON value of the same name, or null. */
	private static <T> T read(JSONObject json, T target) throws JSONException {
		try {
			for (Field field : target.getClass().getFields()) {
				String name = field.getName();
				// isNull covers a missing key and JSON null alike; Long fields take getLong and
				// all others getString, so targets hold only String and Long public fields.
				// Example: {"totalThreads":1250} sets totalThreads to 1250 and the other counters
				// to null.
				field.set(target, json.isNull(name) ? null : field.getType() == Long.class ? (Object) json.getLong(name) : json.getString(name));
			}
		} catch (IllegalAccessException ex) {
			throw new IllegalStateException(ex);
		}
		return target;
	}
}
