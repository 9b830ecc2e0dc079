/*
 * Shows a single button as the whole screen; it opens the system content picker for any image
 * type. When the pick comes back accepted with a URI, that URI is passed as a string in
 * "imageToCrop" to CropActivity.
 */
package com.norberel.rainphotoeditor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher: asks the system for a photo and hands it to the crop screen.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Request code that ties the picker's answer back to this button in onActivityResult.
     */
    private static final int PICK_IMAGE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button pickButton = new Button(this);
        pickButton.setText("Pick photo");
        pickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
        setContentView(pickButton);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a different request or a result without a URI starts nothing and
        // leaves this screen up.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Intent cropIntent = new Intent(this, CropActivity.class);
            cropIntent.putExtra("imageToCrop", data.getData().toString());
            startActivity(cropIntent);
        }
    }
}
