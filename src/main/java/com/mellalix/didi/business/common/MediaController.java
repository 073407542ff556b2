package com.mellalix.didi.business.common;

import java.io.IOException;

import android.media.MediaPlayer;

/**
 * Plays one voice note at a time and tells a callback, with the caller's loading view, when
 * playback is under way, over, or failed.
 */
public class MediaController {

	public interface LoadingCallback {
		/** Playback ended or was stopped. */
		void stopLoading(Object view);

		/** The file could not be played. */
		void stopLoadingOnFailure(Object view);

		/** Playback started: show it and refresh the progress. */
		void stopLoadingAndRefresh(Object view);
	}

	private MediaPlayer mediaPlayer;
	private LoadingCallback callback;
	private Object loadingView;

	public void setLoadingCallback(LoadingCallback callback, Object loadingView) {
		this.callback = callback;
		this.loadingView = loadingView;
	}

	public void prepare(LoadingCallback callback, Object loadingView) {
		setLoadingCallback(callback, loadingView);
	}

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	public boolean isPlaying() {
		return mediaPlayer != null && mediaPlayer.isPlaying();
	}

	public int getDuration() {
		return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
	}

	public int getPosition() {
		return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
	}

	/** Plays a local file, stopping whatever played before. */
	public void play(String path) {
		release();
		final MediaPlayer player = new MediaPlayer();
		mediaPlayer = player;
		final LoadingCallback cb = callback;
		final Object view = loadingView;
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				if (cb != null) {
					cb.stopLoadingAndRefresh(view);
				}
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (mediaPlayer == mp) {
					release();
				}
				if (cb != null) {
					cb.stopLoading(view);
				}
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if (mediaPlayer == mp) {
					release();
				}
				if (cb != null) {
					cb.stopLoadingOnFailure(view);
				}
				return true;
			}
		});
		try {
			player.setDataSource(path);
			player.prepareAsync();
		} catch (IOException | RuntimeException e) {
			release();
			if (cb != null) {
				cb.stopLoadingOnFailure(view);
			}
		}
	}

	/** Stops the current note, if any, and reports it as over. */
	public void stop() {
		if (mediaPlayer != null) {
			release();
			if (callback != null) {
				callback.stopLoading(loadingView);
			}
		}
	}

	private void release() {
		if (mediaPlayer != null) {
			MediaPlayer player = mediaPlayer;
			mediaPlayer = null;
			try {
				if (player.isPlaying()) {
					player.stop();
				}
			} catch (IllegalStateException e) {
			}
			player.release();
		}
	}
}
