/*
 * Immutable result of one server call; message comes from the body's "message" key and may be null
 * either way.
 */
package com.wellaren.manager.forum;

/** What a forum server answered: success with its data, or no success with its message. */
public final class ServiceResult<T> {
	public final boolean success;
	public final T data;
	public final String message;

	public ServiceResult(boolean success, T data, String message) {
		this.success = success;
		this.data = data;
		this.message = message;
	}
}
