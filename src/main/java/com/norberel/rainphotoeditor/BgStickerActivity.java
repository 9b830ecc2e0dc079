/*
 * Runs a photo editing screen. The image named by the "crop_Uri" extra is decoded, scaled to fit
 * the display and shown in topImageView, between a frame in bottomImageView and a rain overlay in
 * rainImageView, with stickers added on top in rootLayout. Each tool button hides the other panels
 * and toggles its own, so at most one of the background, sticker, effect and rain panels is open.
 * Touches on topImageView go to four gesture detectors whose listeners update shared scale,
 * rotation and focus fields, and onTouch rebuilds one image matrix from them. Effects are computed
 * from originalBitmap into currentBitmap, while save and erase capture views into PNG files after
 * a one-second delay and hand the file's URI to another activity.
 */
package com.norberel.rainphotoeditor;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.ToneCurveSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.VignetteSubfilter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;

/**
 * The activity is also the touch listener of topImageView, registered in RotatePanZoom; onTouch is
 * the only place where the gesture fields become the view's image matrix.
 */
public class BgStickerActivity extends AppCompatActivity implements View.OnTouchListener {
    /**
     * Rebuilt from reset on every touch event rather than accumulated, so the scale, rotation and
     * focus fields below hold the real transform and this matrix only mirrors them.
     */
    private Matrix mMatrix = new Matrix();
    /**
     * Zoom applied to the photo. It starts at 1, is multiplied by each pinch step in ScaleListener
     * and is clamped there to 0.2..10.
     */
    private float mScaleFactor = 1.f;
    /**
     * Rotation in degrees, summed from RotateListener's deltas with their sign reversed; onTouch
     * turns the image about the center of the scaled image by this much.
     */
    private float mRotationDegrees = 0.f;
    /**
     * Reference point for panning. RotatePanZoom starts it at the image size divided by 2.5 and
     * MoveListener adds each drag delta, so the image's translation changes by exactly the
     * distance dragged.
     */
    private float mFocusX = 0.f;
    private float mFocusY = 0.f;
    private int mAlpha = 255;
    /**
     * Size of the scaled sourceBitmap, stored once by RotatePanZoom; onTouch uses it for the
     * rotation pivot and the translation offset.
     */
    private int mImageWidth;
    private int mImageHeight;
    /**
     * The image as edited so far: sourceBitmap at start, then a filter result or the image
     * returned by the eraser. Flipping shows a mirrored copy but never replaces this field.
     */
    public Bitmap currentBitmap = null;
    public Bitmap thumbnailBitmap = null;
    /**
     * The photo from the starting URI after resizeImageToNewSize; choosing no effect makes it
     * current again, and GetOriginalImage copies it.
     */
    public Bitmap sourceBitmap = null;
    /**
     * ARGB_8888 copy of sourceBitmap drawn by GetOriginalImage; it is the input of every filter in
     * setEffect.
     */
    public Bitmap originalBitmap;
    /**
     * Display size in pixels, the box that both the loaded photo and the image returned by the
     * eraser are scaled to fit.
     */
    public int screenWidth;
    public int screenHeight;
    /**
     * True while topImageView shows currentBitmap as it is, false while it shows the left-to-right
     * mirrored copy; the flip button swaps the two.
     */
    public Boolean flipped = true;
    public float pivotX;
    public float pivotY;
    /**
     * Created together in RotatePanZoom and fed every touch event by onTouch, each through its own
     * listener class below.
     */
    private ScaleGestureDetector mScaleDetector;
    private RotateGestureDetector mRotateDetector;
    private MoveGestureDetector mMoveDetector;
    private ShoveGestureDetector mShoveDetector;

    public ImageButton bgButton, stickerButton, effectButton, saveButton, backButton, rainButton, flipButton, eraserButton;
    /**
     * The highlighted button in the rain strip. It starts as the first (no-rain) button without a
     * highlight, and each tap moves the buttonshape2 background to the tapped button.
     */
    public ImageButton selectedFrameButton;
    public ImageView bottomImageView, topImageView, rainImageView;
    /**
     * The effect button whose background is buttonshape; it starts as the no-effect button and
     * setEffect moves the highlight.
     */
    public ImageButton selectedEffectButton;
    public RelativeLayout stickerLayout, bgLayout;
    /**
     * shareUri is set by saveBitmap2 and sent to ShareImage; eraseUri is set by eraseSaveBitmap
     * and sent to Eraser1. Both keep their last value between uses.
     */
    public Uri shareUri = null;
    public Uri eraseUri = null;

    public GridView stickerGridView;
    public String tempValue;
    public SharedPreferences preferences;
    /**
     * Confirmation panel shown by Back. The yes and no listeners are set again each time it is
     * shown, replacing the earlier ones.
     */
    public RelativeLayout dialogBoxLayout;
    public Button yesButton, noButton;
    private AdView madView;
    public RelativeLayout rootLayout;
    public ProgressDialog progressDialog;
    /**
     * Request code for the eraser activity, matched in onActivityResult.
     */
    public static int ERASER_CODE = 121;

    /**
     * Added sticker views in list order; onTop moves a view to the end and onDeleteClick removes
     * it.
     */
    public ArrayList<View> stickerViews;

    /**
     * The one sticker in edit mode, null until the first sticker is added. Save, erase and any
     * touch on the photo take it out of edit mode first.
     */
    public StickerView1 currentSticker;
    /**
     * File written by the save path used before Android 10.
     */
    public File outputFile;

    static {
        // Loads the native library that the photofilters Filter uses. It must be loaded before any
        // processFilter call in setEffect, so it is loaded when the class is initialized.
        System.loadLibrary("NativeImageProcessor");
    }

    public HorizontalScrollView effectScrollView, rainScrollView;

    public AdRequest adRequest;

    /**
     * Background frame grid. spanCount, spacing and includeEdge below only feed its item
     * decoration, while the layout manager is built with a literal 3 columns.
     */
    public RecyclerView bgRecyclerView;
    public ImageAdapter1 bgAdapter;
    public GridLayoutManager gridLayoutManager;
    public int spanCount = 3;
    public int spacing = 5;
    public boolean includeEdge = true;
    /**
     * Filled at the end of onCreate and passed to LoadStickerImages; the sticker grid shows
     * stickerCount items.
     */
    public int stickerCount = 0;
    public String stickerCategory = null;
    public String stickerFilePrefix = null;
    /**
     * Rain button size and top margin, converted from 80 dp and 5 dp to pixels in onCreate. For
     * example, at a density of 2.75, 80 dp is 220 px and 5 dp is 13 px after the int cast
     * truncates 13.75.
     */
    public int buttonWidth = 0;
    public int buttonHeight = 0;
    public Bitmap stickerBitmap;
    public int buttonMargin = 0;
    private AdView madView2;

