package com.ml.bdm;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ml.bdm.utils.GreenHead;

/**
 * The guide screen of a game screen: shows the images of GreenHead.getImageArray for the String
 * extra "type" one after another. A tap shows the next image, and a tap on the last one closes
 * the guide.
 */
public class GreenHeadActivity extends AppCompatActivity {
    private ImageView green_head_image;
    private int[] images;
    /**
     * Index of the image on show.
     */
    private int currIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_green_head);
        green_head_image = (ImageView) findViewById(R.id.green_head_image);

        String type = getIntent().getStringExtra("type");
        images = GreenHead.getImageArray(type == null ? "" : type);
        if (images.length == 0) {
            // No guide for this type.
            finish();
            return;
        }
        green_head_image.setImageResource(images[currIndex]);
        green_head_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currIndex < images.length - 1) {
                    currIndex++;
                    green_head_image.setImageResource(images[currIndex]);
                } else {
                    finish();
                }
            }
        });
    }
}
