// Stand-in for the card library's card header (no registry serves it under this name): only what the
// fragments use, written for this project.
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.View;

/** A card's header: its layout, its title A, and a(View), which fills the inflated layout. */
public class i {
	public final int layout;
	public String A;

	public i(Context context, int layout) {
		this.layout = layout;
	}

	/**
	 * Empty in this stub, so A is never shown; the library's header puts its title in the view.
	 */
	public void a(View view) {
	}
}
