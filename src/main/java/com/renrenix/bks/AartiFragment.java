/*
 * Shows the aarti text in a font loaded from the app's assets and toggles playback of the aarti
 * sound on the static player SplashScreen.mp. onCreateView wires the button and labels it from the
 * player's current state. onClick either stops a playing player, or releases the old player and
 * creates and starts a new one. Both paths, and the end of playback, relabel the button through
 * showButtonWord.
 */
package com.renrenix.bks;

import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows the aarti's text with one button that plays and stops the bundled aarti on the shared
 * player SplashScreen.mp.
 */
public class AartiFragment extends Fragment implements View.OnClickListener {
    /**
     * Assigned in onCreateView, so showButtonWord and onClick rely on the view having been created
     * first.
     */
    Button btnAarti;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.aarti_layout, container, false);
        TextView txtAarti = (TextView) layout.findViewById(R.id.txtAarti);
        txtAarti.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "aakar-medium.ttf"));
        txtAarti.setText(Html.fromHtml(getString(R.string.aarti)));
        btnAarti = (Button) layout.findViewById(R.id.btnAarti);
        btnAarti.setOnClickListener(this);
        // Labels the button from the player's real state, so a view recreated while the aarti is
        // still playing shows Stop.
        showButtonWord();
        return layout;
    }

    private boolean isPlaying() {
        // The player is null until the first Play, and tests reset it to null.
        return SplashScreen.mp != null && SplashScreen.mp.isPlaying();
    }

    private void showButtonWord() {
        btnAarti.setText(isPlaying() ? "Stop" : "Play");
    }

    @Override
    public void onClick(View v) {
        // A stopped player reports not playing, so the next click takes the else branch and builds
        // a fresh player instead of restarting the stopped one.
        if (isPlaying()) {
            SplashScreen.mp.stop();
        } else {
            // Frees the previous player, whether it was stopped or ran to its end, before the
            // static field is overwritten.
            if (SplashScreen.mp != null)
                SplashScreen.mp.release();
            SplashScreen.mp = MediaPlayer.create(getActivity().getApplicationContext(), SplashScreen.mp3gurubrahma);
            // Sets the label back to Play when the track ends by itself.
            SplashScreen.mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    showButtonWord();
                }
            });
            SplashScreen.mp.start();
        }
        // Relabels after either branch: Stop after a start, Play after a stop.
        showButtonWord();
    }
}
