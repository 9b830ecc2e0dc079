/*
 * Reads the picture's URI from the "imageToShare-uri" extra and shows it. The share button opens a
 * system chooser with a send intent that carries that URI as a PNG stream.
 */
package com.norberel.rainphotoeditor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the saved picture ("imageToShare-uri") and offers it to other apps.
 */
public class ShareImage extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);
        final Uri imageUri = Uri.parse(getIntent().getStringExtra("imageToShare-uri"));
        ImageView sharedImage = findViewById(R.id.shared_image);
        sharedImage.setImageURI(imageUri);
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("image/png");
                send.putExtra(Intent.EXTRA_STREAM, imageUri);
                // Lets the chosen app read the URI, which it may not otherwise be allowed to open.
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(send, "Share image"));
            }
        });
    }
}
