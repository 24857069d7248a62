// Stand-in for the image library's entry point (no registry serves it under this name): only what the
// fragments use, written for this project.
package com.facebook.drawee.a.a;

/** a.b() starts building a controller. */
public final class a_2 {
	public static final a_2 a = new a_2();

	public c_2 b() {
		return new c_2();
	}
}
