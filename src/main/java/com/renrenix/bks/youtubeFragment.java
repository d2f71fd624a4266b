/*
 * Provides a YouTube player fragment that cues one video named by its "url" argument. newInstance
 * stores that argument before calling init, because the initialization listener reads it back once
 * the player is ready.
 */
package com.renrenix.bks;

import android.os.Bundle;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

public class youtubeFragment extends YouTubePlayerSupportFragment {
    private void init(){
        initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
                // Load the video only when the player was not restored
                if (!wasRestored) {
                    // cueVideo prepares the video without starting playback, leaving play to the
                    // user.
                    youTubePlayer.cueVideo(getArguments().getString("url"));
                }
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

            }
        });
    }

    public static youtubeFragment newInstance(String url){
        youtubeFragment ytfrag = new youtubeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url",url);
        ytfrag.setArguments(bundle);
        ytfrag.init();
        return ytfrag;
    }
}
