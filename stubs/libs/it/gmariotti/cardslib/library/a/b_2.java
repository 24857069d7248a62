// Stand-in for the card library's card (no registry serves it under this name): only what the
// fragments use, written for this project.
package it.gmariotti.cardslib.library.a;

import android.content.Context;

/** A card; v is its Context. */
public abstract class b_2 {
	public final Context v;

	protected b_2(Context context) {
		v = context;
	}
}
