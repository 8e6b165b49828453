/*
 * Plays a video file on a loop into this SurfaceView through a MediaPlayer, muted or at low volume
 * depending on AppPrefs.isMusicHave(), and pauses or resumes on audio focus changes. A player is
 * built only once the surface is valid and is prepared asynchronously. Its onPrepared sets
 * prepared and calls play, which does nothing before then. Surface creation or change attaches the
 * surface, and destruction releases the player. Two nested thread classes pace an Animation's
 * count and draw calls.
 */
package com.evrevio.videopaper.phoneshow.animation.videoshow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.evrevio.videopaper.util.AppPrefs;
import com.evrevio.videopaper.util.Logger;
import com.evrevio.videopaper.phoneshow.animation.anim.Animation;

public class ViewShowNewView extends SurfaceView implements SurfaceHolder.Callback {

	public int animType = 0;
	private Animation animation = null;
	private SurfaceHolder holder = null;
	private Context context = null;
	private int fps = 60;
	private int updateInterval = 60;
	private DrawThread drawThread = null;
	private UpdateThread updateThread = null;

	private boolean drawing = true;
	private boolean updating = true;
	private boolean paused = false;

	private String videoPath;

	private MediaPlayer mediaPlayer;
	private AudioManager audioManager;

	private int mode = -1;

	private final String tag = "ViewShowNewView";

	public ViewShowNewView(Context context, int animType, int mode,
			String mCurrentVideoPath) {
		super(context);
		this.context = context;
		this.animType = animType;
		this.mode = mode;

		holder = getHolder();
		holder.addCallback(this);
		getHolder().setFormat(PixelFormat.OPAQUE);
		// If the surface is not yet valid here, createPlayer returns without a player, and
		// surfaceCreated or surfaceChanged builds it later.
		startAnimation(mCurrentVideoPath);
	}

	private void startAnimation(String mCurrentVideoPath) {
		Log.i("startAnimation",
				"NN===anim==startAnimation==nn==========建一次建一次=========");
		videoPath = mCurrentVideoPath;
		createPlayer();
		updateVolume();
		Log.i("startAnimation",
				"1==AnimationView=====mCurrentVideoPath=======" + videoPath);
	}

	public void setmCurrentVideoPath(String mCurrentVideoPath) {
		this.videoPath = mCurrentVideoPath;
	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		if (mediaPlayer == null) {
			createPlayer();
		}
		mediaPlayer.setSurface(holder.getSurface());
		Log.i("startAnimation",
				"1==AnimationView=====speed==surfaceCreated=====");
		Log.i("ViewShowNewView", "surfaceCreated anim=" + this.animType);
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
		if (mediaPlayer == null) {
			createPlayer();
		}
		if (mediaPlayer != null) {
			mediaPlayer.setSurface(holder.getSurface());
		}
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Each visibility change calls play, which returns early unless the surface is valid and
		// the player is prepared and not already playing.
		play();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		release();
		Log.i("ViewShowNewView", "surfaceDestroyed anim=" + this.animType);
	}

