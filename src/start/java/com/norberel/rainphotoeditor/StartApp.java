/*
 * Runs under Robolectric's JUnit runner and finds the launcher through the package manager, then
 * sets it up and clicks the first child of its content view. It answers the pick that click
 * started with the photo's file URI, then sets up whichever activity that result started. That
 * activity's decor view is drawn into a bitmap and written out as PNG. Class names come from the
 * intents, so the run follows whatever the manifest and the launcher choose.
 */
package com.norberel.rainphotoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric as a user would: the launcher the manifest declares, its photo
 * pick answered with the file -Dphoto names, then a PNG of the screen that shows (the crop
 * screen) saved as target/start-screen.png. Not part of the tests; see README.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start and resume, so its views exist before
        // the click.
        Activity main = Robolectric.buildActivity(launcher, launch).setup().get();
        ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0).performClick();

        ShadowActivity shadow = shadowOf(main);
        Uri photo = Uri.fromFile(new File(System.getProperty("photo")).getAbsoluteFile());
        // The first started activity is the picker request. receiveResult delivers RESULT_OK with
        // the photo to the launcher's onActivityResult, which starts the next screen.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(photo));
        Intent next = shadow.getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        View window = Robolectric.buildActivity(screen, next).setup().get().getWindow().getDecorView();

        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        File out = new File("target/start-screen.png").getAbsoluteFile();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // Quality 100 is ignored for PNG, which is lossless. Try-with-resources closes the
            // file even if compression fails.
            picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("The screen that shows: " + screen.getSimpleName() + ", saved as " + out);
    }
}
