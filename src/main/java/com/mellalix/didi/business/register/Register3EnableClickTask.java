/*
 * Runnable that makes Register_3's next button clickable again, and does nothing while the button
 * is still null.
 */
package com.mellalix.didi.business.register;

//恢复下一步按钮可点击
class Register3EnableClickTask implements Runnable{

	final Register_3 register3;
	
	Register3EnableClickTask(Register_3 register_3) {
		register3 = register_3;
	}

	@Override
	public void run() {
		if (register3.nextButton != null) {
			register3.nextButton.setClickable(true);
		}
	}

}
