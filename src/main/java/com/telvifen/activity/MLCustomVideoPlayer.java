package com.telvifen.activity;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.VideoView;

import com.telvifen.enums.MLAdEventTrack;
import com.telvifen.enums.MLAdSubType;
import com.telvifen.enums.MLLogger;
import com.telvifen.interfaces.MLEventTrackCallback;
import com.telvifen.interfaces.MLMediaCallbackInterface;
import com.telvifen.interfaces.TelvifenAdListener;
import com.telvifen.interfaces.TelvifenAdListenerWithPlacementId;
import com.telvifen.pojo.MLAdDetailsModel;
import com.telvifen.pojo.TelvifenRewardInfo;
import com.telvifen.utils.MLUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Custom video player class for handling ad playing.
 * 
 */
public final class MLCustomVideoPlayer extends VideoView implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,MLEventTrackCallback {

	private boolean isPause = false; // Handle resume activity condition.

	private boolean is75PercentWatched = false; // Handle 75% ad watched.

	private boolean isReplay = false; // Handle Ad replay condition.

	private boolean isMute = false; // Check sound setting for ad.

	private boolean isVideoCanBeSkipped = false; // Video can be skip.

	private Uri videoPath; // Path of video ad file.

	private int currentProgress; // Handle resume position.

	private int skipDuration; // Calculate skip duration.

	private MediaPlayer mediaPlayer; // Holds media object.

	private Timer timer = null; // Timer for progress updates.

	private MLMediaCallbackInterface mInterface;

	private Context context;
	
	private TelvifenAdListener adListener;
	
	private TelvifenAdListenerWithPlacementId adWithPid;
	
	private String placementId;
	
	private MLAdSubType subType;
	
	private String trackingCode;
	
	private String adSource;
	
	private HashMap<String, MLAdDetailsModel> adMap;
	
