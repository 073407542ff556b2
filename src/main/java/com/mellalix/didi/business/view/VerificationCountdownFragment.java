package com.mellalix.didi.business.view;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellalix.didi.business.R;

/**
 * "Send code" button of the verification forms. A click asks the listener to send; while a sent
 * code is valid the button gives way to a seconds countdown, after which it can be pressed again.
 */
public class VerificationCountdownFragment extends Fragment {

	public interface CountdownListener {
		/** The button was pressed: check the input and send a code. */
		void onReset();

		/** 0: a code is on its way (offer the voice code); 1: back to idle. */
		void onStateChanged(int state);
	}

	public static final int STATE_IDLE = 1;
	public static final int STATE_COUNTING = 2;

	CountdownListener listener;
	public CountDownTimer countDownTimer;

	private TextView sendButton;
	private TextView countdownText;
	private View loadingView;
	private int pendingState;
	private int pendingSeconds;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.verification_countdown, container, false);
		sendButton = (TextView) view.findViewById(R.id.send_identifying_code);
		countdownText = (TextView) view.findViewById(R.id.again_code);
		loadingView = view.findViewById(R.id.iv_countdown_loading);
		sendButton.setOnClickListener(new CountdownClickListener(this));
		if (pendingState != 0) {
			updateState(pendingState, pendingSeconds);
		} else {
			showIdle();
		}
		return view;
	}

	public void setListener(CountdownListener listener) {
		this.listener = listener;
	}

	/** A code is being requested: the button waits behind the loading icon. */
	public void initPage() {
		if (sendButton == null) {
			return;
		}
		sendButton.setVisibility(View.GONE);
		countdownText.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}

	/** STATE_COUNTING counts the given seconds down; any other state shows the button again. */
	public void updateState(int state, int seconds) {
		if (sendButton == null) {
			pendingState = state;
			pendingSeconds = seconds;
			return;
		}
		pendingState = 0;
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		if (state == STATE_COUNTING && seconds > 0) {
			sendButton.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			countdownText.setVisibility(View.VISIBLE);
			countdownText.setText(seconds + "秒后重发");
			countDownTimer = new CountDownTimer(seconds * 1000L, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					countdownText.setText((millisUntilFinished + 999) / 1000 + "秒后重发");
				}

				@Override
				public void onFinish() {
					showIdle();
				}
			};
			countDownTimer.start();
			if (listener != null) {
				listener.onStateChanged(0);
			}
		} else {
			showIdle();
			if (listener != null) {
				listener.onStateChanged(1);
			}
		}
	}

	private void showIdle() {
		loadingView.setVisibility(View.GONE);
		countdownText.setVisibility(View.GONE);
		sendButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroy() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		super.onDestroy();
	}
}
