/*
 * Runs the photo eraser screen. It decodes the image named by the "imageToErase-uri" extra, lays
 * an EraserView over it, and routes the tool buttons and four seek bars to that view. Each of the
 * four tool buttons sets the four static flags, the view's brush category and the visibility of
 * the three option panels together, and onStart puts all of these back to zoom whenever the screen
 * becomes visible. Done waits 500 ms, captures main_layout on a transparent background, writes it
 * as a PNG through saveBitmap and returns its URI to the caller in the "erase_Uri" extra.
 * onDestroy recycles the bitmaps, clears the shared undo and redo lists and deletes the cache
 * directory.
 */
package com.norberel.rainphotoeditor;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.FullScreenContentCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class Eraser1 extends AppCompatActivity  {

	/**
	 * Decoded from the incoming URI in onCreate, handed to EraserView, and recycled in onDestroy.
	 */
	public Bitmap sourceBitmap;
	/**
	 * Holds the capture made by the done button; it is the same object that getScreenShot stores
	 * in screen, so onDestroy reaches it through both fields.
	 */
	public Bitmap capturedBitmap;
	/**
	 * Copy of main_layout's drawing cache. getScreenShot uses it only to size the real capture.
	 */
	public Bitmap drawingCacheBitmap;
	public Bitmap screen;

	public RelativeLayout mainLayout;
	public RelativeLayout rootLayout;
	public RelativeLayout rootRelative12;

	public ImageButton auto_eraser_btn, eraser_btn, repair_btn, zoom_btn,
			undo_btn, redo_btn, done_btn;

	public TextView auto_erase_text, eraser_text, zoom_text, repair_text,
			undo_text, redo_text, done_text;

	public EraserView eraserView;

	public LinearLayout brush_offset_layout;

	public RelativeLayout threshold_layout;

	public RelativeLayout smoothness_layout;

	/**
	 * Static, so the tool state lives beyond any one activity instance. onCreate, onStart and the
	 * tool buttons keep exactly one of the four flags true.
	 */
	public static boolean AutoEraser;

	/**
	 * The initial true is overwritten with false in onCreate before any button can be pressed.
	 */
	public static boolean EraserEnabled = true;

	public static boolean RepairEnabled;

	public static boolean ZoomEnabled;

	public SeekBar seek_brush, seek_threshold, seek_smooth;

	public SeekBar seek_offset;
	
	/**
	 * Starts as the input URI and is replaced by a file URI only when saveBitmap writes the PNG
	 * successfully.
	 */
	public Uri imageUri = null;
	
	public ProgressDialog progress;

	/**
	 * Created while the activity is built on the main thread, so the delayed runnables below also
	 * run on the main thread and may touch views.
	 */
	public Handler handler = new Handler();

	public RelativeLayout admobNativeShow;


	public Bitmap resizeImageToNewSize(Bitmap bit, int targetWidth, int targetHeight){
		float ratio;
		if (bit == null)
			finish();

		int width = bit.getWidth();
		int height = bit.getHeight();
		float newWidth = targetWidth;
		float newHeight = targetHeight;
		// When the size already matches, the bitmap is still passed through createScaledBitmap at
		// its own width and height.
		if (height != targetHeight || width != targetWidth) {
			// The smaller ratio wins so that neither side overflows the target.
			float widthRatio = (float) targetWidth / width;
			float heightRatio = (float) targetHeight / height;

			// keep the aspect ratio and fit inside the target size
			if (widthRatio < heightRatio) {
				ratio = widthRatio;
			}
			else{
				ratio = heightRatio;
			}
			// Worked example: a 333x500 bitmap into 200x200 gives ratios 0.6006 and 0.4. Ratio 0.4
			// yields 133.2x200, and the int casts below truncate that to 133x200.
			newHeight = ratio * height;
			newWidth = ratio * width;
		}

		return Bitmap.createScaledBitmap(bit, (int) newWidth, (int) newHeight, true);
	}

	public static Bitmap CropBitmapTransparency(Bitmap sourceBitmap) {
	    int height = sourceBitmap.getHeight();
	    int width = sourceBitmap.getWidth();
	    // distances of the non-transparent area from each edge
	    int top = height;
	    int bottom = top;
	    int left = width;
	    int right = left;

	    // Scans every pixel once, column by column, so the cost is width times height getPixel
	    // calls.
	    for (int x = 0; x < width; x++) {
	        for (int y = 0; y < height; y++) {
	            // Only a pixel whose whole ARGB value is 0 counts as empty. A fully transparent
	            // pixel with non-zero colour bits still counts as content.
	            if (sourceBitmap.getPixel(x, y) != 0)
	            {
	                if (x < left)
	                    left = x;
	                if (width - 1 - x < right)
	                    right = width - 1 - x;
	                if (y < top)
	                    top = y;
	                if (height - 1 - y < bottom)
	                    bottom = height - 1 - y;
	            }
	        }
	    }

	    // Worked example: width 10 with content in columns 2..6 gives left 2 and right 10-1-6=3,
	    // so the crop width is 10-2-3=5, which is columns 2 through 6.
	    return Bitmap.createBitmap(sourceBitmap, left, top, width - left - right, height - top - bottom);
	}
	
	public static void deleteCache(Context context) {
		try {
			File dir = context.getCacheDir();
			deleteDir(dir);
		} catch (Exception e) {
		}
	}

	/**
	 * Recurses depth first and stops at the first child that fails to delete, leaving the rest in
	 * place. It returns false for null or for a path that is neither a file nor a directory.
	 */
	public static boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
			// A directory is deleted only after all its children are gone, because File.delete
			// does not remove a non-empty directory.
			return dir.delete();
		} else if (dir != null && dir.isFile()) {
			return dir.delete();
		} else {
			return false;
		}
	}
	

	/**
	 * Returns silently if the folder cannot be made, the bitmap is null or recycled, or the file
	 * can't be written. In that case imageUri keeps its earlier value, which is the input URI from
	 * onCreate.
	 */
	private void saveBitmap(Bitmap bmp) {
		File dir;
		// Neither branch writes to the cache directory, so the deleteCache calls in onStop and
		// onDestroy do not remove the saved PNG.
		if(Build.VERSION.SDK_INT<=19){
			dir = new File(Environment.getExternalStorageDirectory().getPath() + "/temp");
		}else {
			dir = getExternalFilesDir(getExternalFilesDir(null).getAbsolutePath() + "/temp");
		}

		if (!dir.exists()) {
			if (!dir.mkdirs()) {
				return;
			}
		}

		if (bmp == null || bmp.isRecycled()) {
			return;
		}

		// The name is fixed, so each save overwrites the previous result.
		File file = new File(dir.getPath() + File.separator + "temp100.png");
		boolean deleted = false;
		if (file.exists())
			deleted = file.delete();
		if (deleted) {
			try {
				file.createNewFile();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}

		try {
			FileOutputStream ostream = new FileOutputStream(file);
			// PNG is lossless and keeps the alpha channel, which holds the erased areas; the
			// quality argument of 100 does not change PNG output.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, ostream);
			ostream.close();
		} catch (Exception e) {
			return;
		}

		ContentValues values = new ContentValues(3);
		values.put(MediaStore.MediaColumns.TITLE, "temp");
		values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
		values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
		imageUri = Uri.fromFile(file.getAbsoluteFile());

		// From Android 10 on, MediaStore refuses a row that names its file (_data).
		if (Build.VERSION.SDK_INT < 29)
			this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * Requests finalization and garbage collection. The runtime treats these as hints, so memory
	 * is not guaranteed to be freed.
	 */
	public void freeMemory(){
		System.runFinalization();
		Runtime.getRuntime().gc();
		System.gc();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_eraser1);

		// Paired with the unregisterReceiver call at the start of onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver_share,
				new IntentFilter("AdLoadedNotification"));
		
		mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
		rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);

		rootRelative12 = (RelativeLayout)findViewById(R.id.rootRelative12);
		ImageView img = (ImageView)findViewById(R.id.suit_image);

		auto_eraser_btn = (ImageButton) findViewById(R.id.auto_eraser);
		eraser_btn = (ImageButton) findViewById(R.id.eraser);
		repair_btn = (ImageButton) findViewById(R.id.repair);
		zoom_btn = (ImageButton) findViewById(R.id.zoom);
		undo_btn = (ImageButton) findViewById(R.id.undo);
		redo_btn = (ImageButton) findViewById(R.id.redo);
		done_btn = (ImageButton) findViewById(R.id.done_eraser);

		// Runs during onCreate, before the image is decoded. Any failure inside it is caught
		// there, so the editor still opens.
		showFullscreenAd_Share();

		auto_erase_text = (TextView) findViewById(R.id.auto_erase_text);
		eraser_text = (TextView) findViewById(R.id.eraser_text);
		zoom_text = (TextView) findViewById(R.id.zoom_text);
		repair_text = (TextView) findViewById(R.id.repair_text);
		undo_text = (TextView) findViewById(R.id.undo_text);
		redo_text = (TextView) findViewById(R.id.redo_text);
		done_text = (TextView) findViewById(R.id.done_eraser_text);

		brush_offset_layout = (LinearLayout) findViewById(R.id.brush_offset_layout);
		threshold_layout = (RelativeLayout) findViewById(R.id.threshold_layout);
		smoothness_layout = (RelativeLayout) findViewById(R.id.smoothness_layout);


		seek_brush = (SeekBar) findViewById(R.id.seek_brush);
		seek_offset = (SeekBar) findViewById(R.id.seek_offset);
		seek_threshold = (SeekBar) findViewById(R.id.seek_threshold);
		seek_smooth = (SeekBar) findViewById(R.id.seek_smoothness);

		int width = this.getResources().getDisplayMetrics().widthPixels;
		float density  = this.getResources().getDisplayMetrics().density;

		Intent i = getIntent();

		// The caller must supply this extra; a null string makes Uri.parse throw. If the image
		// can't be opened, the screen closes with no result.
		String uri = i.getStringExtra("imageToErase-uri");
		imageUri = Uri.parse(uri);

		InputStream is = null;
		try {
			is = getContentResolver().openInputStream(imageUri);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			finish();
			return;
		}

		// decodeStream loads the full-resolution image; no sampling or resizing is applied here.
		sourceBitmap = BitmapFactory.decodeStream(is);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		eraserView = new EraserView(this, sourceBitmap);
		// Index 0 places the eraser view first among rootLayout's children, so the controls added
		// in the layout draw on top of it.
		rootLayout.addView(eraserView, 0);

		System.out.println("zzzzzzzzzz Eraser1 image" + sourceBitmap.getWidth() + " " + sourceBitmap.getHeight());

		// Starts in zoom mode with no brush. The flags below and onStart apply the same state
		// again.
		eraserView.UpdateCategoryBrush(false, false);

		EraserEnabled = false;
		RepairEnabled = false;
		AutoEraser = false;
		ZoomEnabled = true;

		 // Undo and redo are not tools: the highlight is shown for 300 ms and then cleared, and
		 // the flags and panels stay as they were.
		 undo_btn.setOnClickListener(new View.OnClickListener() {
		 @Override
		 public void onClick(View arg0) {
		 undo_btn.setColorFilter(getResources().getColor(R.color.selected));
		 undo_text.setTextColor(getResources().getColor(R.color.selected));

		 eraserView.undo();

		 handler.postDelayed(new Runnable() {
		 @Override
		 public void run() {
		 undo_btn.setColorFilter(getResources().getColor(R.color.transparent_color));
		 undo_text.setTextColor(getResources().getColor(R.color.unselected));
		 }
		 }, 300);
		 }
		 });

		 redo_btn.setOnClickListener(new View.OnClickListener() {
		 @Override
		 public void onClick(View arg0) {
		 redo_btn.setColorFilter(getResources().getColor(R.color.selected));
		 redo_text.setTextColor(getResources().getColor(R.color.selected));

		 eraserView.redo();

		 handler.postDelayed(new Runnable() {
		 @Override
		 public void run() {
		 redo_btn.setColorFilter(getResources().getColor(R.color.transparent_color));
		 redo_text.setTextColor(getResources().getColor(R.color.unselected));
		 }
		 }, 300);
		 }
		 });

		done_btn.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {

				// Resets all seven buttons so that only done shows as selected while processing
				// runs.
				invisibleColor();

				done_btn
						.setColorFilter(getResources().getColor(R.color.selected));
				done_text.setTextColor(getResources().getColor(R.color.selected));

				progress = ProgressDialog.show(Eraser1.this, "Please Wait",
						"Image is processing");

				// Switches the view to mode 0 with no brush category before the capture, so the
				// capture is taken in the same mode that the eraser button uses.
				eraserView.setMode(0);
				eraserView.UpdateCategoryBrush(false, false);

				// The capture runs 500 ms after this click returns, giving the main thread time to
				// draw the progress dialog and the view changes made above.
				handler.postDelayed(new Runnable() {
					public void run() {

						capturedBitmap = getScreenShot();

						saveBitmap(capturedBitmap);

						System.out.println("zzzzzzzzzz Eraser1 Send SuitEdit image"
								+ capturedBitmap.getWidth() + " "
								+ capturedBitmap.getHeight());

						// If another app's activity is on top, the capture is still saved, but the
						// screen stays open with no result set.
						if (isApplicationSentToBackground(Eraser1.this)) {
							done_btn.setColorFilter(getResources().getColor(
									R.color.transparent_color));
							done_text.setTextColor(getResources().getColor(
									R.color.unselected));

							progress.dismiss();

							return;
						}

						Intent i = new Intent(Eraser1.this, BgStickerActivity.class);
						// If saveBitmap returned early, imageUri still holds the input URI, so the
						// caller receives the unedited image's URI.
						i.putExtra("erase_Uri", imageUri.toString());
						// setResult only delivers the intent to the activity that started this
						// one; the BgStickerActivity component in it is not launched here.
						setResult(RESULT_OK, i);

						progress.dismiss();

						done_btn.setColorFilter(getResources().getColor(
								R.color.transparent_color));
						done_text.setTextColor(getResources().getColor(
								R.color.unselected));

						Eraser1.this.finish();
					}
				}, 500);
			}
		});

		// Each tool button follows the same order: clear every highlight, highlight itself, set
		// the four flags, configure eraserView, then show the panels that matter for it.
		auto_eraser_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				invisibleColor();

				auto_eraser_btn.setColorFilter(getResources().getColor(R.color.selected));
				auto_erase_text.setTextColor(getResources().getColor(R.color.selected));

				AutoEraser = true;
				EraserEnabled = false;
				RepairEnabled = false;
				ZoomEnabled = false;

				// Auto eraser uses mode 2 and shows the threshold and offset panels but hides
				// smoothness.
				eraserView.setMode(2);
				eraserView.UpdateCategoryBrush(false, true);

				threshold_layout.setVisibility(View.VISIBLE);
				brush_offset_layout.setVisibility(View.VISIBLE);
				smoothness_layout.setVisibility(View.INVISIBLE);
			}
		});

		eraser_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				invisibleColor();

				eraser_btn.setColorFilter(getResources().getColor(R.color.selected));
				eraser_text.setTextColor(getResources().getColor(R.color.selected));

				AutoEraser = false;
				EraserEnabled = true;
				RepairEnabled = false;
				ZoomEnabled = false;

				// Manual eraser uses mode 0 with the brush category on, and shows the offset and
				// smoothness panels.
				eraserView.setMode(0);
				eraserView.UpdateCategoryBrush(true, false);

				threshold_layout.setVisibility(View.INVISIBLE);
				brush_offset_layout.setVisibility(View.VISIBLE);
				smoothness_layout.setVisibility(View.VISIBLE);
			}
		});

		repair_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				invisibleColor();

				repair_btn.setColorFilter(getResources().getColor(R.color.selected));
				repair_text.setTextColor(getResources().getColor(R.color.selected));

				AutoEraser = false;
				EraserEnabled = false;
				RepairEnabled = true;
				ZoomEnabled = false;

				// Repair uses mode 1 and shows only the offset panel.
				eraserView.setMode(1);
				eraserView.UpdateCategoryBrush(true, false);

				threshold_layout.setVisibility(View.INVISIBLE);
				brush_offset_layout.setVisibility(View.VISIBLE);
				smoothness_layout.setVisibility(View.INVISIBLE);
			}
		});

		zoom_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				invisibleColor();

				zoom_btn.setColorFilter(getResources().getColor(R.color.selected));
				zoom_text.setTextColor(getResources().getColor(R.color.selected));

				AutoEraser = false;
				EraserEnabled = false;
				RepairEnabled = false;
				ZoomEnabled = true;

				// Zoom leaves the view's mode unchanged and only turns the brush category off.
				eraserView.UpdateCategoryBrush(false, false);

				threshold_layout.setVisibility(View.INVISIBLE);
				brush_offset_layout.setVisibility(View.INVISIBLE);
				smoothness_layout.setVisibility(View.INVISIBLE);

			}
		});

		threshold_layout.setVisibility(View.INVISIBLE);
		brush_offset_layout.setVisibility(View.INVISIBLE);
		smoothness_layout.setVisibility(View.INVISIBLE);

		// Range 0..100 maps to stroke widths 8..108 in the listener.
		seek_brush.setMax(100);
		// Set before the listener is attached, so this starting value is not forwarded to
		// eraserView.
		seek_brush.setProgress(30);
		seek_brush.getProgressDrawable().setColorFilter(
				(getResources().getColor(R.color.unselected)),
				android.graphics.PorterDuff.Mode.SRC_IN);
		seek_brush.getThumb().setColorFilter(
				(getResources().getColor(R.color.unselected)),
				android.graphics.PorterDuff.Mode.SRC_IN);

		seek_brush.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				// The +8 keeps the stroke at least 8 wide. Worked example: progress 30 gives width
				// 38.
				eraserView.setPaintStrokeWidth(progress + 8);
			}
		});

		// Range 0..200 maps to offset distances 70..270. The starting progress of 100 is set
		// before the listener is attached and is not forwarded.
		seek_offset.setMax(200);
		seek_offset.setProgress(100);
		seek_offset.getProgressDrawable().setColorFilter(
				(getResources().getColor(R.color.unselected)),
				android.graphics.PorterDuff.Mode.SRC_IN);
		seek_offset.getThumb().setColorFilter(
				(getResources().getColor(R.color.unselected)),
				android.graphics.PorterDuff.Mode.SRC_IN);

		seek_offset.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				eraserView.setOffsetDistance(progress + 70);
			}
		});

		// The threshold is passed through unchanged, 0..50. The start value of 20 is set before
		// the listener and is not forwarded.
		seek_threshold.setMax(50);
		seek_threshold.setProgress(20);
		seek_threshold.getProgressDrawable().setColorFilter(
				(getResources().getColor(R.color.unselected)),
				android.graphics.PorterDuff.Mode.SRC_IN);
		seek_threshold.getThumb().setColorFilter(
				(getResources().getColor(R.color.unselected)),
				android.graphics.PorterDuff.Mode.SRC_IN);

		seek_threshold.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				eraserView.setThresholdSize(progress);
			}
		});

		// Range 0..40 maps to smoothness 2..42. The start value of 15 is not forwarded.
		seek_smooth.setMax(40);
		seek_smooth.setProgress(15);
		seek_smooth.getProgressDrawable().setColorFilter(
				(getResources().getColor(R.color.unselected)),
				android.graphics.PorterDuff.Mode.SRC_IN);
		seek_smooth.getThumb().setColorFilter(
				(getResources().getColor(R.color.unselected)),
				android.graphics.PorterDuff.Mode.SRC_IN);

		seek_smooth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				eraserView.setSmoothness(progress + 2);
			}
		});

	}

	@Override
	public void onBackPressed() {

		// Finishes without calling setResult, so the caller receives RESULT_CANCELED and no URI.
		Eraser1.this.finish();
	}

	/**
	 * Every button and label is reset to its unselected colour; callers then highlight the one
	 * they need.
	 */
	public void invisibleColor(){
		
		auto_eraser_btn.setColorFilter(getResources().getColor(R.color.transparent_color));
		auto_erase_text.setTextColor(getResources().getColor(R.color.unselected));
		
		eraser_btn.setColorFilter(getResources().getColor(R.color.transparent_color));
		eraser_text.setTextColor(getResources().getColor(R.color.unselected));
		
		repair_btn.setColorFilter(getResources().getColor(R.color.transparent_color));
		repair_text.setTextColor(getResources().getColor(R.color.unselected));
		
		zoom_btn.setColorFilter(getResources().getColor(R.color.transparent_color));
		zoom_text.setTextColor(getResources().getColor(R.color.unselected));

		done_btn.setColorFilter(getResources().getColor(R.color.transparent_color));
		done_text.setTextColor(getResources().getColor(R.color.unselected));

		redo_btn.setColorFilter(getResources().getColor(R.color.transparent_color));
		redo_text.setTextColor(getResources().getColor(R.color.unselected));
		
		undo_btn.setColorFilter(getResources().getColor(R.color.transparent_color));
		undo_text.setTextColor(getResources().getColor(R.color.unselected));
	}
	
	public Bitmap getScreenShot() {
		View v = findViewById(R.id.main_layout);
		// The alpha of 00 makes the layout's own background fully transparent, so the erased areas
		// remain transparent in the capture.
		v.setBackgroundColor(Color.parseColor("#00FFFFFF"));
		v.setDrawingCacheEnabled(true);

		// The cache copy is used only for its width and height; the returned pixels come from
		// drawing the view onto a new ARGB_8888 canvas, which keeps alpha.
		drawingCacheBitmap = Bitmap.createBitmap(v.getDrawingCache());
		v.setDrawingCacheEnabled(false);

		screen = Bitmap.createBitmap(drawingCacheBitmap.getWidth(),
				drawingCacheBitmap.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas c = new Canvas(screen);
		v.draw(c);
		// Restores the layout background after drawing; it must follow the draw call or the
		// capture would include it.
		v.setBackgroundResource(R.drawable.transparent);

		return screen;
	}

	@Override
	public void onDestroy() {
		// Unregisters before anything else, so no ad broadcast reaches a half-destroyed activity.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver_share);
		Runtime.getRuntime().gc();

		if (sourceBitmap != null) {
			sourceBitmap.recycle();
			sourceBitmap = null;
		}
		
		if (capturedBitmap != null) {
			capturedBitmap.recycle();
			capturedBitmap = null;
		}

		if (drawingCacheBitmap != null) {
			drawingCacheBitmap.recycle();
			drawingCacheBitmap = null;
		}
		if (screen != null) {
			screen.recycle();
			screen = null;
		}

		// rootLayout is repointed to rootRelative12 before its children are removed, so the view
		// added to the original rootLayout is not the one being cleared here.
		rootLayout = 	(RelativeLayout) findViewById(R.id.rootRelative12);

		rootLayout.removeAllViews();
		
		// Both lists are static on EraserView; clearing them keeps one editing session's history
		// out of the next.
		EraserView.UndoArray.clear();
		EraserView.RedoArray.clear();
		
		deleteCache(Eraser1.this);
		Runtime.getRuntime().runFinalization();
	    Runtime.getRuntime().gc();

		super.onDestroy();
	}

	@Override
	public void onStart() {

		// Runs on every start, including a return from the background, so the tool chosen earlier
		// is dropped and zoom is selected again.
		invisibleColor();
		
		zoom_btn.setColorFilter(getResources().getColor(R.color.selected));
		zoom_text.setTextColor(getResources().getColor(R.color.selected));

		AutoEraser = false;
		EraserEnabled = false;
		RepairEnabled = false;
		ZoomEnabled = true;

		// eraserView already exists here, since onCreate creates it before onStart runs.
		eraserView.UpdateCategoryBrush(false, false);

		threshold_layout.setVisibility(View.INVISIBLE);
		brush_offset_layout.setVisibility(View.INVISIBLE);
		smoothness_layout.setVisibility(View.INVISIBLE);
		
		super.onStart();
	}

	@Override
	public void onStop() {
		// Deleting the cache on every stop removes cache files that another screen might still
		// expect after returning; the saved PNG is not in the cache directory.
		deleteCache(Eraser1.this);
		Runtime.getRuntime().runFinalization();
	    Runtime.getRuntime().gc();
		
		freeMemory();

		super.onStop();
	}

	private BroadcastReceiver mMessageReceiver_share = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The boolean extra is read but not stored; the receiver's only effect is the log
			// line.
			intent.getExtras().getBoolean("adLoaded");
			System.out.println("Ad loaded ***********************");
		}
	};

	/**
	 * Returns true only when the top task's top activity belongs to another package. An empty list
	 * or any exception gives false, so failure is treated as foreground.
	 */
	public boolean isApplicationSentToBackground(final Context context) {
		try{
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
			if (!tasks.isEmpty()) {
				ComponentName topActivity = tasks.get(0).topActivity;
				if (!topActivity.getPackageName().equals(context.getPackageName())) {
					return true;
				}
			}
		}catch (Exception e){}


		return false;
	}

	/**
	 * Returns true as soon as any network reports CONNECTED. A missing service or a null array
	 * gives false.
	 */
	public boolean isConnectingToInternet() {

		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;

					}
				}

			}
		}
		return false;
	}

	public void showFullscreenAd_Share(){

		// Ads are shown only while this app is on top.
		if (!isApplicationSentToBackground(getApplicationContext())) {
			System.out.println("########### fourground share ----------- ");

			try {
				// Shows the stored static interstitial if there is one; otherwise a new
				// FullScreenAds instance is constructed with this activity.
				if (FullScreenAds.interstitialAd_admob != null) {
					FullScreenAds.interstitialAd_admob.show(Eraser1.this);
				} else {
					new FullScreenAds(Eraser1.this);
				}

				// The callback is attached to whatever the static field holds afterwards. Any
				// exception from showing the ad or attaching the callback is swallowed.
				FullScreenAds.interstitialAd_admob.setFullScreenContentCallback(new FullScreenContentCallback() {
					@Override
					public void onAdDismissedFullScreenContent() {
						// load the next ad
						new FullScreenAds(Eraser1.this);
					}
				});
			}catch (Exception e){

			}
		}

	}



}
