/*
 * Ties the flash-loading task to the welcome animation. The task starts with the animation, and if
 * it is still running when the animation ends, it is cancelled before the splash is shown.
 */
package com.mellalix.didi.business;

import android.view.animation.Animation;

class WelcomeAnimationListener implements Animation.AnimationListener {

	final Welcome welcome;

	WelcomeAnimationListener(Welcome welcome) {
		this.welcome = welcome;
	}

	public void onAnimationEnd(Animation animation) {
		if (welcome.loadTask != null && !welcome.loadTask.isCancelled()) {
			welcome.debugLog("login", "login is canceled");
			welcome.loadTask.cancel(true);
		}
		welcome.showSplash();
	}

	public void onAnimationRepeat(Animation animation) {

	}

	public void onAnimationStart(Animation animation) {
		welcome.loadTask = welcome.new LoadFlashTask();
		welcome.loadTask.execute("");
	}
}
