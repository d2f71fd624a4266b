/*
 * Plain stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment (not served):
 * when its view is created it reports success with a player that shows the cued video id in a
 * plain placeholder. Nothing is played or fetched.
 */
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    private YouTubePlayer.OnInitializedListener listener;

    /**
     * The key is ignored; the listener is only called from a later onCreateView, unlike the
     * library.
     */
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final TextView placeholder = new TextView(getActivity());
        placeholder.setBackgroundColor(Color.BLACK);
        placeholder.setTextColor(Color.WHITE);
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setClickable(true);
        if (listener != null) {
            listener.onInitializationSuccess(this, new YouTubePlayer() {
                @Override
                public void cueVideo(String videoId) {
                    placeholder.setText("Video " + videoId);
                }
            }, savedInstanceState != null);
        }
        return placeholder;
    }
}
