/*
 * Shows one image full screen: onCreate takes the "imageUrl" extra, has Glide load it into the
 * ImageView, and gives the close button a ClickDispatcher with code 3.
 */
package com.mirorex.shakespeare;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import app.click.ClickDispatcher;

public class FullScreenImageActivity extends AppCompatActivity {

    public final static int DEFAULT_VALUE = (int) (0
    );
    public ImageView imageView;
    public ImageView closeButton;
    public String imageUrl;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);
        Intent intent = getIntent();
        imageUrl = intent.getStringExtra("imageUrl");
        imageView = (ImageView) findViewById(R.id.imageView);
        closeButton = (ImageView) findViewById(R.id.ivBtnClose);
        // Glide ties the request to this activity's lifecycle and may fill the view after onCreate
        // has returned.
        Glide.with(this).load(this.imageUrl).into(imageView);
        closeButton.setOnClickListener(new ClickDispatcher(this, 3));
    }
}
