// Stand-in for the card library's card with a list of rows (no registry serves it under this name):
// only what the fragments use, written for this project. CardViewNative shows it.
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;

import java.util.List;

/**
 * A card with a header and one row per child: w() builds the header with a(), runs b() and takes the
 * children from c(); each row is the layout d() filled by a(child, view).
 */
public abstract class a_2 extends b_2 {
	public i header;
	public List<c_2> children;

	public a_2(Context context) {
		super(context);
	}

	protected abstract i a();

	protected abstract void b();

	protected abstract List<c_2> c();

	public abstract View a(c_2 child, View view);

	public abstract int d();

	/** Whether a card with no rows shows an empty view; this stand-in never shows one. */
	protected final void a(boolean useEmptyView) {
	}

	public final void w() {
		header = a();
		b();
		children = c();
	}

	/** A row; a tap on it runs its listener. */
	public static class c_2 {
		public d_2 listener;
	}

	/** A row of a card, with a(listener) to set what a tap runs. */
	public static class a_3 extends c_2 {
		public a_3(b_2 card) {
		}

		public final void a(d_2 listener) {
			this.listener = listener;
		}
	}

	public interface d_2 {
		void a(c_2 child);
	}
}