    /**
     * Registered in onCreate for the local broadcast "AdLoadedNotification" and unregistered in
     * onDestroy; it reads the "adLoaded" flag and only logs, changing no state.
     */
    private BroadcastReceiver mMessageReceiver_share = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getExtras().getBoolean("adLoaded");
            System.out.println("Ad loaded ***********************");
        }
    };


    /**
     * Returns a new mirrored bitmap and leaves the input as it is. Type 1 mirrors top to bottom,
     * type 2 mirrors left to right, and any other type returns null without creating anything.
     */
    public static Bitmap flip(Bitmap bitmap, int type) {
        Matrix matrix = new Matrix();
        if (type == 1) {
            matrix.preScale(1, -1);
        } else if (type == 2) {
            matrix.preScale(-1, 1);
        } else {
            return null;
        }
        // A mirror by -1 on one axis keeps the size, so the copy has the input's width and height.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Clears the tint of seven tool buttons, all except flipButton. Each tool handler calls this
     * first and then tints its own button.
     */
    public void invisibleColor() {
        bgButton.setColorFilter(getResources().getColor(R.color.transparent_color));
        rainButton.setColorFilter(getResources().getColor(R.color.transparent_color));
        stickerButton.setColorFilter(getResources().getColor(R.color.transparent_color));
        effectButton.setColorFilter(getResources().getColor(R.color.transparent_color));
        saveButton.setColorFilter(getResources().getColor(R.color.transparent_color));
        eraserButton.setColorFilter(getResources().getColor(R.color.transparent_color));
        backButton.setColorFilter(getResources().getColor(R.color.transparent_color));
    }

    /**
     * Draws only topImageView, with its current image matrix, into a new ARGB_8888 bitmap of its
     * measured size. The background is set transparent first, so areas the photo doesn't cover
     * stay transparent in the capture. Any exception, such as a zero measured size, is logged and
     * null is returned.
     */
    public Bitmap getScreenShotEraser() {
        Bitmap bitmap = null;
        try {
            View imageView = findViewById(R.id.topImageView);
            imageView.setBackgroundColor(Color.TRANSPARENT);
            bitmap = Bitmap.createBitmap(imageView.getMeasuredWidth(),
                    imageView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            imageView.draw(canvas);
        } catch (Exception e) {
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:"
                    + e.getMessage());


        }
        return bitmap;
    }

    /**
     * Same capture as getScreenShotEraser but of the whole rootRelative layout, so the frame,
     * photo, rain overlay and stickers all end up in one bitmap; null is returned on failure.
     */
    public Bitmap getScreenShotZoom() {
        Bitmap bitmap = null;
        try {
            RelativeLayout rootRelative = findViewById(R.id.rootRelative);
            rootRelative.setBackgroundColor(Color.TRANSPARENT);
            bitmap = Bitmap.createBitmap(rootRelative.getMeasuredWidth(),
                    rootRelative.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            rootRelative.draw(canvas);
        } catch (Exception e) {
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:"
                    + e.getMessage());


        }
        return bitmap;
    }

    /**
     * Builds the screen in this order: views, the photo and its gesture matrix, the rain strip,
     * ads, the background grid, the tool button listeners and finally the sticker grid.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bg_sticker);

        // Paired with the unregister call in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver_share,
                new IntentFilter("AdLoadedNotification"));

        showFullscreenAd_Share();

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        tempValue = preferences.getString("TempValue", "");


        rootLayout = findViewById(R.id.rootRelative);
        topImageView = findViewById(R.id.topImageView);
        bottomImageView = findViewById(R.id.bottomImageView);

        rainImageView = findViewById(R.id.rainImageView);
        bgButton = findViewById(R.id.bgButton);
        stickerButton = findViewById(R.id.stickerButton);
        effectButton = findViewById(R.id.effectButton);
        saveButton = findViewById(R.id.saveButton);
        backButton = findViewById(R.id.backButton);
        bgRecyclerView = findViewById(R.id.bgRyclerView);
        // Three columns, matching spanCount.
        gridLayoutManager = new GridLayoutManager(this, 3);
        bgRecyclerView.setLayoutManager(gridLayoutManager);
        bgRecyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge));
        stickerGridView = findViewById(R.id.stickergridview);
        stickerLayout = findViewById(R.id.stickerLayout);
        bgLayout = findViewById(R.id.bgLayout);
        // All four tool panels start hidden.
        stickerLayout.setVisibility(View.INVISIBLE);
        bgLayout.setVisibility(View.INVISIBLE);
        effectScrollView = findViewById(R.id.horizontalScrollView3);
        effectScrollView.setVisibility(View.INVISIBLE);
        rainScrollView = findViewById(R.id.rainHorizontalScrollView);
        rainScrollView.setVisibility(View.INVISIBLE);
        // The no-effect button starts highlighted, since the photo is first shown unfiltered.
        selectedEffectButton = findViewById(R.id.noeffect);
        selectedEffectButton.setBackgroundResource(R.drawable.buttonshape);
        yesButton = findViewById(R.id.yes);
        noButton = findViewById(R.id.no);
        dialogBoxLayout = findViewById(R.id.DialogBoxLayout);
        stickerViews = new ArrayList<>();
        rainButton = findViewById(R.id.rainButton);
        // When its own handler closes the rain strip, the rain button gets this unselected tint,
        // unlike the other buttons, which go back to transparent.
        rainButton.setColorFilter(getResources().getColor(R.color.unselected));
        flipButton = findViewById(R.id.flipButton);
        eraserButton = findViewById(R.id.eraserButton);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // The starting intent must carry "crop_Uri"; Uri.parse throws on a missing extra. If the
        // image can't be opened, the editor closes.
        Uri cropped_Uri = Uri.parse(getIntent().getStringExtra("crop_Uri"));


        InputStream inputStream = null;
        try {
            inputStream = getContentResolver().openInputStream(cropped_Uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            finish();
            return;
        }

        // Decodes at full size; the scaling to fit the screen happens on the next step.
        sourceBitmap = BitmapFactory.decodeStream(inputStream);
        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Scales to fit the screen with the aspect ratio kept. For a 4000 x 3000 photo on a 1080 x
        // 2340 display, the ratio is min(0.27, 0.78) = 0.27, giving 1080 x 810.
        sourceBitmap = resizeImageToNewSize(sourceBitmap, screenWidth, screenHeight);
        // currentBitmap starts as the very same object as sourceBitmap, not a copy.
        currentBitmap = sourceBitmap;
        topImageView.setImageBitmap(sourceBitmap);
        // The effects' source, the photo as first shown.
        GetOriginalImage();

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // Uses the scaled size, the same size topImageView draws, so the gesture math works in
        // display pixels.
        RotatePanZoom(sourceBitmap.getWidth(), sourceBitmap.getHeight());
        LinearLayout innerLayout = new LinearLayout(this);
        innerLayout.setOrientation(LinearLayout.HORIZONTAL);
        innerLayout.setBackgroundColor(Color.parseColor("#424242"));
        // 43 buttons, indices 0 to 42; the loop bound below must match this length.
        ImageButton[] btn = new ImageButton[42 + 1];

        buttonHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
        buttonWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
        buttonMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());

        for (int index = 0; index <= 42; index++) {

            btn[index] = new ImageButton(this);
            LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
            buttonLayoutParams.setMargins(0, buttonMargin, 0, 0);
            btn[index].setLayoutParams(buttonLayoutParams);
            btn[index].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // The strip shows thumbnails named "rain" plus the index, while a tap loads the full
            // overlay named "rain_" plus the index, so each entry needs both resources.
            // getIdentifier returns 0 for a name that does not exist.
            String text = "rain" + index;
            int imgID = getResources().getIdentifier(text, "drawable", getPackageName());
            btn[index].setImageResource(imgID);
            btn[index].setBackgroundColor(Color.parseColor("#00ffffff"));

            // The first button is remembered as selected but is not given the highlight
            // background.
            if (index == 0) {
                selectedFrameButton = btn[index];
            }
            // A final copy of the index for the click listener; index 0 stands for no rain.
            final int position = index;
            btn[index].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the highlight from the button chosen before.
                    if (selectedFrameButton != null)
                        selectedFrameButton.setBackgroundColor(Color.parseColor("#00ffffff"));
                    selectedFrameButton = (ImageButton) view;
                    // Index 0 clears the overlay; any other index loads its own overlay, so
                    // tapping index 5 loads "rain_5".
                    if (position == 0) {
                        rainImageView.setImageResource(0);
                    } else {
                        int rainResource = getApplicationContext().getResources().getIdentifier("rain_" + position, "drawable", getApplicationContext().getPackageName());
                        rainImageView.setImageResource(rainResource);
                    }
                    selectedFrameButton.setBackgroundResource(R.drawable.buttonshape2);
                }
            });

            innerLayout.addView(btn[index]);
        }

        rainScrollView.addView(innerLayout);

        // The photo starts over the "frame_1" background; taps in the background grid replace it.
        String frame = "frame_1";
        int frameResource = getApplicationContext().getResources().getIdentifier(frame, "drawable", getApplicationContext().getPackageName());
        bottomImageView.setImageResource(frameResource);

        MobileAds.initialize(this);
        madView = findViewById(R.id.madView);
        // Both banners stay hidden until their listener reports a load, and are hidden again if
        // loading fails.
        madView.setVisibility(View.GONE);
        madView2 = findViewById(R.id.madView2);
        madView2.setVisibility(View.GONE);
        adRequest = new AdRequest.Builder().build();
        madView.loadAd(adRequest);
        madView2.loadAd(adRequest);

        // loadAd delivers its result later on the main thread, so a listener set just after the
        // call still receives it.
        madView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                madView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError i) {
                madView.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {

            }
        });


        madView2.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                madView2.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError i) {
                madView2.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {

            }
        });

        //***************** Code for BG thumbnail Starts  *************************//

        runOnUiThread(new Runnable() {
            // Called from onCreate on the main thread, runOnUiThread runs this at once rather than
            // posting it. The grid gets 32 background frames.
            public void run() {
                bgAdapter = new ImageAdapter1(BgStickerActivity.this, 32);
                bgRecyclerView.setAdapter(bgAdapter);
                bgAdapter.notifyDataSetChanged();
                bgRecyclerView.smoothScrollToPosition(0);

            }
        });


        // "BACKGROUND" BUTTON FUNCTIONALITY STARTS HERE.

        bgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the other tool buttons: clear all tints, hide the other panels,
                // then either open this panel with the selected tint or close it with no tint.
                invisibleColor();
                stickerLayout.setVisibility(View.INVISIBLE);
                effectScrollView.setVisibility(View.INVISIBLE);
                rainScrollView.setVisibility(View.INVISIBLE);
                if (bgLayout.getVisibility() == View.VISIBLE) {
                    bgButton.setColorFilter(getResources().getColor(R.color.transparent_color));
                    bgLayout.setVisibility(View.INVISIBLE);
                } else {
                    bgButton.setColorFilter(getResources().getColor(R.color.selected));
                    bgLayout.setVisibility(View.VISIBLE);
                }

            }
        });

        rainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invisibleColor();
                bgLayout.setVisibility(View.INVISIBLE);
                effectScrollView.setVisibility(View.INVISIBLE);
                stickerLayout.setVisibility(View.INVISIBLE);
                if (rainScrollView.getVisibility() == View.VISIBLE) {
                    rainScrollView.setVisibility(View.INVISIBLE);
                    rainButton.setColorFilter(getResources().getColor(R.color.unselected));
                } else {
                    rainScrollView.setVisibility(View.VISIBLE);
                    rainButton.setColorFilter(getResources().getColor(R.color.selected));
                }

            }
        });


        // "STICKER" BUTTON FUNCTIONALITY STARTS HERE.

        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invisibleColor();
                bgLayout.setVisibility(View.INVISIBLE);
                effectScrollView.setVisibility(View.INVISIBLE);
                rainScrollView.setVisibility(View.INVISIBLE);
                if (stickerLayout.getVisibility() == View.VISIBLE) {
                    stickerButton.setColorFilter(getResources().getColor(R.color.transparent_color));
                    stickerLayout.setVisibility(View.INVISIBLE);
                } else {
                    stickerButton.setColorFilter(getResources().getColor(R.color.selected));
                    stickerLayout.setVisibility(View.VISIBLE);
                }
            }
        });


        // "EFFECTS" BUTTON FUNCTIONALITY STARTS HERE.

        effectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invisibleColor();
                stickerLayout.setVisibility(View.INVISIBLE);
                rainScrollView.setVisibility(View.INVISIBLE);
                bgLayout.setVisibility(View.INVISIBLE);
                if (effectScrollView.getVisibility() == View.VISIBLE) {
                    effectButton.setColorFilter(getResources().getColor(R.color.transparent_color));
                    effectScrollView.setVisibility(View.INVISIBLE);
                } else {
                    effectButton.setColorFilter(getResources().getColor(R.color.selected));
                    effectScrollView.setVisibility(View.VISIBLE);
                }
            }
        });

        // "FLIP" BUTTON FUNCTIONALITY STARTS HERE.

        flipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping closes every panel.
                invisibleColor();
                stickerLayout.setVisibility(View.INVISIBLE);
                bgLayout.setVisibility(View.INVISIBLE);
                effectScrollView.setVisibility(View.INVISIBLE);
                rainScrollView.setVisibility(View.INVISIBLE);

                // The flip button's background is cleared 250 ms after the tap.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flipButton.setBackgroundColor(0);
                    }
                }, 250);
                // Nothing to flip before an image is set.
                if(topImageView.getDrawable() == null)
                    return;
                // Each tap alternates. The mirrored copy is made from currentBitmap each time, so
                // after an effect or an erase the mirror shows that result. Since save and erase
                // both capture the view, they record whichever of the two is on screen.
                if (flipped) {
                    flipped = false;
                    // A new bitmap is made each time the view switches to the mirrored state; the
                    // previous copy is dropped.
                    Bitmap bmp = flip(currentBitmap, 2);
                    topImageView.setImageBitmap(bmp);

                    flipButton.setImageResource(R.drawable.flip_1);

                } else {
                    flipped = true;
                    topImageView.setImageBitmap(currentBitmap);
                    flipButton.setImageResource(R.drawable.flip_2);
                }


            }
        });

        eraserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invisibleColor();
                stickerLayout.setVisibility(View.INVISIBLE);
                bgLayout.setVisibility(View.INVISIBLE);
                effectScrollView.setVisibility(View.INVISIBLE);
                rainScrollView.setVisibility(View.INVISIBLE);
                // The eraser flow closes every panel, takes the current sticker out of edit mode
                // and shows a progress dialog before the capture.
                eraserButton.setBackgroundColor(0);
                eraserButton.setColorFilter(getResources().getColor(R.color.selected));
                if (currentSticker != null) {
                    currentSticker.setInEdit(false);
                }

                progressDialog = ProgressDialog.show(BgStickerActivity.this, "Please Wait", "Image is processing");

                // The capture, save and launch run on the main thread one second later. The dialog
                // is dismissed at the end whether or not Eraser1 was started.
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        Bitmap bitmap = getScreenShotEraser();

                        eraseSaveBitmap(bitmap);
                        System.out.println("biitmapppsp " + shareUri + "  bitmap  " + bitmap);
                        // Eraser1 is started only while this app's activity is on top; otherwise
                        // only the file is written.
                        if (!isApplicationSentToBackground(BgStickerActivity.this)) {

                            Intent eraserIntent = new Intent(BgStickerActivity.this, Eraser1.class);
                            // Relies on eraseSaveBitmap having set eraseUri; that method leaves it
                            // as it was when it returns early.
                            eraserIntent.putExtra("imageToErase-uri", eraseUri.toString());
                            // If an Eraser1 instance already exists in the task, this flag brings
                            // it to the front instead of creating another.
                            eraserIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            // Its result comes back through onActivityResult with ERASER_CODE.
                            startActivityForResult(eraserIntent, ERASER_CODE);
                        }
                        progressDialog.dismiss();
                        // Multiplying by white leaves every pixel as it is, so this clears the
                        // selected tint; for example, a channel value of 200 times 255/255 stays
                        // 200.
                        eraserButton.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.MULTIPLY);
                    }
                }, 1000);
            }
        });

        // "SAVE" BUTTON FUNCTIONALITY STARTS HERE.

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invisibleColor();
                stickerLayout.setVisibility(View.INVISIBLE);
                bgLayout.setVisibility(View.INVISIBLE);
                effectScrollView.setVisibility(View.INVISIBLE);
                rainScrollView.setVisibility(View.INVISIBLE);
                saveButton.setBackgroundColor(0);
                saveButton.setColorFilter(getResources().getColor(R.color.selected));
                if (currentSticker != null) {
                    currentSticker.setInEdit(false);
                }

                progressDialog = ProgressDialog.show(BgStickerActivity.this, "Please Wait", "Image is saving");

                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        // The whole composition, including frame, rain and stickers, is captured
                        // and saved, and shareUri then goes to ShareImage.
                        Bitmap bitmap = getScreenShotZoom();

                        saveBitmap2(bitmap);
                        System.out.println("biitmapppsp " + shareUri + "  bitmap  " + bitmap);
                        if (!isApplicationSentToBackground(BgStickerActivity.this)) {

                            Intent shareIntent = new Intent(BgStickerActivity.this, ShareImage.class);
                            shareIntent.putExtra("imageToShare-uri", shareUri.toString());
                            startActivity(shareIntent);
                        }
                        progressDialog.dismiss();
                        saveButton.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.MULTIPLY);
                    }
                }, 1000);
            }
        });


        // "BACK" BUTTON FUNCTIONALITY STARTS HERE.

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back shows the in-layout dialog instead of leaving at once.
                backButton.setBackgroundColor(0);
                backButton.setColorFilter(Color.parseColor("#03A9F4"));
                dialogBoxLayout.setVisibility(View.VISIBLE);
                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The sticker count is static on AddedStickers, so it is set back to 0
                        // before leaving; otherwise the next editor would start with this one's
                        // count toward the limit of 10.
                        AddedStickers.count = 0;
                        // finish() only ends the activity later, so the lines after it still run
                        // and reset the dialog.
                        finish();
                        dialogBoxLayout.setVisibility(View.INVISIBLE);
                        backButton.setBackgroundColor(0);
                        backButton.setColorFilter(Color.parseColor("#00ffffff"));
                    }
                });

                noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBoxLayout.setVisibility(View.INVISIBLE);
                        backButton.setBackgroundColor(0);
                        backButton.setColorFilter(Color.parseColor("#00ffffff"));

                    }
                });
            }
        });
        // The grid thumbnails are looked up by the category "sticker" plus a number, while a tap
        // loads the prefix "sticker_" plus the number, so each sticker needs both resources.
        stickerCount = 32;
        stickerFilePrefix = "sticker_";
        stickerCategory = "sticker";
        LoadStickerImages(stickerFilePrefix, stickerCategory, stickerCount);

    }


    // *********************  ERASER PART        *****************************

    private void eraseSaveBitmap(Bitmap bitmap) {
        // API level 19 and older write to a "temp" folder under the public external storage root;
        // newer versions use a folder under this app's external files directory. If the folder
        // can't be made, nothing is written and eraseUri stays unchanged.
        File myDir;

        // Creating directory if not existing
        if (android.os.Build.VERSION.SDK_INT <= 19) {
            myDir = new File(Environment.getExternalStorageDirectory().getPath() + "/temp");
        } else {
            myDir = BgStickerActivity.this.getExternalFilesDir(BgStickerActivity.this.getExternalFilesDir(null).getAbsolutePath() + "/temp");
        }
        if (!myDir.exists()) {
            if (!myDir.mkdirs()) {
                return;
            }
        }

        // A null or recycled capture writes nothing, so eraseUri keeps its earlier value.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        // External sdcard file location
        File shareFile = new File(myDir.getPath() + File.separator + "temp" + "101" + ".png");

        // The file name is fixed, so each erase replaces the previous temporary image.
        if (shareFile.exists()) {
            if (shareFile.delete()) {
                try {
                    shareFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(shareFile);
            // PNG keeps transparency; the quality argument is ignored for this lossless format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // Any write error is dropped here, and eraseUri is still set below.
            out.close();
        } catch (Exception e) {
        }

        ContentValues values = new ContentValues(3);
        values.put(MediaStore.Images.Media.TITLE, "temp");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.DATA, shareFile.getAbsolutePath());

        // A plain file URI, the form Eraser1 receives as a string.
        eraseUri = Uri.fromFile(shareFile.getAbsoluteFile());
        // From Android 10 on, MediaStore refuses a row that names its file (_data).
        if (android.os.Build.VERSION.SDK_INT < 29)
            this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

/******************************************* SAVE EDITED IMAGE BITMAP :: START **************************************************************/

    private void saveBitmap2(Bitmap bitmap) {
        // Saves the capture as a PNG and sets shareUri: through MediaStore on Android 10 and
        // later, and as a file under RainPhotoEditor on older versions. Every exception is
        // swallowed by the outer catch, so shareUri keeps whatever it held when a failure
        // happened.
        File myDir;
        Random generator = new Random();

        // n is in 0..999, so random names can repeat between saves.
        int n = generator.nextInt(1000);

        try {
            // Creating directory if not existing
            if (android.os.Build.VERSION.SDK_INT >= 29) {
                // The image row is created first in Pictures/RainPhotoEditor and its content URI
                // becomes shareUri; the bytes are then written through that URI.
                ContentResolver resolver = getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME,
                        "rain" + n + ".png");
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES
                        + File.separator + "RainPhotoEditor");
                // A null insert result makes requireNonNull throw, after shareUri has been set to
                // null.
                Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

                shareUri = imageUri;
                final FileOutputStream outputStream = (FileOutputStream) resolver.openOutputStream(Objects.requireNonNull(imageUri));
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                Objects.requireNonNull(outputStream);
                outputStream.close();
            } else {
                // Only this branch checks the bitmap; a null or recycled bitmap returns without
                // writing.
                if (bitmap == null || bitmap.isRecycled()) {
                    return;
                }
                // Folder "RainPhotoEditor" directly under the external storage root.
                myDir = new File(Environment.getExternalStorageDirectory() + "/RainPhotoEditor");
                if (!myDir.exists()) {
                    myDir.mkdirs();
                }

                // Starts at rain_n.png. For example, with n = 42, if rain_42.png and rain_43.png
                // exist, the loop ends at rain_44.png.
                outputFile = new File(myDir,
                        String.format("%s_%d.png",
                                "rain",
                                n));



                // A name that is already taken moves on to the next number, so no earlier photo is
                // replaced.
                while (outputFile.exists())
                    outputFile = new File(myDir, String.format("%s_%d.png", "rain", ++n));
                FileOutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(outputFile);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    outputStream.close();
                } catch (Exception e) {
                }

                // The row points MediaStore at the written file by its path so it is listed in the
                // media store; shareUri is still the plain file URI.
                ContentValues values = new ContentValues(3);
                values.put(MediaStore.Images.Media.TITLE, "rain");
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                values.put(MediaStore.Images.Media.DATA, outputFile.getAbsolutePath());

                shareUri = Uri.fromFile(outputFile.getAbsoluteFile());
                this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns true only when the top activity of the most recent running task belongs to another
     * package. An empty task list or any exception gives false, which callers read as being in the
     * foreground.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
            // Asks for one task, the most recent.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;

                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Only a successful eraser result is handled. The returned "erase_Uri" image is decoded,
     * scaled to fit the screen, and becomes both currentBitmap and the shown image.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ERASER_CODE && resultCode == RESULT_OK) {
            // The returned intent must carry "erase_Uri". An image that can't be opened leaves the
            // photo as it was.
            Uri erasedUri = Uri.parse(data.getStringExtra("erase_Uri"));
            InputStream inputStream = null;
            try {
                inputStream = getContentResolver().openInputStream(erasedUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            }
            currentBitmap = BitmapFactory.decodeStream(inputStream);
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The captured view need not match the screen size, so it is fitted the same way as
            // the first photo.
            currentBitmap = resizeImageToNewSize(currentBitmap, screenWidth, screenHeight);
            topImageView.setImageBitmap(currentBitmap);
        }
    }

    /**
     * Back closes an open sticker or background panel first. With neither open, even if the effect
     * or rain strip is open, it shows the leave dialog with the same yes and no actions as the
     * back button.
     */
    @Override
    public void onBackPressed() {

        if (stickerLayout.getVisibility() == View.VISIBLE || bgLayout.getVisibility() == View.VISIBLE) {
            stickerLayout.setVisibility(View.INVISIBLE);
            bgLayout.setVisibility(View.INVISIBLE);
        } else {
            dialogBoxLayout.setVisibility(View.VISIBLE);

            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddedStickers.count = 0;
                    finish();
                    dialogBoxLayout.setVisibility(View.INVISIBLE);
                    backButton.setBackgroundColor(0);
                    backButton.setColorFilter(Color.parseColor("#00ffffff"));
                }
            });

            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogBoxLayout.setVisibility(View.INVISIBLE);
                    backButton.setBackgroundColor(0);
                    backButton.setColorFilter(Color.parseColor("#00ffffff"));
                }
            });
        }


    }

    /**
     * Sets the start transform and creates the detectors. With scale 1 and focus at size / 2.5,
     * the translation is focus minus size / 2.5 = 0, so the image starts at the view's top-left.
     * For a 1080 x 810 image, mFocusX is 432 and the x offset is 432 - 432 = 0. mScaleFactor and
     * mRotationDegrees are not reset here.
     */
    public void RotatePanZoom(int imageWidth, int imageHeight) {
        mMatrix.reset();
        mFocusX = imageWidth / 2.5f;
        mFocusY = imageHeight / 2.5f;
        System.out.println("##### mFocusX : ++++ " + mFocusX + " mFocusY : ++++ " + mFocusY);
        ImageView view = BgStickerActivity.this.findViewById(R.id.topImageView);

        // setImageMatrix only changes the drawing when topImageView's scale type is MATRIX.
        view.setOnTouchListener(this);

        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
        System.out.println("##### " + mImageWidth + " mFocusY : ++++ " + mImageHeight);
        pivotX = (mImageWidth * mScaleFactor) / 2f;
        pivotY = (mImageHeight * mScaleFactor) / 2f;

        mMatrix.reset();
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        mMatrix.postTranslate(mFocusX - (mImageWidth * mScaleFactor) / 2.5f, mFocusY - (mImageHeight * mScaleFactor) / 2.5f);
        view.setImageMatrix(mMatrix);
        System.out.println("MFocus x:" + mFocusX + "MFocus y:" + mFocusY + "New x" + (mFocusX - pivotX) + "New Y:" + (mFocusY - pivotY));

        // Setup Gesture Detectors
        mScaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
        // New detectors built with the application context; each listener writes the shared fields
        // that onTouch reads.
        mRotateDetector = new RotateGestureDetector(getApplicationContext(), new RotateListener());
        mMoveDetector = new MoveGestureDetector(getApplicationContext(), new MoveListener());
        mShoveDetector = new ShoveGestureDetector(getApplicationContext(), new ShoveListener());
    }

    /**
     * Runs each event through all four detectors, then rebuilds the matrix as scale, then rotation
     * about the center of the scaled image, then translation. Returning true keeps the rest of the
     * gesture coming to this listener. For a 1080 x 810 image at scale 1.5, the pivot is (810,
     * 607.5) and the x offset is mFocusX - 648.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // Any touch on the photo also resets the back button's look.
        backButton.setBackgroundColor(0);
        backButton.setColorFilter(Color.parseColor("#00ffffff"));
        ImageView view1 = (ImageView) view;
        // All detectors see the same event, so one two-finger gesture can zoom, turn and pan at
        // once.
        mScaleDetector.onTouchEvent(motionEvent);
        mRotateDetector.onTouchEvent(motionEvent);
        mMoveDetector.onTouchEvent(motionEvent);
        mShoveDetector.onTouchEvent(motionEvent);


        // Touching the photo takes the current sticker out of edit mode.
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }

        float focusX = (mImageWidth * mScaleFactor) / 2f;
        float focusY = (mImageHeight * mScaleFactor) / 2f;
        // Reset the matrix to its original state

        mMatrix.reset();
        // Apply transformations from the detectors

        mMatrix.postScale(mScaleFactor, mScaleFactor);
        mMatrix.postRotate(mRotationDegrees, focusX, focusY);
        // This is the same offset formula as RotatePanZoom. The two must stay in step, or the
        // image jumps on the first touch after setup.
        mMatrix.postTranslate(mFocusX - (mImageWidth * mScaleFactor) / 2.5f, mFocusY - (mImageHeight * mScaleFactor) / 2.5f);

        // Redraw the image
        view1.setImageMatrix(mMatrix);
        return true;
    }

    /**
     * Pinch handler; its private constructor limits creation to the enclosing activity.
     */
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private ScaleListener() {
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // getScaleFactor is the change since the last handled event. For example, a factor of
            // 8 and a step of 1.5 give 12, which the clamp cuts to 10.
            float sf = detector.getScaleFactor();
            mScaleFactor *= sf;

            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(0.20f, Math.min(mScaleFactor, 10.0f));

            // Returning true tells the detector the step was used, so the next factor is measured
            // from this event.
            return true;
        }
    }

    /**
     * Two-finger turn handler, created only in RotatePanZoom.
     */
    public class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        private RotateListener() {
        }

        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            float rotation = detector.getRotationDegreesDelta();
            // The delta is subtracted, so the angle onTouch uses has the reverse sign of the
            // detector's delta.
            mRotationDegrees -= rotation;
            return true;
        }
    }

    /**
     * Drag handler, created only in RotatePanZoom.
     */
    public class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        private MoveListener() {
        }

        @Override
        public boolean onMove(MoveGestureDetector detector) {
            // The focus delta is in pixels since the last event. Adding it to mFocusX and mFocusY
            // moves the translation by the same amount, so a 30 px drag to the right moves the
            // photo 30 px right.
            PointF d = detector.getFocusDelta();
            mFocusX += d.x;
            mFocusY += d.y;
            return true;
        }
    }

    public class ShoveListener extends ShoveGestureDetector.SimpleOnShoveGestureListener {
        private ShoveListener() {
        }

        @Override
        public boolean onShove(ShoveGestureDetector detector) {
            // After the clamp to 0..255, mAlpha is set to 255 unconditionally, so every shove
            // leaves it at 255.
            // The compound assignment truncates back to int. For example, mAlpha 200 plus 10.7
            // stores 210.
            mAlpha += detector.getShovePixelsDelta();
            if (mAlpha > 255) {
                mAlpha = 255;
            } else if (mAlpha < 0) {
                mAlpha = 0;
            }
            mAlpha = 255;
            return true;
        }
    }

