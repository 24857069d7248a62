// Stand-in for the card library's card view (no registry serves it under this name): only what the
// fragments use, written for this project.
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.prototypes.a_2;

/** Shows a card: its header, then one row per child; a tap on a row runs the row's listener. */
public class CardViewNative extends LinearLayout {
	private a_2 card;

	public CardViewNative(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public a_2 getCard() {
		return card;
	}

	public void setCard(a_2 card) {
		a(card);
	}

	/** Shows the card in place of the one shown. */
	public void a(a_2 card) {
		this.card = card;
		removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View header = inflater.inflate(card.header.layout, this, false);
		card.header.a(header);
		addView(header);
		for (a_2.c_2 child : card.children) {
			View row = card.a(child, inflater.inflate(card.d(), this, false));
			row.setOnClickListener(view -> child.listener.a(child));
			addView(row);
		}
	}
}