	/**
	 * Constructor.
	 */
	@SuppressWarnings("deprecation")
	public MLCustomVideoPlayer(Context context, Uri path,TelvifenAdListenerWithPlacementId adWithPid, HashMap<String, MLAdDetailsModel> adMap,String placementId, boolean isReplay, int skipDuration, boolean isMuteVideo) {
		super(context);
		this.context = context;
		videoPath = path;
		this.adWithPid = adWithPid;
		this.adMap = adMap;
		this.isReplay = isReplay;
		this.placementId = placementId;
		// adMap must already hold an entry for placementId, or the constructor throws
		// NullPointerException here. Subtype, tracking code and source are read once and kept for
		// the player's lifetime.
		subType = this.adMap.get(this.placementId).getAdSubtype();
		trackingCode = this.adMap.get(this.placementId).getTrackingCode();
		adSource = adMap.get(placementId).getAdSource();
		this.skipDuration = skipDuration;
		this.isMute = isMuteVideo;

		/* Create and configure player */
		try {
			// Exceptions from setVideoPath are printed and swallowed, so the view is still built
			// and the listeners below are still attached.
			setVideoPath(videoPath.toString());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		// This class acts as its own prepared, completion and error listener.
		setOnPreparedListener(this);
		setOnCompletionListener(this);
		setOnErrorListener(this);
	}

	public MLCustomVideoPlayer(Context context, Uri path,TelvifenAdListener adListener, HashMap<String, MLAdDetailsModel> adMap,String placementId, boolean isReplay, int skipDuration, boolean isMuteVideo) {
		super(context);
		this.context = context;
		videoPath = path;
		this.adListener = adListener;
		this.adMap = adMap;
		this.isReplay = isReplay;
		this.placementId = placementId;
		subType = this.adMap.get(this.placementId).getAdSubtype();
		trackingCode = this.adMap.get(this.placementId).getTrackingCode();
		adSource = adMap.get(placementId).getAdSource();
		this.skipDuration = skipDuration;
		this.isMute = isMuteVideo;

		/* Create and configure player */
		try {
			setVideoPath(videoPath.toString());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		setOnPreparedListener(this);
		setOnCompletionListener(this);
		setOnErrorListener(this);
	}

	/**
	 * Playing video ad. Scheduler timer task for Ad dialogue duration. This
	 * would be helpful for updating skip text.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		// Ad came from video activity life cycle.
		if (isPause) {
			// isPause is set only by onMediaPause, so this branch is a re-prepare after the
			// activity paused. Playback resumes at the saved position, only the remaining time is
			// reported, and adDidShow is not sent again.
			mediaPlayer = mp;
			start();
			seekTo(currentProgress);
			// For example, a 30000 ms ad paused at 12000 ms reports 18000.
			mInterface.onMediaStart(getDuration() - currentProgress);
		} else {
			mediaPlayer = mp;
			start();
			mInterface.onMediaStart(getDuration());
			// adListener wins when set; otherwise adWithPid must be non-null.
			if(adListener != null){
				MLUtils.log("Ad has shown.", MLLogger.Info);
				adListener.adDidShow();
			}else{
				MLUtils.log("Ad has shown for placement ID : "+placementId, MLLogger.Info);
				adWithPid.adDidShowForPlacementId(placementId);
			}
		}

		// Mute audio for rewarded ad if requested.
		if (subType==MLAdSubType.AD_REWARDED && isMute && mp != null) {
			mp.setVolume(0, 0);
		}
		// A re-prepare replaces the running timer, so only one task ticks.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		// Ticks every 1000 ms starting immediately. The UI work is posted to the main thread, so
		// context must be an Activity.
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Remaining seconds, plus one. For example, 30000 ms duration at position
						// 12500 gives 17500 / 1000 + 1 = 18.
						int secondsLeft = (getDuration() - MLCustomVideoPlayer.this.getCurrentPosition()) / 1000 + 1;
						MLVideoActivity.statusText.setText("This video ends in " + secondsLeft + " seconds.");

						// Update only for non-rewarded campaign.
						if (subType==MLAdSubType.AD_NONREWARDED
								&& !isVideoCanBeSkipped) {
							// skipDuration counts down once per tick and isVideoCanBeSkipped
							// latches. With 5, the text shows 5, 4, 3, 2, 1 on the first five
							// ticks and Skip is enabled on the sixth, about 5 s in.
							if (skipDuration > 0) {
								MLVideoActivity.skipText.setText("You can skip ad in " + skipDuration + " seconds.");
								skipDuration--;
							} else {
								MLVideoActivity.skipText.setText("Skip Ad > ");
								MLVideoActivity.skipText.setEnabled(true);
								isVideoCanBeSkipped = true;
							}
						}

						// Check 75 percent ad complete for video view event
						// tracking.
						int progress = ((MLCustomVideoPlayer.this
								.getCurrentPosition() * 100) / MLCustomVideoPlayer.this
								.getDuration());
						// Fires at most once per player. The per-placement flag in adMap also
						// stops a second completion event from another player or from a replay.
						if (progress >= 75 && !is75PercentWatched) {
							// Fire video complete event tracking.
							if (!isReplay && !adMap.get(placementId).isVideoViewEventTracked()) {
								MLAdEventTrack.EventTypeVideoCompleted.telvifenAdTrackingMethod(context,adSource,trackingCode,placementId,MLCustomVideoPlayer.this);
								adMap.get(placementId).setVideoViewEventTracked(true);
							}
							is75PercentWatched = true;
						}
					}
				});
			}
		}, 0, 1000);
	}

	/**
	 * Set interface object.
	 */
	public void setMediaListener(MLMediaCallbackInterface callback) {
		mInterface = callback;
	}
	
	/**
	 * Get interface object.
	 */
	public MLMediaCallbackInterface getMediaCallbackInterface() {
		return mInterface;
	}

	/**
	 * OnMediaPause method.
	 */
	public void onMediaPause() {
		if (isPlaying()) {
			// The position is saved only while playing, so a second pause keeps the first saved
			// position.
			currentProgress = getCurrentPosition();
			pause();
			isPause = true;
		}
	}

	/**
	 * OnMediaResume Logic for playing media after resume the activity.
	 */
	public void onMediaResume() {
		if (isPause) {
			seekTo(currentProgress);
			start();
			// Reports only the time left after the saved position.
			mInterface.onMediaStart(getDuration() - currentProgress);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		mInterface.onMediaError();
		// Returning true marks the error handled, so VideoView shows no error dialog and
		// onCompletion is not called.
		return true;
	}

	/**
	 * Stop player after media completion.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mp != null) {
			mp.stop();
			mp = null;
			// Cancelling the timer stops further UI ticks after playback ends.
			if (timer != null) {
				timer.cancel();
				timer.purge();
				timer = null;
			}
			mInterface.onMediaStop();

			// Video complete event tracking for video completed url.
			if (!is75PercentWatched && !adMap.get(placementId).isVideoViewEventTracked()) {
				MLAdEventTrack.EventTypeVideoCompleted.telvifenAdTrackingMethod(context,adSource,trackingCode,placementId,this);
				adMap.get(placementId).setVideoViewEventTracked(true);
			}
		}
	}

	/**
	 * Stop media playing operation for video ad.
	 */
	public void stopMedia() {
		// mediaPlayer is set only in onPrepared, so before preparation this does nothing and
		// adDidHide is not sent.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer = null;
			if (timer != null) {
				timer.cancel();
				timer.purge();
				timer = null;
			}
			mInterface.onMediaStop();

			// Video complete event tracking for video completed url.
			if (!is75PercentWatched && !adMap.get(placementId).isVideoViewEventTracked()) {
				MLAdEventTrack.EventTypeVideoCompleted.telvifenAdTrackingMethod(context,adSource,trackingCode,placementId,this);
				adMap.get(placementId).setVideoViewEventTracked(true);
			}
			if(adListener != null){
				MLUtils.log("Ad is hidden.", MLLogger.Info);
				adListener.adDidHide();
			}else{
				MLUtils.log("Ad is hidden for placement ID : "+placementId, MLLogger.Info);
				adWithPid.adDidHideForPlacementId(placementId);
			}
		}
	}

	/**
	 * Mute MediaPlayer.
	 */
	public void mute() {
		// Before preparation the call is ignored and isMute is unchanged.
		if (mediaPlayer != null) {
			mediaPlayer.setVolume(0, 0);
			isMute = true;
		}
	}

	/**
	 * UnMute MediaPlayer.
	 */
	public void unmute(float currentStreamVolume) {
		if (mediaPlayer != null) {
			this.setVolume(currentStreamVolume);
			isMute = false;
		}
	}

	/**
	 * For setting mediaplayer volume.
	 * 
	 * @param volume
	 */
	public void setVolume(float volume) {
		final int MAX_VOLUME = 100;
		final float defaultVolume = 1;
		// Log curve for volume in 0 up to below 100. For example, 90 gives log(10)/log(100) = 0.5,
		// so both channels get 0.5; 0 gives 0.
		double log1 = Math.log(MAX_VOLUME - volume) / Math.log(MAX_VOLUME);
		float numberToSet = (float) (defaultVolume - log1);
		mediaPlayer.setVolume(numberToSet, numberToSet);
	}
	
	/* (non-Javadoc)
	 * @see com.telvifen.interfaces.MLEventTrackCallback#onEventImpressionTrack(boolean)
	 */
	@Override
	public void onEventImpressionTrack(boolean impressionEventTracked) {
		adMap.get(placementId).setImpressionEventTracked(impressionEventTracked);
	}

	/* (non-Javadoc)
	 * @see com.telvifen.interfaces.MLEventTrackCallback#onEventClickTrack(boolean)
	 */
	@Override
	public void onEventClickTrack(boolean clickEventTracked) {
		adMap.get(placementId).setClickEventTracked(clickEventTracked);
	}

	/* (non-Javadoc)
	 * @see com.telvifen.interfaces.MLEventTrackCallback#onEventVideoViewTrack(boolean)
	 */
	@Override
	public void onEventVideoViewTrack(boolean videoViewEventTracked) {
		adMap.get(placementId).setVideoViewEventTracked(videoViewEventTracked);
		
		//If rewarded, then send reward
		if(videoViewEventTracked && adMap.get(placementId).getAdSubtype()==MLAdSubType.AD_REWARDED){
			TelvifenRewardInfo rewardDetail = new TelvifenRewardInfo();
			rewardDetail.setRewardName(adMap.get(placementId).getRewardItemName());
			rewardDetail.setRewardCount(adMap.get(placementId).getRewardCount());
			
			if(adMap.get(placementId).getRewardItemName().trim().length()>0 && adMap.get(placementId).getRewardCount() > 0){
				MLVideoActivity.sendReward(rewardDetail,adListener,adWithPid);
			}			
		}
	}
}
