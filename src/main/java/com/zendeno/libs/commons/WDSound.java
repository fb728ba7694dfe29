/*
 * Wraps Android audio services as static helpers that each fetch the application context from
 * WDCore's singleton and act at once. They read and set the ringer profile and stream volumes,
 * send media commands as broadcasts, change the default ringtone by title, and play either a file
 * or a generated tone. getSoundProfile folds the zen mode setting (Lollipop and later) into the
 * same profile codes that setSoundProfile accepts. No player object is kept in a field: each
 * MediaPlayer or AudioTrack frees itself from its own completion or marker callback, which
 * playBeep arranges through releaseWhenPlayed.
 */
package com.zendeno.libs.commons;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;

import com.zendeno.libs.core.WDCore;

public class WDSound {
	// KEY CODE 
	public static final int KEY_SOUND_MEDIACONTROL_PLAY=0;
	public static final int KEY_SOUND_MEDIACONTROL_PAUSE=1;
	public static final int KEY_SOUND_MEDIACONTROL_STOP=2;
	public static final int KEY_SOUND_MEDIACONTROL_NEXT=3;
	public static final int KEY_SOUND_MEDIACONTROL_PREVIOUS=4;
	public static final int KEY_SOUND_MEDIACONTROL_TOGGLE_PLAY_PAUSE=5;

	/**
	 * setMediaControl uses this action and extra name, and the broadcast carries a command string
	 * under the extra MEDIACONTROL_CMDNAME.
	 */
	public static final String MEDIACONTROL_CMDSERVICE = "com.android.music.musicservicecommand";
	public static final String MEDIACONTROL_CMDNAME = "command";
	public static final String MEDIACONTROL_CMDTOGGLEPAUSE = "togglepause";
	public static final String MEDIACONTROL_CMDSTOP = "stop";
	public static final String MEDIACONTROL_CMDPAUSE = "pause";
	public static final String MEDIACONTROL_CMDPLAY = "play";
	public static final String MEDIACONTROL_CMDPREVIOUS = "previous";
	public static final String MEDIACONTROL_CMDNEXT = "next";
	
	// Sound profiles
	public static final int SOUND_PROFILE_SILENT = 1;
	/**
	 * setSoundProfile and getSoundProfile share these profile codes. setSoundProfile ignores any
	 * other value, and getSoundProfile can return UNKNOWN but setSoundProfile never applies it.
	 */
	public static final int SOUND_PROFILE_VIBRATE = 2;
	public static final int SOUND_PROFILE_NORMAL = 3;
	public static final int SOUND_PROFILE_UNKNOWN = 0;
	
	// Sound profiles : For Android 5.0 Lollipop and later
	public static final int SOUND_ZENMODE_ALL = 0;
	/**
	 * These are compared with the integer stored under the global setting "zen_mode". Values 1 and
	 * 2 count as silent, and 0 defers to the ringer mode.
	 */
	public static final int SOUND_ZENMODE_PRIORITY = 1;
	public static final int SOUND_ZENMODE_NONE = 2;
	

    @SuppressLint("NewApi") 
    public static void setSoundProfile(int soundProfile) {
    	AudioManager am = (AudioManager) WDCore.getInstance().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    	
    	switch(soundProfile) {
    	case SOUND_PROFILE_SILENT:
    		am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
    		break;
    	case SOUND_PROFILE_VIBRATE:
    		am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
    		break;
    	case SOUND_PROFILE_NORMAL:
    		am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
    		break;
    	}
    }
    