	/**
	 * 释放播放器
	 */
	public void release() {
		if (mediaPlayer == null) {
			return;
		}
		try {
			// Resetting seekPosition and prepared makes the next player start from zero and keeps
			// play from starting it until its own onPrepared fires.
			seekPosition = 0;
			prepared = false;
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.setDisplay(null);
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Focus is given up even if stopping the player threw.
		audioManager.abandonAudioFocus(focusListener);

	}

	private boolean hasValidSurface() {
		// The holder is fetched again if missing, and a surface counts as usable only when it
		// exists and isValid() reports true.
		if (this.holder == null) {
			this.holder = getHolder();
		}
		if (this.holder != null) {
			Surface surf = this.holder.getSurface();
			if (surf != null) {
				if (surf.isValid()) {
					return true;
				}
			}
		}
		return false;
	}

	public void play() {
		if (!hasValidSurface()) {
			return;
		}

		if (mediaPlayer == null) {
			createPlayer();
		}
		// play returns while preparation is pending, and onPrepared calls play again once it ends.
		if (!prepared) {
			return;
		}
		if (mediaPlayer.isPlaying()) {
			return;
		}
		try {
			updateVolume();
			int res = audioManager.requestAudioFocus(focusListener,
					AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
			// Playback starts whether or not focus is granted; the request registers focusListener
			// so later focus changes pause or resume the player.
			if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				mediaPlayer.start();
			} else {
				mediaPlayer.start();
			}
		} catch (Exception e) {
			Logger.logInfo("ViewShowNewView", "start -err");
			e.printStackTrace();
		}
	}

	private int seekPosition = 0;
	private boolean prepared = false;

	public void createPlayer() {
		if (!hasValidSurface()) {
			return;
		}
		try {
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
				audioManager = (AudioManager) context
						.getSystemService(Context.AUDIO_SERVICE);
			}

			Logger.logInfo("ViewShowNewView", "---- play Video create ===  "
					+ videoPath);
			// reset returns a reused player to the idle state, which setDataSource requires.
			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(videoPath);
			mediaPlayer.setSurface(holder.getSurface());
			if (Build.VERSION.SDK_INT >= 16) {
				mediaPlayer
						.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
			}
			mediaPlayer.setLooping(true);
			mediaPlayer.prepareAsync();
			prepared = false;
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(
								MediaPlayer mediaPlayer) {
							prepared = true;
							// seekPosition is zero after release, so a rebuilt player starts from
							// the beginning.
							mediaPlayer.seekTo(seekPosition);
							mediaPlayer.setLooping(true);
							updateVolume();
							play();
						}
					});
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int arg1, int arg2) {
					Logger.logError("dev", "壁纸播放出错");
					// Returning false leaves the error unhandled, so MediaPlayer goes on to call
					// its completion listener if one is set.
					return false;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logInfo("appmain", "=======mMediaPlayer==33========Exception:========== ");
		}
	}

	public void updateVolume() {

		float mVolume = 0f;
		// Volume is 0.1 on both channels when AppPrefs.isMusicHave() is true and 0 otherwise;
		// nothing is applied before preparation, and onPrepared calls this again.
		if (AppPrefs.isMusicHave()) {
			mVolume = 0.1f;
		} else {
			mVolume = 0.0f;
		}
		if (!prepared) {
			return;
		}
		if (mediaPlayer != null) {
			mediaPlayer.setVolume(mVolume, mVolume);
		}
	}

	AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
			// A transient loss pauses; a gain resumes the existing player or builds one if it was
			// released; a permanent loss pauses and gives the focus back.
			if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
				// you pause here
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
				}
			} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
				// you resume here
				if (mediaPlayer == null) {
					createPlayer();
				} else {
					if (!mediaPlayer.isPlaying()) {
						updateVolume();
						play();
					}
				}
			} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
				}
				audioManager.abandonAudioFocus(focusListener);
			} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
				}
			} else if (focusChange == AudioManager.AUDIOFOCUS_NONE) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
				}
			}
		}
	};

	class UpdateThread extends Thread {
		ViewShowNewView view = null;

		@Override
		public void run() {
			long prev, delay;
			while (view.updating) {
				prev = System.currentTimeMillis();
				view.animation.count();
				// The sleep subtracts the time spent in count, so count runs about every
				// updateInterval (60) ms; if count takes longer, the next pass starts at once.
				delay = view.updateInterval - (System.currentTimeMillis() - prev);
				if (delay > 0) {
					try {
						sleep(delay);
					} catch (Exception e) {
						// interruption is ignored; the loop checks its flag again
					}
				}
			}
		}
	}

	class DrawThread extends Thread {
		ViewShowNewView view = null;
		private Canvas canvas = null;

		@Override
		public void run() {
			long prev, delay;
			while (view.drawing) {
				prev = System.currentTimeMillis();
				canvas = null;
				try {

					// lockCanvas can return null when the surface is not available, and that frame
					// is then skipped.
					canvas = view.holder.lockCanvas();
					if (canvas != null) {
						Log.i("startAnimation",
								"1==AnimationView=====speed==DrawThread=====");
						view.animation.draw(canvas);
					} else {
						Log.i("startAnimation",
								"2==AnimationView=====speed==DrawThread=====");
					}
				} finally {

					// 当canvas不为空时释放canvas,并发送进行显示
					if (canvas != null) {
						// Unlocking in finally posts the frame and frees the surface even if draw
						// throws.
						view.holder.unlockCanvasAndPost(canvas);
					}

				}
				// With fps 60 the budget is 1000/60 = 16 ms in integer division; a 20 ms draw
				// gives a delay of -4, and the thread still sleeps 1 ms.
				delay = (1000 / view.fps)
						- (System.currentTimeMillis() - prev);
				try {
					if (delay > 0) {
						sleep(delay);
					} else {
						sleep(1);
					}
				} catch (Exception e) {
					// interruption is ignored; the loop checks its flag again
				}
			}
		}
	}

}
