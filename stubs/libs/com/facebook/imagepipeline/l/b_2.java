// Stand-in for the image library's request builder (no registry serves it under this name): only what
// the fragments use, written for this project.
package com.facebook.imagepipeline.l;

import android.net.Uri;

/** An image request, for a URI or a drawable resource: b_2.a(source).a(). */
public final class b_2 {
	public final Uri uri;
	public final int resId;

	private b_2(Uri uri, int resId) {
		this.uri = uri;
		this.resId = resId;
	}

	public static b_2 a(Uri uri) {
		return new b_2(uri, 0);
	}

	public static b_2 a(int resId) {
		return new b_2(null, resId);
	}

	public b_2 a() {
		return this;
	}
}