// ************* Zomato Photo Filter implementation  *************************//


    public void setEffect(View view) {
        // Takes the tapped effect button, whose id picks one filter, and moves the highlight from
        // the previous effect button to this one. An id not in the switch changes only the
        // highlight.
        if (selectedEffectButton != null) {
            selectedEffectButton.setBackgroundResource(0);
        }
        selectedEffectButton = (ImageButton) view;
        selectedEffectButton.setBackgroundResource(R.drawable.buttonshape);
        Filter myFilter;
        switch (view.getId()) {
            case R.id.noeffect:
                // No effect: currentBitmap goes back to sourceBitmap, and GetOriginalImage redraws
                // originalBitmap from it and puts it on screen.
                currentBitmap = sourceBitmap;
                GetOriginalImage();
                break;
            case R.id.effectimage1:
                // Each effect builds a new Filter with one subfilter; the native library loaded in
                // the static block does the pixel work.
                myFilter = new Filter();
                myFilter.addSubFilter(new SaturationSubfilter(2.3f));
                // Every filter starts from originalBitmap, not currentBitmap, so effects replace
                // each other instead of stacking. originalBitmap is filled by GetOriginalImage
                // when the photo is first shown and when the no-effect button is chosen.
                currentBitmap = myFilter.processFilter(originalBitmap);
                topImageView.setImageBitmap(currentBitmap);
                break;
            case R.id.effectimage2:
                myFilter = new Filter();
                myFilter.addSubFilter(new ColorOverlaySubfilter(100, .7f, .0f, 1.0f));
                currentBitmap = myFilter.processFilter(originalBitmap);
                topImageView.setImageBitmap(currentBitmap);
                break;
            case R.id.effectimage3:
                myFilter = new Filter();
                myFilter.addSubFilter(new ColorOverlaySubfilter(100, .2f, .2f, 0.0f));
                currentBitmap = myFilter.processFilter(originalBitmap);
                topImageView.setImageBitmap(currentBitmap);
                break;
            case R.id.effectimage4:
                myFilter = new Filter();
                myFilter.addSubFilter(new ContrastSubfilter(1.2f));
                currentBitmap = myFilter.processFilter(originalBitmap);
                topImageView.setImageBitmap(currentBitmap);
                break;
            case R.id.effectimage5:
                myFilter = new Filter();
                myFilter.addSubFilter(new BrightnessSubfilter(30));
                currentBitmap = myFilter.processFilter(originalBitmap);
                topImageView.setImageBitmap(currentBitmap);
                break;
            case R.id.effectimage6:
                myFilter = new Filter();
                myFilter.addSubFilter(new ColorOverlaySubfilter(100, .0f, .4f, 1.0f));
                currentBitmap = myFilter.processFilter(originalBitmap);
                topImageView.setImageBitmap(currentBitmap);
                break;
            case R.id.effectimage7:
                myFilter = new Filter();
                myFilter.addSubFilter(new ColorOverlaySubfilter(100, .5f, .5f, .5f));
                currentBitmap = myFilter.processFilter(originalBitmap);
                topImageView.setImageBitmap(currentBitmap);
                break;
            case R.id.effectimage8:
                myFilter = new Filter();
                myFilter.addSubFilter(new ColorOverlaySubfilter(100, .1f, 1.0f, .8f));
                currentBitmap = myFilter.processFilter(originalBitmap);
                topImageView.setImageBitmap(currentBitmap);
                break;
            case R.id.effectimage9:
                myFilter = new Filter();
                myFilter.addSubFilter(new ColorOverlaySubfilter(100, .3f, .5f, .0f));
                currentBitmap = myFilter.processFilter(originalBitmap);
                topImageView.setImageBitmap(currentBitmap);
                break;
            case R.id.effectimage10:
                myFilter = new Filter();
                myFilter.addSubFilter(new ColorOverlaySubfilter(100, .8f, .0f, .5f));
                currentBitmap = myFilter.processFilter(originalBitmap);
                topImageView.setImageBitmap(currentBitmap);
                break;
            case R.id.effectimage11:
                myFilter = new Filter();
                myFilter.addSubFilter(new ColorOverlaySubfilter(100, 1f, .5f, 0f));
                currentBitmap = myFilter.processFilter(originalBitmap);
                topImageView.setImageBitmap(currentBitmap);
                break;
            case R.id.effectimage12:
                myFilter = new Filter();
                myFilter.addSubFilter(new ColorOverlaySubfilter(100, .0f, .0f, 1f));
                currentBitmap = myFilter.processFilter(originalBitmap);
                topImageView.setImageBitmap(currentBitmap);
                break;
            case R.id.effectimage13:
                myFilter = new Filter();
                myFilter.addSubFilter(new ColorOverlaySubfilter(100, 1f, .5f, .0f));
                currentBitmap = myFilter.processFilter(originalBitmap);
                topImageView.setImageBitmap(currentBitmap);
                break;

            case R.id.effectimage14:
                myFilter = new Filter();
                myFilter.addSubFilter(new ColorOverlaySubfilter(100, .3f, .0f, .8f));
                currentBitmap = myFilter.processFilter(originalBitmap);
                topImageView.setImageBitmap(currentBitmap);
                break;
            case R.id.effectimage15:
                myFilter = new Filter();
                // The vignette subfilter is the only one here that takes a Context.
                myFilter.addSubFilter(new VignetteSubfilter(getApplicationContext(), 200));
                currentBitmap = myFilter.processFilter(originalBitmap);
                topImageView.setImageBitmap(currentBitmap);
                break;
            case R.id.effectimage16:
                myFilter = new Filter();
                // A tone curve through (0,0), (100,159) and (255,255). The ends stay fixed and
                // input 100 comes out as 159, so mid tones get lighter. Only the first curve
                // argument is given; the other three are null.
                final Point[] pointsRed16 = {
                        new Point(0, 0),
                        new Point(100, 159),
                        new Point(255, 255)
                };
                myFilter.addSubFilter(new ToneCurveSubfilter(pointsRed16, null, null, null));
                currentBitmap = myFilter.processFilter(originalBitmap);
                topImageView.setImageBitmap(currentBitmap);
                break;

            case R.id.effectimage17:
                myFilter = new Filter();
                myFilter.addSubFilter(new ColorOverlaySubfilter(100, .8f, .0f, .0f));
                currentBitmap = myFilter.processFilter(originalBitmap);
                topImageView.setImageBitmap(currentBitmap);
                break;
            case R.id.effectimage18:
                myFilter = new Filter();
                myFilter.addSubFilter(new ColorOverlaySubfilter(100, .0f, 0.6f, .0f));
                currentBitmap = myFilter.processFilter(originalBitmap);
                topImageView.setImageBitmap(currentBitmap);
                break;
            case R.id.effectimage19:
                myFilter = new Filter();
                // Same shape as effect 16, but here input 100 maps to 200, a stronger lift of the
                // mid tones.
                final Point[] pointsRed19 = {
                        new Point(0, 0),
                        new Point(100, 200),
                        new Point(255, 255)
                };
                myFilter.addSubFilter(new ToneCurveSubfilter(pointsRed19, null, null, null));
                currentBitmap = myFilter.processFilter(originalBitmap);
                topImageView.setImageBitmap(currentBitmap);
                break;

            case R.id.effectimage20:
                myFilter = new Filter();
                myFilter.addSubFilter(new SaturationSubfilter(4.3f));
                currentBitmap = myFilter.processFilter(originalBitmap);
                topImageView.setImageBitmap(currentBitmap);
                break;


        }


    }

    /**
     * Shows sourceBitmap in topImageView and draws that drawable into a new ARGB_8888 bitmap of
     * its intrinsic size, stored as originalBitmap. Because it sets the view's image, a call also
     * puts the unfiltered photo back on screen, which is how the no-effect case restores the view.
     * The previous originalBitmap is replaced without being recycled.
     */
    public void GetOriginalImage() {

        Drawable drawable;

        topImageView.setImageBitmap(sourceBitmap);

        // The drawable read back is the one the view has just built around sourceBitmap.
        drawable = topImageView.getDrawable();
        originalBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        if (originalBitmap != null) {
            System.out.println("########### Bitmap not null");
        } else {
            System.out.println("########### Bitmap  null");
        }
        Canvas canvas = new Canvas(originalBitmap);
        // Before the first layout the view has not yet given the drawable its bounds.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
    }

    /**
     * Fills the sticker grid with count items and adds a sticker for each tap; position 0 loads
     * prefix plus 1, for example "sticker_1". After a tap the panel closes and the sticker button
     * loses its tint.
     */
    public void LoadStickerImages(final String prefix, String category, final int count) {
        ImageAdapter imageAdapter = new ImageAdapter(this, count, category);
        stickerGridView.setAdapter(imageAdapter);
        stickerGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View v,
                                    int position, long id) {
                int stickerResId = getApplicationContext().getResources().getIdentifier(prefix + (position + 1), "drawable", getApplicationContext().getPackageName());
                addStickerView(stickerResId);
                stickerLayout.setVisibility(View.INVISIBLE);
                stickerButton.setColorFilter(getResources().getColor(R.color.transparent_color));


            }
        });
    }

    /**
     * Builds a sticker view sized to rootLayout's current size, wires its callbacks, and adds it
     * only while fewer than 10 are counted. The bitmap is decoded before that check, so a refused
     * sticker is decoded and then dropped.
     */
    private void addStickerView(int stickerResId) {
        final StickerView1 stickerView = new StickerView1(getApplicationContext());
        stickerBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), stickerResId);
        // rootLayout has to be laid out already for its width and height to be non-zero, which
        // holds by the time a grid item can be tapped.
        stickerView.setBitmap(stickerBitmap, rootLayout.getWidth(), rootLayout.getHeight());
        stickerView.setOperationListener(new StickerView1.OperationListener() {

            @Override
            public void onTop(StickerView1 view) {
                // Moves the view to the end of stickerViews unless it is already last; only the
                // list order changes here, not the drawing order in rootLayout.
                int position = stickerViews.indexOf(view);
                if (position == stickerViews.size() - 1) {
                    return;
                }
                StickerView1 stickerTemp = (StickerView1) stickerViews.remove(position);
                stickerViews.add(stickerViews.size(), stickerTemp);
            }

            @Override
            public void onDeleteClick() {
                // Removes the view from the layout and from the list and lowers the shared count,
                // freeing a slot.
                rootLayout.removeView(stickerView);
                stickerViews.remove(stickerView);
                AddedStickers.count--;
            }

            @Override
            public void onEdit(StickerView1 stickerView) {
                // currentSticker is set by setCurrentEdit when a sticker is added, so it is not
                // null once any sticker can call back here.
                currentSticker.setInEdit(false);
                currentSticker = stickerView;
                stickerView.setInEdit(true);
            }

            @Override
            public void onRotate(StickerView1 stickerView) {
                currentSticker.setInEdit(false);
                currentSticker = stickerView;
                stickerView.setInEdit(true);
                // Unlike onEdit, a rotate also raises the sticker above its siblings in
                // rootLayout.
                currentSticker.bringToFront();
            }
        });

        // FILL_PARENT is the older name for MATCH_PARENT; each sticker view covers the whole root
        // layout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        // Adding is refused while AddedStickers.count equals 10. This class increments it on each add,
        // decrements it on delete, and sets it to 0 on exit through Back.
        if (AddedStickers.count == 10) {
            Toast.makeText(this, "Please remove some stickers to add new", Toast.LENGTH_SHORT).show();
        } else {
            rootLayout.addView(stickerView, params);
            stickerViews.add(stickerView);
            AddedStickers.count++;
            // The new sticker becomes the one in edit mode.
            setCurrentEdit(stickerView);
        }

    }

    /**
     * Keeps at most one sticker in edit mode by turning off the previous one before marking the
     * new one.
     */
    private void setCurrentEdit(StickerView1 stickerView) {
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
        currentSticker = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Scales uniformly so the image fits inside the target box, shrinking or enlarging as needed.
     * For 540 x 400 into 1080 x 2340, the ratio is min(2.0, 5.85) = 2.0, giving 1080 x 800. The
     * input is not recycled.
     */
    public Bitmap resizeImageToNewSize(Bitmap bitmapImage, int targetWidth, int targetHeight) {

        Bitmap scaledBitmap = null;
        int currentBitmapWidth = bitmapImage.getWidth();
        int currentBitmapHeight = bitmapImage.getHeight();

        float ratio = Math.min(
                (float) targetWidth / currentBitmapWidth,
                (float) targetHeight / currentBitmapHeight);
        // An exact size match still goes through createScaledBitmap, at the target size.
        if (currentBitmapHeight != targetHeight || currentBitmapWidth != targetWidth) {
            // The int casts truncate, so 1000 x 0.3333 gives 333.
            int scaleWidth = (int) (currentBitmapWidth * ratio);
            int scaleHeight = (int) (currentBitmapHeight * ratio);
            scaledBitmap = Bitmap.createScaledBitmap(bitmapImage, scaleWidth, scaleHeight, true);
        } else {
            scaledBitmap = Bitmap.createScaledBitmap(bitmapImage, targetWidth, targetHeight, true);
        }


        return scaledBitmap;
    }


    /**
     * Runs only when the app is in the foreground. It shows the loaded interstitial held in
     * FullScreenAds, or creates a FullScreenAds when none is held. A dismissal callback then
     * creates a new FullScreenAds each time a shown ad is closed.
     */
    public void showFullscreenAd_Share() {

        if (!isApplicationSentToBackground(getApplicationContext())) {
            System.out.println("########### fourground share ----------- ");
            try {


                if (FullScreenAds.interstitialAd_admob != null) {
                    FullScreenAds.interstitialAd_admob.show(BgStickerActivity.this);
                } else {
                    new FullScreenAds(this);
                }


                // If interstitialAd_admob is still null here, this call throws and the empty catch
                // ends the method with no ad and no callback.
                FullScreenAds.interstitialAd_admob.setFullScreenContentCallback(new FullScreenContentCallback() {

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        new FullScreenAds(BgStickerActivity.this);

                    }

                });
            } catch (Exception e) {

            }
        }
    }

    /**
     * Unregisters the receiver and recycles the bitmaps this activity made. currentBitmap can be
     * the same object as sourceBitmap, in which case the second recycle call finds nothing left to
     * free.
     */
    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver_share);
        if (currentBitmap != null) {
            currentBitmap.recycle();
            currentBitmap = null;
        }

        // thumbnailBitmap belongs to the resources' drawable cache, which other views share, so it
        // is only let go, not recycled.
        thumbnailBitmap = null;

        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }

        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }

        // Requests finalization and a collection; the runtime treats both as hints.
        Runtime.getRuntime()
                .runFinalization();
        Runtime.getRuntime()
                .gc();
        super.onDestroy();
    }

    /**
     * Background frame grid. Thumbnails are "frame" plus position + 1, while a tap sets "frame_"
     * plus position + 1 on bottomImageView, so position 0 uses frame1 and frame_1.
     */
    public class ImageAdapter1 extends RecyclerView.Adapter<ImageAdapter1.MyViewHolder> {
        public Context context;
        public int screenWidth = 0;
        public int screenHeight = 0;
        public int itemCount;

        public ImageAdapter1(Context context, int itemCount) {
            this.context = context;
            this.itemCount = itemCount;

            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
            System.out.println("ggggggggggggggggggggggggg");
        }

        @Override
        public int getItemCount() {
            System.out.println("%%%%%%%%%%  size " + itemCount);
            return itemCount;

        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {

            // Holders are never put back for reuse, so every bind works on a freshly created view
            // and the click listener's position always matches its cell.
            holder.setIsRecyclable(false);

            holder.imageView.setVisibility(View.VISIBLE);
            System.out.println("cccccc " + position);
            int frameId = context.getResources().getIdentifier("frame" + (position + 1), "drawable", context.getPackageName());
            holder.imageView.setImageResource(frameId);
            // Each cell is a third of the screen wide and a quarter of it high, for example 360 x
            // 585 on a 1080 x 2340 display.
            holder.imageView.getLayoutParams().width = screenWidth / 3;
            holder.imageView.getLayoutParams().height = screenHeight / 4;

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A tap changes only the background: it sets the frame and closes the panel,
                    // leaving the photo, rain and stickers as they are.
                    int frameResource = getApplicationContext().getResources().getIdentifier("frame_" + (position + 1), "drawable", getApplicationContext().getPackageName());
                    bottomImageView.setImageResource(frameResource);
                    bgLayout.setVisibility(View.INVISIBLE);
                    stickerLayout.setVisibility(View.INVISIBLE);
                    bgButton.setColorFilter(getResources().getColor(R.color.transparent_color));
                }
            });
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.gridimagelist1, parent, false);

            MyViewHolder viewHolder = new MyViewHolder(itemView);
            System.out.println("dddddddddddddddddd 2222222222222 " + tempValue);
            return viewHolder;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            public ImageView imageView;

            public MyViewHolder(View itemView) {
                super(itemView);

                imageView = itemView.findViewById(R.id.imageView1);

            }
        }

    }

    /**
     * Sticker thumbnail grid for the GridView; getItem and getItemId both return the position.
     */
    public class ImageAdapter extends BaseAdapter {

        public Context context = null;
        public int count = 0;
        public LayoutInflater inflater = null;
        public String prefix = null;

        public int screenWidth = 0;
        public int screenHeight = 0;

        /**
         * prefix here receives the category name "sticker", which names the thumbnails; the click
         * handler uses a different prefix for the full sticker.
         */
        public ImageAdapter(Context context, int count, String prefix) {
            this.context = context;
            this.count = count;
            this.prefix = prefix;
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
        }

        @Override
        public int getCount() {
            return this.count;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;

            // convertView is reused when the grid passes one in; a new Holder is still built on
            // every call rather than kept in the view's tag.
            if (convertView == null) {
                this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = this.inflater.inflate(R.layout.gridimagelist, null);
            }

            holder = new Holder();
            holder.imageView = convertView.findViewById(R.id.imageView1);

            System.out.println("!!!!!!!!!!!! position " + position);

            // With the prefix "sticker", position 0 maps to "sticker1".
            int drawableId = this.context.getResources().getIdentifier(prefix + (position + 1), "drawable", this.context.getPackageName());
            Drawable drawable = this.context.getResources().getDrawable(drawableId);
            // Each thumbnail must be a bitmap resource, since the cast fails for any other
            // drawable type. The resource's own bitmap is shown, and the latest one is kept in
            // thumbnailBitmap.
            thumbnailBitmap = ((BitmapDrawable) drawable).getBitmap();
            holder.imageView.setImageBitmap(thumbnailBitmap);
            // Cells are a third of the screen wide and a fifth of it high.
            holder.imageView.getLayoutParams().width = screenWidth / 3;
            holder.imageView.getLayoutParams().height = screenHeight / 5;

            return convertView;
        }

        /**
         * Holds the cell's image view; a new one is built in each getView call.
         */
        public class Holder {
            public ImageView imageView;
        }
    }

}
