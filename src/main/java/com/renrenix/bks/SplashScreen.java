/*
 * Shows the splash layout, can play a bundled sound, and then opens MainActivity and finishes
 * itself after a delay. Two default preferences decide this, and both default to true:
 * chkSplashscreen sets the delay to three seconds or zero, and chkPlayAarti decides whether the
 * sound plays.
 */
package com.renrenix.bks;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;

public class SplashScreen extends FragmentActivity
{
	/**
	 * Static so the completion listener can clear it. It stays null when the sound preference is
	 * off.
	 */
	public static MediaPlayer mp = null;
	public static int mp3gurubrahma = R.raw.splashmp3harihar;
	/**
	 * Delay in milliseconds. It stays 0 when the intro preference is off, so the handoff to
	 * MainActivity is posted to run at once.
	 */
	public int SPLASH_TIME_OUT=0;
	
	
	/** Called when the activity is first created. */

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		SharedPreferences sp =PreferenceManager.getDefaultSharedPreferences(this);
		Boolean isShowIntroScreen  = sp.getBoolean("chkSplashscreen", true);
		if(isShowIntroScreen)
			SPLASH_TIME_OUT=3000;
			

		setContentView(R.layout.splash_screen);
		Boolean playAarti  = sp.getBoolean("chkPlayAarti", true);
		if(playAarti)
		{
		  mp = MediaPlayer.create(getApplicationContext(), mp3gurubrahma);
		  mp.start();
	    	// Releases the player once playback ends and clears the static field while it still
	    	// holds this player, so mp is null again after the sound finishes.
	    	mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer player) {
					  if (player.isPlaying()) {
	                        player.stop();
	                    }
	                    player.release();
	                    if (mp == player)
	                    	mp = null;
				}
			});
		}
		// The handoff runs on a timer whether or not the sound is still playing, so the sound can
		// carry on after the splash closes.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				
					Intent mainIntent = new Intent(SplashScreen.this,MainActivity.class);
					SplashScreen.this.startActivity(mainIntent);
					// Finishing removes the splash from the back stack, so pressing Back in
					// MainActivity does not return here.
					SplashScreen.this.finish();
				
			}
		}, SPLASH_TIME_OUT);
	}

}
