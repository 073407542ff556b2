/*
 * Steps through the six-box wallet password screen, one click per step, using activity.mode as the
 * state. Modes 1 to 3 store confirmPassword, then newPassword, then check a repeat of it and send
 * request 10. Modes 4 and 5 store newPassword, check a repeat and send request 6. Each step reads
 * the boxes with joinPasswordText and needs exactly six characters. On success it clears the
 * boxes, enables and focuses the first and disables the last.
 */
package com.mellalix.didi.business.center;

import android.view.View;
import android.widget.Toast;

import com.mellalix.didi.business.R;

class WalletChangePwdStepClick implements View.OnClickListener {
	final WalletChangePwd activity;

	WalletChangePwdStepClick(WalletChangePwd parent) {
		activity = parent;
	}

	@Override
	public void onClick(View v) {
		switch (activity.mode) {
		case 1:
			// Any length other than six shows a toast and leaves mode unchanged, so the same step
			// is tried again; every case below does the same.
			activity.confirmPassword = activity.joinPasswordText(activity.passwordBoxes);
			if (activity.confirmPassword.length() == 6) {
				activity.mode = 2;
				activity.tagTitle.setText(activity.getString(R.string.input_new_psw));
				activity.clearPasswordBoxes(activity.passwordBoxes);
				activity.passwordBoxes[0].requestFocus();
				activity.passwordBoxes[0].setEnabled(true);
				activity.passwordBoxes[5].setEnabled(false);
			} else {
				Toast.makeText(activity, activity.getString(R.string.shuruyouwu), Toast.LENGTH_SHORT).show();
			}
			break;
		case 2:
			activity.newPassword = activity.joinPasswordText(activity.passwordBoxes);
			if (activity.newPassword.length() == 6) {
				activity.mode = 3;
				activity.tagTitle.setText(activity.getString(R.string.re_input_new_psw));
				activity.clearPasswordBoxes(activity.passwordBoxes);
				activity.passwordBoxes[0].requestFocus();
				activity.passwordBoxes[0].setEnabled(true);
				activity.passwordBoxes[5].setEnabled(false);
			} else {
				Toast.makeText(activity, activity.getString(R.string.shuruyouwu), Toast.LENGTH_SHORT).show();
			}
			break;
		case 3:
			String newPassword = activity.joinPasswordText(activity.passwordBoxes);
			if (newPassword.length() == 6) {
				// On a mismatch it falls back to mode 2, so both new entries are typed again;
				// confirmPassword from mode 1 is kept.
				if (newPassword.equals(activity.newPassword)) {
					activity.sendPasswordRequest(10);
				} else {
					Toast.makeText(activity, "两次输入新密码不一致", Toast.LENGTH_SHORT).show();
					activity.clearPasswordBoxes(activity.passwordBoxes);
					activity.passwordBoxes[0].requestFocus();
					activity.passwordBoxes[0].setEnabled(true);
					activity.tagTitle.setText(activity.getString(R.string.input_new_psw));
					activity.mode = 2;
					activity.passwordBoxes[5].setEnabled(false);
				}
			} else {
				Toast.makeText(activity, activity.getString(R.string.shuruyouwu), Toast.LENGTH_SHORT).show();
			}
			break;
		case 4:
			activity.newPassword = activity.joinPasswordText(activity.passwordBoxes);
			if (activity.newPassword.length() == 6) {
				activity.mode = 5;
				activity.tagTitle.setText(activity.getString(R.string.zaiciqueren));
				// Mode 5 changes the button label; a mismatch there restores it.
				activity.nextButton.setText(activity.getString(R.string.wancheng));
				activity.clearPasswordBoxes(activity.passwordBoxes);
				activity.passwordBoxes[0].requestFocus();
				activity.passwordBoxes[0].setEnabled(true);
				activity.passwordBoxes[5].setEnabled(false);
			} else {
				Toast.makeText(activity, activity.getString(R.string.shuruyouwu), Toast.LENGTH_SHORT).show();
			}
			break;
		case 5:
			String password2 = activity.joinPasswordText(activity.passwordBoxes);
			if (password2.length() == 6) {
				// On a mismatch it returns to mode 4, restoring the title and button label that
				// were changed on entering mode 5.
				if (password2.equals(activity.newPassword)) {
					activity.sendPasswordRequest(6);
				} else {
					Toast.makeText(activity, activity.getString(R.string.shurubuyizhi), Toast.LENGTH_SHORT)
							.show();
					activity.clearPasswordBoxes(activity.passwordBoxes);
					activity.passwordBoxes[0].requestFocus();
					activity.passwordBoxes[0].setEnabled(true);
					activity.passwordBoxes[5].setEnabled(false);
					activity.tagTitle.setText(activity.getString(R.string.qianbao_qingshezhimima));
					activity.nextButton.setText(activity.getString(R.string.xiayibu));
					activity.mode = 4;
				}
			} else {
				Toast.makeText(activity, activity.getString(R.string.shuruyouwu), Toast.LENGTH_SHORT).show();
			}
			break;
		// Any other mode value ignores the click.
		default:
			break;
		}
	}
}
