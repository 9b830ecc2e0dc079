/*
 * Checks the start screen. A tap on its root view asks the system for an image with
 * ACTION_GET_CONTENT. An OK result carrying a data Uri starts CropActivity with that Uri's string
 * as "imageToCrop", and a cancelled pick starts nothing.
 */
package com.norberel.rainphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ShadowActivity pick(MainActivity activity) {
        // Clicks the first child of the content frame, which is the layout's root view, rather
        // than a view found by id.
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.getChildAt(0).performClick();
        return shadowOf(activity);
    }

    @Test
    public void pickedPhotoGoesToTheCropScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = pick(activity);
        // getNextStartedActivity removes the Intent from the queue, so the next call returns only
        // what the result handler starts.
        Intent request = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals("image/*", request.getType());

        Uri photo = Uri.parse("file:///sdcard/photo.png");
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent().setData(photo));
        Intent crop = shadow.getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(photo.toString(), crop.getStringExtra("imageToCrop"));
    }

    @Test
    public void cancelledPickStartsNothing() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = pick(activity);
        // The cancel arrives with null data. Once the pick request has been taken from the queue,
        // nothing else may be waiting.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());
    }
}
