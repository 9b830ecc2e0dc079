/*
 * Lets the user cut a free-hand region out of a picture and passes the result on as a saved PNG.
 * onCreate decodes the image named by the "imageToCrop" extra, scales it to fit the screen less
 * fixed margins, and places a FreeCropView over it in a container sized to the bitmap. When its
 * capture check passes, Done runs CropAction, which after 600 ms calls FinalImage to mask
 * sourceBitmap with the static FreeCropView.points outline and then saveImage. saveImage, after
 * another 500 ms, captures rootRelative and writes it through saveBitmap, which sets savedUri. The
 * use-image button opens BgStickerActivity with that Uri, so it is made clickable again only once
 * saveImage finds savedUri set; Reset and crop-again rebuild the crop view from sourceBitmap.
 */
package com.norberel.rainphotoeditor;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class CropActivity extends AppCompatActivity {
    /**
     * Last capture taken by saveImage; onDestroy recycles it.
     */
    public Bitmap savedScreenshot;
    public Bitmap blankBitmap;
    public Bitmap cachedViewBitmap;

    public ProgressDialog progressDialog;
    public ImageView magnifierImage;
    public RelativeLayout magnifierLayout;
    public LinearLayout buttonsLayout;
    public RelativeLayout cropContainer;
    public ImageButton resetButton;
    public ImageButton doneButton;
    public ImageView outputImageView;
    public TextView progressText;
    public ProgressBar progressBar;
    public ImageView ourImageView;
    public TextView resetText;
    public TextView doneText;
    public RelativeLayout adLayout;
    public Button useImageButton;
    public Button cropAgainButton;
    public int screenWidth;
    public Uri sourceUri;
    /**
     * Decoded source, already scaled by resizeImageToNewSize. FinalImage draws it at 0,0 under the
     * outline, so its pixels share the crop view's coordinates.
     */
    public Bitmap sourceBitmap;
    public RelativeLayout rootLayout;
    public int screenHeight;
    public FreeCropView cropView;
    public Bitmap screenShotBitmap;
    /**
     * Set by FinalImage when the masked bitmap has no visible pixel at all; that case is rejected
     * in the same way as a too-short outline.
     */
    public boolean blankResult;
    /**
     * Size of FreeCropView.points, taken when Done is pressed and before the 600 ms delay;
     * FinalImage rejects 12 or fewer points.
     */
    public int pointCount;
    public String imageToCropPath;
    /**
     * Created in the constructor, so it posts to the thread that builds the activity; most delayed
     * UI steps below go through it.
     */
    public Handler uiHandler;
    private int mInterval;
    private Handler mHandler;
    /**
     * Screen-sized result of FinalImage, holding only the masked part of sourceBitmap with the
     * rest transparent until TrimBitmap cuts it away.
     */
    public Bitmap croppedBitmap;

    private LinearLayout nativeAdContainer3;
    private LinearLayout nativeAdContainer2;
    private LinearLayout ExitAdview;
    private LinearLayout CropDoneAdView;
    private Animation mShakeAnimation;
    public String manufacturer;
    /**
     * File Uri of the PNG last written by saveBitmap; the use-image button passes it as the
     * "crop_Uri" extra.
     */
    public Uri savedUri;

    // Reposts itself on mHandler every mInterval milliseconds.
    @SuppressLint("WrongConstant")
    public Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            CropActivity.this.mHandler.postDelayed(CropActivity.this.repeatRunnable, CropActivity.this.mInterval);
        }
    };

    /**
     * Runs before onCreate; mInterval is the 2200 ms repeat period of repeatRunnable.
     */
    public CropActivity() {
        this.uiHandler = new Handler();
        this.mInterval = 2200;
        this.mHandler = new Handler();
        this.croppedBitmap = null;
        this.savedScreenshot = null;
        this.screenShotBitmap = null;
        this.blankResult = false;
    }

    /**
     * Back just closes the activity; nothing is saved and no result is set here.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Rotates about the origin, and createBitmap with the matrix sizes the result to the rotated
     * bounds, with filtering on. For example, 90 degrees on a 400x300 bitmap gives 300x400.
     */
    public static Bitmap RotateBitmap(final Bitmap source, final float angle) {
        final Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    // Scans inward from each edge for the first non-transparent column/row; 0 means "not found yet".
    public static Bitmap TrimBitmap(final Bitmap bmp) {
        // For a 100x100 bitmap whose non-zero pixels fill columns 20 to 59 and rows 10 to 39, the
        // four scans give 20, 59, 10 and 39, and the result is 40x30. A fully transparent input
        // leaves all four at 0, so the result is the 1x1 corner at (0,0).
        final int imgHeight = bmp.getHeight();
        final int imgWidth = bmp.getWidth();
        int smallX = 0;
        // Each outer loop stops once its bound is set; the inner break ends only the current
        // column or row.
        for (int i = 0; i < imgWidth && smallX == 0; ++i) {
            for (int j = 0; j < imgHeight; ++j) {
                if (bmp.getPixel(i, j) != 0) {
                    smallX = i;
                    break;
                }
            }
        }
        int largeX = 0;
        for (int i = imgWidth - 1; i >= 0 && largeX == 0; --i) {
            for (int j = 0; j < imgHeight; ++j) {
                if (bmp.getPixel(i, j) != 0) {
                    largeX = i;
                    break;
                }
            }
        }
        int smallY = 0;
        for (int i = 0; i < imgHeight && smallY == 0; ++i) {
            for (int j = 0; j < imgWidth; ++j) {
                if (bmp.getPixel(j, i) != 0) {
                    smallY = i;
                    break;
                }
            }
        }
        int largeY = 0;
        for (int i = imgHeight - 1; i >= 0 && largeY == 0; --i) {
            for (int j = 0; j < imgWidth; ++j) {
                if (bmp.getPixel(j, i) != 0) {
                    largeY = i;
                    break;
                }
            }
        }
        return Bitmap.createBitmap(bmp, smallX, smallY, largeX - smallX + 1, largeY - smallY + 1);
    }

    /**
     * Scales by the smaller of the two ratios so the whole image fits the box and keeps its aspect
     * ratio, enlarging as well as shrinking. For a 1000x2000 image and a 960x1880 box, the ratios
     * 0.96 and 0.94 give 0.94 and a 940x1880 result. A null input finishes the activity and
     * returns null, which onCreate checks.
     */
    public Bitmap resizeImageToNewSize(final Bitmap originalBitmap, final int newWidth, final int newHeight) {
        if (originalBitmap == null) {
            super.finish();
            return null;
        }
        final int width = originalBitmap.getWidth();
        final int height = originalBitmap.getHeight();
        float newWidth2 = newWidth;
        float newHeight2 = newHeight;
        // When the size already matches, both dimensions pass through unchanged and
        // createScaledBitmap is asked for the same size.
        if (height != newHeight || width != newWidth) {
            final float scaleWidth = newWidth2 / width;
            final float scaleHeight = newHeight2 / height;
            float scaleMax;
            if (scaleWidth < scaleHeight) {
                scaleMax = scaleWidth;
            } else {
                scaleMax = scaleHeight;
            }
            newHeight2 = height * scaleMax;
            newWidth2 = width * scaleMax;
        }
        // The float sizes are truncated, not rounded.
        return Bitmap.createScaledBitmap(originalBitmap, (int) newWidth2, (int) newHeight2, true);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        this.manufacturer = android.os.Build.MANUFACTURER;
        System.out.println("manufacturer" + this.manufacturer);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.buttonsLayout = (LinearLayout) this.findViewById(R.id.buttons);
        this.cropContainer = (RelativeLayout) this.findViewById(R.id.crop_it);
        this.resetButton = (ImageButton) this.findViewById(R.id.reset);
        this.doneButton = (ImageButton) this.findViewById(R.id.done);
        final ImageView imageView = (ImageView) this.findViewById(R.id.show);
        this.ourImageView = (ImageView) this.findViewById(R.id.our_image);
        this.resetText = (TextView) this.findViewById(R.id.reset_text);
        this.doneText = (TextView) this.findViewById(R.id.done_text);
        this.adLayout = (RelativeLayout) this.findViewById(R.id.crop_activity_ad_layout);
        // The ad panel stays hidden until a crop is being processed; CropAction shows it.
        this.adLayout.setVisibility(View.INVISIBLE);
        this.useImageButton = (Button) this.findViewById(R.id.use_image);
        this.cropAgainButton = (Button) this.findViewById(R.id.crop_again);
        this.progressText = (TextView) this.findViewById(R.id.progress_text);
        this.progressBar = (ProgressBar) this.findViewById(R.id.progressesbar);

        this.outputImageView = (ImageView) this.findViewById(R.id.show_out_put_image);
        // Zero height hides the output preview until saveImage sets it to 30% of the screen width.
        this.outputImageView.getLayoutParams().height = 0;


        this.rootLayout = (RelativeLayout) this.findViewById(R.id.rootRelative);
        // rootRelative stays invisible until the first Done; it is also the view that
        // getScreenShot captures.
        this.rootLayout.setVisibility(View.INVISIBLE);


        this.magnifierImage = (ImageView) this.findViewById(R.id.imageview_magnifire);
        this.magnifierLayout = (RelativeLayout) this.findViewById(R.id.magnifire_layout);
        final DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        this.screenWidth = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels;
        final float displayDensity = this.getResources().getDisplayMetrics().density;
        System.out.println("************" + displayDensity);
        // The image box leaves 40 dp across and 100 dp down. On a 1080x1920 screen at density 3
        // that gives 960x1620.
        final int imageWidth = this.screenWidth - (int) (40.0f * displayDensity);
        final int imageHeight = this.screenHeight - (int) (100.0f * displayDensity);
        this.imageToCropPath = this.getIntent().getStringExtra("imageToCrop");
        // The extra is parsed as a Uri and read through the content resolver, so it must be a Uri
        // string the resolver can open.
        this.sourceUri = Uri.parse(this.imageToCropPath);
        InputStream bitmapInputStream;
        // A failed open leaves a null stream, so no bitmap is decoded, and resizeImageToNewSize
        // then finishes the activity.
        try {
            bitmapInputStream = this.getContentResolver().openInputStream(this.sourceUri);
        } catch (FileNotFoundException e2) {
            e2.printStackTrace();
            bitmapInputStream = null;
        }
        this.sourceBitmap = BitmapFactory.decodeStream(bitmapInputStream);
        if (bitmapInputStream != null) {
            try {
                bitmapInputStream.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        this.sourceBitmap = this.resizeImageToNewSize(this.sourceBitmap, imageWidth, imageHeight);
        if (this.sourceBitmap == null) {
            // Nothing below runs when no image could be loaded, because the activity is already
            // finishing.
            return;
        }
        this.mShakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_animation_ad);
        // The container is sized to the scaled bitmap so the crop view covers exactly the image
        // and its touch points land in bitmap pixels.
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.cropContainer.getLayoutParams();
        layoutParams.height = this.sourceBitmap.getHeight();
        layoutParams.width = this.sourceBitmap.getWidth();
        this.cropContainer.setLayoutParams(layoutParams);
        this.cropView = new FreeCropView(this, this.sourceBitmap, this.magnifierImage, this.magnifierLayout);
        this.cropContainer.addView(this.cropView);
        this.resetButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // Button and label switch to the selected color and are set back 300 ms later as
                // press feedback.
                CropActivity.this.resetButton.setColorFilter(CropActivity.this.getResources().getColor(R.color.selected));
                CropActivity.this.resetText.setTextColor(CropActivity.this.getResources().getColor(R.color.selected));
                CropActivity.this.Reset();
                CropActivity.this.uiHandler.postDelayed(new Runnable() {
                    public void run() {
                        CropActivity.this.resetButton.setColorFilter(CropActivity.this.getResources().getColor(R.color.unselected));
                        CropActivity.this.resetText.setTextColor(CropActivity.this.getResources().getColor(R.color.unselected));
                    }
                }, 300L);
            }
        });
        this.doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                CropActivity.this.doneButton.setColorFilter(CropActivity.this.getResources().getColor(R.color.selected));
                CropActivity.this.doneText.setTextColor(CropActivity.this.getResources().getColor(R.color.selected));
                CropActivity.this.CropAction();
                CropActivity.this.uiHandler.postDelayed(new Runnable() {
                    public void run() {
                        CropActivity.this.doneButton.setColorFilter(CropActivity.this.getResources().getColor(R.color.unselected));
                        CropActivity.this.doneText.setTextColor(CropActivity.this.getResources().getColor(R.color.unselected));
                    }
                }, 300L);
            }
        });
        this.useImageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // The dialog stays up for 300 ms before the background check runs.
                CropActivity.this.progressDialog = ProgressDialog.show(CropActivity.this, "Please Wait", "Image is processing");
                CropActivity.this.uiHandler.postDelayed(new Runnable() {
                    public void run() {
                        // If another app's task is on top, only the dialog is dismissed and the
                        // user stays on this screen.
                        if (CropActivity.this.isApplicationSentToBackground(CropActivity.this)) {
                            CropActivity.this.progressDialog.dismiss();
                        } else {
                            final Intent intent = new Intent(CropActivity.this, BgStickerActivity.class);
                            intent.putExtra("crop_Uri", CropActivity.this.savedUri.toString());
                            CropActivity.this.startActivityForResult(intent, 101);
                            CropActivity.this.adLayout.setVisibility(View.INVISIBLE);
                            CropActivity.this.mShakeAnimation.reset();
                            CropActivity.this.mShakeAnimation.cancel();
                            CropActivity.this.progressDialog.dismiss();
                            // Finishing right after the start removes this activity from the back
                            // stack.
                            CropActivity.this.finish();
                        }
                    }
                }, 300L);
            }
        });
        this.cropAgainButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // Crop again hides the ad panel, stops the shake animation and rebuilds the crop
                // view on the same source bitmap.
                CropActivity.this.adLayout.setVisibility(View.INVISIBLE);
                CropActivity.this.Reset();
                CropActivity.this.mShakeAnimation.reset();
                CropActivity.this.mShakeAnimation.cancel();
            }
        });

    }

    /**
     * A capture larger than 10x10 pixels is treated as nothing cropped yet, so the user is told to
     * crop and processing stops. Processing only goes on when the capture fails or comes back 10
     * pixels or less on a side. When capture throws, getScreenShot returns null.
     */
    public void CropAction() {
        // rootRelative is made visible before the capture, so getScreenShot draws its current
        // content.
        this.rootLayout.setVisibility(View.VISIBLE);
        // The point count is read now, and FinalImage later compares it against 12.
        this.pointCount = FreeCropView.points.size();
        final Bitmap screenShot = this.getScreenShot();
        Boolean show_alert = false;
        if (screenShot != null && screenShot.getWidth() > 10 && screenShot.getHeight() > 10) {
            show_alert = true;
        }
        if (show_alert) {
            Toast.makeText(this, "Please crop it", Toast.LENGTH_SHORT).show();
            this.buttonsLayout.setVisibility(View.VISIBLE);
        } else {
            // Use-image stays disabled until saveImage has a saved Uri; the old preview is cleared
            // and collapsed.
            this.useImageButton.setClickable(false);
            this.outputImageView.setImageURI(null);
            this.outputImageView.getLayoutParams().height = 0;

            this.progressText.setText("Image is processing...");
            this.progressBar.setVisibility(View.VISIBLE);

            this.adLayout.setVisibility(View.VISIBLE);
            this.buttonsLayout.setVisibility(View.INVISIBLE);
            // FinalImage and saveImage run on the UI thread, so posting them lets the progress
            // text and ad panel set above be drawn first.
            this.uiHandler.postDelayed(new Runnable() {
                public void run() {
                    // isClosed picks the blend mode: a closed outline keeps the inside of the
                    // outline, an open one keeps the outside.
                    final boolean boolean_value = FreeCropView.isClosed();
                    System.out.println("boolean_value" + boolean_value);
                    CropActivity.this.FinalImage(boolean_value);
                    CropActivity.this.saveImage();
                    CropActivity.this.buttonsLayout.setVisibility(View.VISIBLE);
                }
            }, 600L);
        }
    }

    public void FinalImage(final boolean boolean_value) {
        System.out.println("ImageCrop=-=-=-=-=-");
        // The canvas is screen-sized and so larger than sourceBitmap; the area past the image
        // stays transparent.
        this.croppedBitmap = Bitmap.createBitmap(this.screenWidth, this.screenHeight, this.sourceBitmap.getConfig());
        final Canvas srcCanvas = new Canvas(this.croppedBitmap);
        // A default Paint fills the path opaque black, which serves only as the alpha mask for the
        // blend below.
        final Paint srcPaint = new Paint();
        srcPaint.setAntiAlias(true);
        // The path starts at the first point. drawPath with the default FILL style closes the
        // outline implicitly.
        final Path srcPath = new Path();
        for (int pointIndex = 0; pointIndex < FreeCropView.points.size(); ++pointIndex) {
            if (pointIndex == 0) {
                srcPath.moveTo(FreeCropView.points.get(pointIndex).x, FreeCropView.points.get(pointIndex).y);
            }
            srcPath.lineTo(FreeCropView.points.get(pointIndex).x, FreeCropView.points.get(pointIndex).y);
        }
        System.out.println("points" + FreeCropView.points.size());
        srcCanvas.drawPath(srcPath, srcPaint);
        // SRC_IN keeps source pixels only where the mask is opaque, inside the outline. SRC_OUT
        // keeps them only where the mask is empty, outside it.
        if (boolean_value) {
            srcPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        } else {
            srcPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        }
        srcCanvas.drawBitmap(this.sourceBitmap, 0.0f, 0.0f, srcPaint);
        // A fresh bitmap of the same size and config is fully transparent, so sameAs is true only
        // when the masked result has no visible pixel.
        this.blankBitmap = Bitmap.createBitmap(this.croppedBitmap.getWidth(), this.croppedBitmap.getHeight(), this.croppedBitmap.getConfig());
        if (this.croppedBitmap.sameAs(this.blankBitmap)) {
            this.blankResult = true;
            System.out.println("eeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeee");
        } else {
            this.blankResult = false;
        }
        // Twelve or fewer points, or an empty result, counts as a failed crop: the user is told,
        // the ad panel hides and the crop view is rebuilt.
        if (this.croppedBitmap == null || this.pointCount <= 12 || this.blankResult) {
            Toast.makeText(this, "Please crop it properly", Toast.LENGTH_SHORT).show();
            this.adLayout.setVisibility(View.INVISIBLE);
            this.buttonsLayout.setVisibility(View.VISIBLE);
            this.Reset();
            this.mShakeAnimation.reset();
            this.mShakeAnimation.cancel();
        } else {
            // On success the trimmed result is shown in ourImageView; saveImage captures the
            // screen later and then clears it.
            this.ourImageView.setImageBitmap(TrimBitmap(this.croppedBitmap));
            System.out.println("rrrrrrres  " + this.croppedBitmap + " ppp " + this.pointCount);
        }
    }

    /**
     * Replaces the crop view with a new FreeCropView on sourceBitmap and clears the trimmed
     * preview. The container is resized to the bitmap again so coordinates still match.
     */
    public void Reset() {
        this.cropContainer.removeAllViews();
        this.ourImageView.setImageBitmap(null);
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.cropContainer.getLayoutParams();
        layoutParams.height = this.sourceBitmap.getHeight();
        layoutParams.width = this.sourceBitmap.getWidth();
        this.cropContainer.setLayoutParams(layoutParams);
        this.cropView = new FreeCropView(this, this.sourceBitmap, this.magnifierImage, this.magnifierLayout);
        this.cropContainer.addView(this.cropView);
    }

    /**
     * Always writes the same file name, so each call replaces the previous output. A null or
     * recycled bitmap, a failed mkdirs or a failed write returns without touching savedUri.
     */
    private void saveBitmap(final Bitmap bitmap) {
        File tempDir;
        // Up to API 19 the folder is /temp on shared external storage; later versions use a
        // directory obtained from getExternalFilesDir.
        if (Build.VERSION.SDK_INT <= 19) {
            tempDir = new File(Environment.getExternalStorageDirectory().getPath() + "/temp");
        } else {
            tempDir = this.getExternalFilesDir(this.getExternalFilesDir(null).getAbsolutePath() + "/temp");
        }
        if (!tempDir.exists()) {
            final boolean success = tempDir.mkdirs();
            if (!success) {
                return;
            }
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            final File persistImageFile = new File(tempDir.getPath() + File.separator + "temp100" + ".png");
            if (persistImageFile.exists()) {
                final boolean deletion_status = persistImageFile.delete();
                if (deletion_status) {
                    try {
                        persistImageFile.createNewFile();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }
            try {
                final FileOutputStream fileOutputStream = new FileOutputStream(persistImageFile);
                // PNG keeps the alpha of the transparent cut, and the quality value is ignored for
                // PNG.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.close();
            } catch (Exception ex) {
                return;
            }
            // The row holds the title, MIME type and absolute file path for the media store.
            final ContentValues contentValues = new ContentValues(3);
            contentValues.put("title","temp");
            contentValues.put("mime_type", "image/png");
            contentValues.put("_data", persistImageFile.getAbsolutePath());
            // savedUri is a file Uri and is set before, and independently of, the media-store
            // insert.
            this.savedUri = Uri.fromFile(persistImageFile.getAbsoluteFile());
            // From Android 10 on, MediaStore refuses a row that names its file (_data).
            if (Build.VERSION.SDK_INT < 29)
                this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        }
    }

    /**
     * Asks ActivityManager for the single most recent task and returns true only when its top
     * activity belongs to another package. An empty list or any exception gives false, so the
     * caller goes on.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        try {
            final List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager)  context.getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1);
            if (!tasks.isEmpty() && !tasks.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        } catch (Exception ex) {
        }
        return false;

    }

    /**
     * Runs 500 ms after the call, on a Handler bound to the calling thread, and so after
     * FinalImage has filled ourImageView. The capture of rootRelative is what gets saved. On a
     * 1080-pixel-wide screen the preview becomes 324 pixels high.
     */
    public void saveImage() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                CropActivity.this.savedScreenshot = CropActivity.this.getScreenShot();
                CropActivity.this.saveBitmap(CropActivity.this.savedScreenshot);
                if (CropActivity.this.savedUri != null) {
                    CropActivity.this.outputImageView.getLayoutParams().height = (int) (CropActivity.this.screenWidth * 0.3);
                    CropActivity.this.outputImageView.setImageURI(CropActivity.this.savedUri);
                    CropActivity.this.progressText.setText("Cropped output image ");
                    CropActivity.this.progressBar.setVisibility(View.INVISIBLE);
                    CropActivity.this.useImageButton.setClickable(true);
                }
                // ourImageView is cleared whether or not the save worked.
                CropActivity.this.ourImageView.setImageBitmap(null);
            }
        }, 500L);
    }

    /**
     * Empties the app cache directory and swallows any error; deleteDir also removes the cache
     * folder itself.
     */
    public void deleteCache(final Context context) {
        try {
            this.deleteDir(context.getCacheDir());
        } catch (Exception ex) {
        }
    }

    /**
     * Works depth first, deleting children before their folder, since a non-empty directory cannot
     * be deleted. The first child that fails stops the walk and returns false, leaving the rest in
     * place. Null, or a path that is neither a file nor a directory, gives false.
     */
    public boolean deleteDir(final File file) {
        if (file != null && file.isDirectory()) {
            final String[] children = file.list();
            for (int i = 0; i < children.length; ++i) {
                final boolean success = this.deleteDir(new File(file, children[i]));
                if (!success) {
                    return false;
                }
            }
            return file.delete();
        }
        if (file != null && file.isFile()) {
            return file.delete();
        }
        return false;
    }

    /**
     * Only requests finalization and garbage collection; the runtime decides whether and when they
     * happen.
     */
    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Recycles the five listed bitmaps when set and nulls each one, then clears the cache
     * directory.
     */
    @Override
    public void onDestroy() {
        if (this.sourceBitmap != null) {
            this.sourceBitmap.recycle();
            this.sourceBitmap = null;
        }
        if (this.croppedBitmap != null) {
            this.croppedBitmap.recycle();
            this.croppedBitmap = null;
        }
        if (this.savedScreenshot != null) {
            this.savedScreenshot.recycle();
            this.savedScreenshot = null;
        }
        if (this.screenShotBitmap != null) {
            this.screenShotBitmap.recycle();
            this.screenShotBitmap = null;
        }
        if (this.cachedViewBitmap != null) {
            this.cachedViewBitmap.recycle();
            this.cachedViewBitmap = null;
        }
        this.deleteCache(this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    /**
     * Clears the cache and requests garbage collection each time the activity stops, not only when
     * it is destroyed.
     */
    @Override
    public void onStop() {
        this.deleteCache(this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        this.freeMemory();
        super.onStop();
    }

    /**
     * The drawing-cache copy is used only for its size. The view is then redrawn into a fresh
     * ARGB_8888 bitmap. Any exception, such as an empty rootRelative, gives null.
     */
    public Bitmap getScreenShot() {
        // Sets both cachedViewBitmap and screenShotBitmap, which onDestroy recycles; the return
        // value is the screenShotBitmap field itself.
        try {
            final View rootView = this.findViewById(R.id.rootRelative);
            rootView.setDrawingCacheEnabled(true);
            this.cachedViewBitmap = Bitmap.createBitmap(rootView.getDrawingCache());
            // The drawing cache is turned off right after the copy, so the view does not keep its
            // cache.
            rootView.setDrawingCacheEnabled(false);
            this.screenShotBitmap = Bitmap.createBitmap(this.cachedViewBitmap.getWidth(), this.cachedViewBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            final Canvas resultCanvas = new Canvas(this.screenShotBitmap);
            rootView.draw(resultCanvas);
        } catch (Exception ex) {
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + ex.getMessage());
            this.screenShotBitmap = null;
        }
        return this.screenShotBitmap;
    }
}
