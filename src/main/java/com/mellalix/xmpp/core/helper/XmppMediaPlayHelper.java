package com.mellalix.xmpp.core.helper;

import android.media.MediaPlayer;

import com.mellalix.didi.business.xmpp.CycleLoading;

/**
 * 播放语音消息，播放期间让对应的CycleLoading转动
 */
public class XmppMediaPlayHelper {

	/**
	 * 一段语音播放完毕的监听器
	 */
	public interface MediaPlayerListener {
		public void onPlayCompleted();
	}

	private MediaPlayer player;
	private MediaPlayerListener listener;
	private CycleLoading loading;

	public void addMediaPlayerListener(MediaPlayerListener listener, CycleLoading loading) {
		this.listener = listener;
		this.loading = loading;
	}

	public void start(String path) {
		stopPlayer();
		final CycleLoading playLoading = this.loading;
		final MediaPlayerListener playListener = this.listener;
		player = new MediaPlayer();
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				stop();
				if (playListener != null) {
					playListener.onPlayCompleted();
				}
			}
		});
		try {
			player.setDataSource(path);
			player.prepare();
			player.start();
			if (playLoading != null) {
				playLoading.startLoading();
			}
		} catch (Exception e) {
			e.printStackTrace();
			stop();
		}
	}

	public void stop() {
		stopPlayer();
		if (loading != null) {
			loading.stopLoading();
		}
	}

	public boolean isPlaying() {
		try {
			return player != null && player.isPlaying();
		} catch (IllegalStateException e) {
			return false;
		}
	}

	private void stopPlayer() {
		if (player != null) {
			try {
				if (player.isPlaying()) {
					player.stop();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			player.release();
			player = null;
		}
	}
}
