// Stand-in for the image library's controller builder (no registry serves it under this name): only
// what the fragments use, written for this project.
package com.facebook.drawee.a.a;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.l.b_2;

/** Builds a controller that shows the request's image: a(request), then c(). */
public final class c_2 {
	private b_2 request;

	public c_2 a(b_2 request) {
		this.request = request;
		return this;
	}

	/** Whether animated images play; this stand-in shows still images only. */
	public c_2 a(boolean autoPlayAnimations) {
		return this;
	}

	/** The view's old controller, which a new one may reuse; this stand-in always builds a new one. */
	public c_2 a(SimpleDraweeView.Controller oldController) {
		return this;
	}

	public SimpleDraweeView.Controller c() {
		return new SimpleDraweeView.Controller(request);
	}
}
