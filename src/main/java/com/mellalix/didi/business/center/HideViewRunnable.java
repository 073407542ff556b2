/*
 * Runnable that hides the indicator view on the holder's owning screen; INVISIBLE keeps the view's
 * layout space.
 */
package com.mellalix.didi.business.center;

import android.view.View;

class HideViewRunnable implements Runnable  { final BankList.LetterTouchListener holder;HideViewRunnable(BankList.LetterTouchListener lc){holder=lc;}
	@Override
	public void run() {
		holder.owner.indicatorView.setVisibility(View.INVISIBLE);
	}
};
