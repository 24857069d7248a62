/*
 * Filled by field name from the statistics JSON, with Long so that absence stays null.
 */
package com.wellaren.data.forum;

/** A forum's statistics; one the server leaves out is null. */
public final class ForumStatistics {
	public Long totalThreads;
	public Long totalPosts;
	public Long totalMembers;
	public Long activeMembers;
	public Long totalOnline;
	public Long guestOnline;
}
