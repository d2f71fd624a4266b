/*
 * Shows one image in a zoomable view capped at 4x, fetched by the shared image loader from the
 * imageurl extra. A back button closes the activity.
 */
package com.renrenix.bks;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

public class fullImageActivity extends FragmentActivity {
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_image);
        // The extras must be present; a launch without them throws here.
        String imgurl = this.getIntent().getExtras().getString("imageurl");
        ScaleImageView imgZoom = (ScaleImageView) this.findViewById(R.id.full_image_view);
        imgZoom.setMaxZoom(4f);
        MyApplication.imageLoader.displayImage(imgurl, imgZoom, MyApplication.options);
        Button closeButton = (Button) findViewById(R.id.btnBack);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

}
