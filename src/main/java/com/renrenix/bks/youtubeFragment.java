package com.renrenix.bks;

import android.os.Bundle;

import com.google.android.a.a.b;
import com.google.android.a.a.c;
import com.google.android.a.a.d;

/**
 * YouTube player fragment that plays the URL stored under "url" in its arguments.
 */
public class youtubeFragment extends d {
    private void init(){
        initialize("YOUR_YOUTUBE_API_KEY", new c.a_2() {
            @Override
            public void onInitializationSuccess(c.b provider, com.google.android.a.a.c youTubePlayer, boolean wasRestored) {
                // Load the video only when the player was not restored
                if (!wasRestored) {
                    // The "url" argument is passed to the player on the first setup only. A
                    // restored player keeps its own state.
                    youTubePlayer.a(getArguments().getString("url"));
                }
            }

            @Override
            public void onInitializationFailure(c.b provider, b youTubeInitializationResult) {

            }
        });
    }

    public static youtubeFragment newInstance(String url){
        youtubeFragment ytfrag = new youtubeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url",url);
        ytfrag.setArguments(bundle);
        // init is called after setArguments, so getArguments() is set when the success callback
        // runs.
        ytfrag.init();
        return ytfrag;
    }
}