    @SuppressLint("NewApi") 
    public static int getSoundProfile() {
    	Context mContext = WDCore.getInstance().getApplicationContext();
    	AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    	int soundProfile = SOUND_PROFILE_UNKNOWN;
    	
    	// The ringer mode is read before the version check because both branches can need it,
    	// though the zen branch only consults it when zen mode is ALL.
    	int ringerMode = am.getRingerMode();
    	
    	if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
    		// Get zen mode
    		int currentMode = Settings.Global.getInt(mContext.getContentResolver(),"zen_mode", -1);
    		// A missing setting yields the default -1, which matches no case and leaves UNKNOWN.
    		switch (currentMode) {
    		  case SOUND_ZENMODE_PRIORITY:
    		  case SOUND_ZENMODE_NONE:
    			  // If zen mode is "Priority" or "None", we can consider device is silent
    			  soundProfile = SOUND_PROFILE_SILENT;
    			  break;
    		  // In ALL mode a silent ringer passes both checks untouched, so ringer mode SILENT
    		  // with zen_mode 0 returns UNKNOWN rather than SILENT.
    		  case SOUND_ZENMODE_ALL:
    		    // We must check ringer mode in "All" zen mode
    		    if ( ringerMode == AudioManager.RINGER_MODE_VIBRATE ) { soundProfile = SOUND_PROFILE_VIBRATE; }
			    if ( ringerMode == AudioManager.RINGER_MODE_NORMAL ) { soundProfile = SOUND_PROFILE_NORMAL; }
    		    break;
    		}
    	} else {
        	// Before Lollipop each ringer mode maps directly onto a profile code, and any other
        	// value stays UNKNOWN.
        	switch(ringerMode) {
			case AudioManager.RINGER_MODE_SILENT:
				soundProfile = SOUND_PROFILE_SILENT;
				break;
			case AudioManager.RINGER_MODE_VIBRATE:
				soundProfile = SOUND_PROFILE_VIBRATE;
				break;
			case AudioManager.RINGER_MODE_NORMAL:
				soundProfile = SOUND_PROFILE_NORMAL;
				break;
			default:
				
			}
    	}
    	return soundProfile;
    }
    
    
    public static int getStreamMaxVolume(int streamType) {
    	AudioManager audio = (AudioManager) WDCore.getInstance().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    	return audio.getStreamMaxVolume(streamType);
    }
    
    public static int getStreamVolume(int streamType) {
    	AudioManager audio = (AudioManager) WDCore.getInstance().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    	return audio.getStreamVolume(streamType);
    }
    
	public static void setStreamVolume(int volume, int streamType) 	{
		WDCore mCore = WDCore.getInstance();
		AudioManager audio = (AudioManager) mCore.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		int maxVol = audio.getStreamMaxVolume(streamType);
		// Volumes above the stream's maximum are dropped with no change and no error. With a
		// maximum of 15, a request for 20 does nothing while 15 sets full volume. FLAG_SHOW_UI
		// makes the system show its volume panel.
		if(volume <= maxVol) {
			audio.setStreamVolume( streamType, 
					volume,
					AudioManager.FLAG_SHOW_UI);
		}
	}
	
    public static void setMediaControl(String command) {
    	
		WDCore mCore = WDCore.getInstance();
		Context mContext = mCore.getApplicationContext();
    	
        // The command string is sent as given, without being checked against the MEDIACONTROL_CMD
        // constants.
        Intent i = new Intent(MEDIACONTROL_CMDSERVICE);
        i.putExtra(MEDIACONTROL_CMDNAME, command);
        mContext.sendBroadcast(i);
    }
    
    /**
     * keyCodeMedia is used directly as the KeyEvent key code, and no mapping from the
     * KEY_SOUND_MEDIACONTROL codes happens here.
     */
    public static void setMediaButton(int keyCodeMedia) {
		WDCore mCore = WDCore.getInstance();
		Context mContext = mCore.getApplicationContext();
		
        long eventtime = SystemClock.uptimeMillis(); //Get the SystemClock to use in KeyEvent creation 

        // A press is simulated as a DOWN event followed by an UP event with the same timestamps,
        // sent as ordered broadcasts so receivers handle them in priority order.
        Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
        KeyEvent downEvent = new KeyEvent(eventtime, eventtime, KeyEvent.ACTION_DOWN, keyCodeMedia, 0);
        downIntent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
        mContext.sendOrderedBroadcast(downIntent, null);

        Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
        KeyEvent upEvent = new KeyEvent(eventtime, eventtime, KeyEvent.ACTION_UP, keyCodeMedia, 0);
        upIntent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);
        mContext.sendOrderedBroadcast(upIntent, null);
     }


    /**
     * Returns 1 when a ringtone of the given type has a title exactly equal to ringtoneName
     * (case-sensitive) and it was made the default for that type. Returns 0 when the whole cursor
     * was scanned without a match, and -1 when there are no ringtones or any exception is thrown.
     */
    public static int setRingtoneWithName(String ringtoneName, int type) {
    	int success = -1;
    	
		WDCore mCore = WDCore.getInstance();
		Context mContext = mCore.getApplicationContext();
		
		try {
			RingtoneManager mRingtoneManager = new RingtoneManager(mContext);
			mRingtoneManager.setType(type);
			
			Cursor mCursor = mRingtoneManager.getCursor();
			int ringtonesCount = mCursor.getCount();
			
			// When rows exist, the short circuit skips moveToFirst and leaves the fresh cursor
			// before row 0. When there are none, moveToFirst fails and -1 is returned.
			if(ringtonesCount == 0 && !mCursor.moveToFirst()) {
				return success;
			}
			
			// moveToNext runs before each read, so the first pass lands on row 0. With three rows,
			// the titles at positions 0, 1 and 2 are compared, then moveToNext fails and the loop
			// ends.
			while(!mCursor.isAfterLast() && mCursor.moveToNext()) {
				int currentPosition = mCursor.getPosition();
				final Uri mUri = mRingtoneManager.getRingtoneUri(currentPosition);
				final Ringtone mRingtone = RingtoneManager.getRingtone(mContext, mUri);
				
				final String mRingName = mRingtone.getTitle(mContext);
				if(ringtoneName.equals(mRingName)) {
					// type is both the cursor filter and the default slot written, so a match
					// found among alarm sounds sets the default alarm.
					RingtoneManager.setActualDefaultRingtoneUri(mContext, type, mUri);
			    	success = 1;
					return success;
				}
			}
			
			// No ringtone with this name was found
			mCursor.close();
			success = 0;
		}catch(Exception e) {
		}
		
		return success;
    }
    
	public static boolean playSoundFromFile(String filePath) {
		boolean success = false;
		MediaPlayer mediaPlayer = null;
		
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			// prepare is synchronous, so a true result means playback has started, not that it has
			// finished. The player is released by its completion listener.
			mediaPlayer.setDataSource(filePath);
		    mediaPlayer.prepare();
		    mediaPlayer.setLooping(false);
		    mediaPlayer.start();
		    success = true;
		} catch (Exception e) {
			// This covers failures in setDataSource, prepare or start. A player that did not start
			// is released here instead of by the completion listener.
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
		}

		return success;
	}
	
	/**
	 * duration is in seconds and rate in samples per second, since the tone has duration * rate
	 * samples. For example, 440 Hz at rate 8000 for 1 gives 8000 samples, 16000 bytes and about
	 * 18.2 samples per sine cycle. new Handler() binds to the calling thread's Looper, so the tone
	 * is built and started later on that thread.
	 */
	public static void playBeep(final double freq, final int rate, final int duration) {
		final Handler handler = new Handler();

		Runnable runnable = new Runnable()  {
			@Override
			public void run () {
				double[] sample = new double[duration * rate];
				byte[] generatedSnd = new byte[2 * duration * rate];
				
				for (int i = 0; i < sample.length; ++ i) {
					// rate / freq is the length of one cycle in samples, so dividing i by it and
					// multiplying by 2π gives the phase.
					sample[i] = Math.sin(2 * Math.PI * i / ( rate / freq ));
				}
				
				int idx = 0;
				
				// Convert to 16-bit PCM, little-endian
				for (final double dVal : sample) {
					// Scaling by 32767 maps -1..1 onto signed 16-bit values. The low byte is
					// stored first and the high byte second, so 32767 becomes 0xFF then 0x7F.
					final short val = (short) (dVal * 32767);
					generatedSnd[idx++] = (byte) (val & 0x00ff); 
					generatedSnd[idx++] = (byte) ((val & 0xff00) >>> 8);
				}
				
				try {
					// In MODE_STATIC the buffer must hold the whole clip, so its size equals the
					// byte count and the data is written before play.
					final AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
							rate, // sample rate
							AudioFormat.CHANNEL_OUT_MONO,
							AudioFormat.ENCODING_PCM_16BIT,
							generatedSnd.length, // buffer size
							AudioTrack.MODE_STATIC);

					audioTrack.write(generatedSnd, 0, generatedSnd.length);
					// The marker is counted in frames, and mono 16-bit audio has one frame per
					// sample, so sample.length is the end of the clip. It is registered before
					// play so the listener is in place when playback starts.
					releaseWhenPlayed(audioTrack, sample.length);
					audioTrack.play();

				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// This removes any still-queued posts of this runnable from the handler.
				handler.removeCallbacks (this);
			}
		};
		
		handler.post (runnable);
	}

	/**
	 * Frees a MODE_STATIC track once its last frame has been played.
	 */
	public static void releaseWhenPlayed(AudioTrack audioTrack, int frames) {
		// frames counts audio frames, not bytes, and reaching this position triggers
		// onMarkerReached.
		audioTrack.setNotificationMarkerPosition(frames);
		audioTrack.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
			@Override
			public void onMarkerReached(AudioTrack track) {
				// The track releases itself from its own callback, so it must not be used once the
				// marker is reached.
				track.release();
			}

			@Override
			public void onPeriodicNotification(AudioTrack track) {
			}
		});
	}
}
