/*
 * Checks saving and sharing. Save renders the editor's rootLayout into a PNG and starts ShareImage
 * with the file's Uri under "imageToShare-uri". ShareImage shows the same picture, and its share
 * button opens a chooser around an ACTION_SEND of that Uri as image/png. The second test forces
 * the Android 9 storage path and checks that numbered files already in the folder are skipped
 * rather than overwritten.
 */
package com.norberel.rainphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareImageTest {
    @Test
    public void saveStoresThePictureAndShareImageShowsAndSendsIt() throws Exception {
        // A black photo lets the frame and sticker pixels stand out.
        BgStickerActivity editor = BgStickerActivityTest.open(Color.BLACK, Color.BLACK);
        editor.stickerButton.performClick();
        // The sticker is still in edit mode when Save is pressed, yet its red delete handle must
        // not appear in the output.
        editor.stickerGridView.performItemClick(null, 0, 0);
        editor.saveButton.performClick();
        TestSupport.idle(1100);

        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareImage.class.getName(), intent.getComponent().getClassName());
        Uri uri = Uri.parse(intent.getStringExtra("imageToShare-uri"));
        assertEquals(editor.shareUri, uri);
        Bitmap saved;
        // Read through the content resolver, because the Uri need not be a plain file path.
        try (InputStream in = editor.getContentResolver().openInputStream(uri)) {
            saved = BitmapFactory.decodeStream(in);
        }
        assertEquals(editor.rootLayout.getWidth(), saved.getWidth());
        assertEquals(editor.rootLayout.getHeight(), saved.getHeight());
        // The photo at the top, the frame below it, the sticker in the middle without its frame.
        int w = saved.getWidth();
        int h = saved.getHeight();
        assertEquals(Color.BLACK, saved.getPixel(5, 5));
        assertEquals(BgStickerActivityTest.shown(editor.bottomImageView).getPixel(5, 5), saved.getPixel(5, h - 5));
        int sticker = BitmapFactory.decodeResource(editor.getResources(), R.drawable.sticker_1).getPixel(48, 48);
        assertEquals(sticker, saved.getPixel(w / 2, h / 2));
        // The point 46 px up and left of the centre is where the delete handle would be drawn, and
        // it is black here.
        assertEquals(Color.BLACK, saved.getPixel(w / 2 - 46, h / 2 - 46));

        ShareImage share = Robolectric.buildActivity(ShareImage.class, intent).setup().get();
        ImageView shown = share.findViewById(R.id.shared_image);
        // sameAs compares size, configuration and every pixel.
        assertTrue(saved.sameAs(BgStickerActivityTest.shown(shown)));

        share.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void belowAndroid10ASaveKeepsEveryEarlierPhoto() throws Exception {
        BgStickerActivity editor = BgStickerActivityTest.open(Color.BLACK, Color.BLACK);
        File folder = new File(Environment.getExternalStorageDirectory(), "RainPhotoEditor");
        folder.mkdirs();
        // Fills names rain_0 through rain_999 with empty files, so the first free name is
        // rain_1000.
        for (int i = 0; i < 1000; i++) {
            new File(folder, "rain_" + i + ".png").createNewFile();
        }
        editor.saveButton.performClick();
        // SDK_INT is faked only while the queued save runs and is restored in finally, so later
        // tests see the real value. The click comes before the override, so the version must be
        // read when the queued save runs rather than at the click.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            TestSupport.idle(1100);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        for (int i = 0; i < 1000; i++) {
            // A length of 0 shows that none of the existing files was overwritten.
            assertEquals(0, new File(folder, "rain_" + i + ".png").length());
        }
        assertEquals(new File(folder, "rain_1000.png").getAbsolutePath(), editor.shareUri.getPath());
        assertEquals(editor.rootLayout.getWidth(), BitmapFactory.decodeFile(editor.shareUri.getPath()).getWidth());
    }
}
