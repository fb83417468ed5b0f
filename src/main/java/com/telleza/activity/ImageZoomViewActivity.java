/*
 * Builds its screen in code from a single ImageView that decodes the image file whose path is
 * saved as "directory" in FrontActivity's settings.
 */
package com.telleza.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.ImageView;

/**
 * Shows the saved healthy card barcode large.
 */
public class ImageZoomViewActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setImageBitmap(BitmapFactory.decodeFile(FrontActivity.settings.getString("directory", "")));
        setContentView(image);
    }
}
