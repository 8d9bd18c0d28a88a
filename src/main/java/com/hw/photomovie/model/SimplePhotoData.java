/*
 * Loads one movie photo from a drawable id, a file URI, an HTTP URL or a plain path, and for plain
 * paths composites a chosen overlay and a watermark onto it. prepareData moves the photo through
 * numbered states: it records the target, marks the photo loading, runs loadBitmap on the shared
 * pool, then sets the state from the target and posts listener callbacks to the main thread. A
 * photo that is already ready, or downloaded with target 2, is answered at once on the caller's
 * thread. overlayBitmap centres an image with a stepped alpha, and overlayWatermarkBitmap pins the
 * watermark to the bottom-right corner.
 */
package com.hw.photomovie.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.hw.photomovie.R;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SimplePhotoData extends PhotoData {
	// One pool for every picture, so a movie of many photos does not leave a pool per photo.
	private static final ExecutorService mPool = Executors.newFixedThreadPool(4);
	/**
	 * Bound to the main looper, so results and toasts produced on pool threads reach listeners and
	 * the UI on the main thread.
	 */
	private Handler mHandler;
	/**
	 * The application context is stored instead of the one passed in, so a pool task that outlives
	 * the caller does not hold that caller's context.
	 */
	private Context mContext;

	/**
	 * Index into overlays, or -1 for no overlay; it is read only on the plain-path branch of
	 * loadBitmap.
	 */
	private int mOverlay;
	/**
	 * Alpha step from 0 to 4, passed to overlayBitmap.
	 */
	private int mOpacity;

	// image overlay
	private Bitmap waterMark;
	private DisplayMetrics displayMetrics;

	/**
	 * mOverlay picks from these ten resources by index from 0 to 9, so 2 selects ovrl03.
	 */
	private int[] overlays = {R.drawable.ovrl01, R.drawable.ovrl02, R.drawable.ovrl03, R.drawable.ovrl04,
			R.drawable.ovrl05, R.drawable.ovrl06, R.drawable.ovrl07, R.drawable.ovrl08, R.drawable.ovrl09, R.drawable.ovrl10};

	public SimplePhotoData(Context context, String uri, int state, int overlay, int opacity) {
		super(uri, state);
		mHandler = new Handler(Looper.getMainLooper());
		mContext = context.getApplicationContext();
		mOverlay = overlay;
		mOpacity = opacity;

		// Decoded once per photo and drawn by overlayWatermarkBitmap on every plain-path load.
		waterMark = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.watermark);

		displayMetrics = mContext.getResources().getDisplayMetrics();
	}

	// States: -1 error, 0 empty, 2 downloaded, 3 loading, 4 ready
	@Override
	public void prepareData(final int mTargetState, final OnDataLoadListener onDataLoadListener) {
		// Kept on the object because the pool task reads the target when it finishes, so a later
		// call that changes the target while loading alters which callbacks fire.
		this.mTargetState = mTargetState;
		switch (mState) {
			// Already loading: only the target is updated; no second task starts and no callback
			// fires.
			case 3:
				break;
			// Empty or failed before: loaded like a downloaded picture, whatever the target.
			case -1:
			case 0:
			case 2:
				// Trace: state 2 with target 2 skips loading and reports onDownloaded; state 2
				// with target 4 loads; states -1 and 0 load for any target.
				if(mTargetState == 4 || mState != 2){
					// Set before the task runs, so a second call meanwhile does not load again.
					mState = 3;
					mPool.submit(new Runnable() {
						@Override
						public void run() {
							// Runs on a pool thread; mBitmap and mState are written here, not on
							// the main thread.
							mBitmap = loadBitmap(getUri());
							if(mBitmap != null){
								// A target other than 2 or 4 leaves the state at 3 after a
								// successful load.
								if(SimplePhotoData.this.mTargetState == 2){
									mState = 2;
								}else if(SimplePhotoData.this.mTargetState == 4){
									mState = 4;
								}
								if(onDataLoadListener != null){
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											// Target 4 gets onDownloaded and then onDataLoaded, in
											// that order; target 2 gets only onDownloaded.
											if(SimplePhotoData.this.mTargetState >= 2){
												onDataLoadListener.onDownloaded(SimplePhotoData.this);
											}
											if(SimplePhotoData.this.mTargetState == 4){
												onDataLoadListener.onDataLoaded(SimplePhotoData.this, mBitmap);
											}
										}
									});
								}
							}else{
								// Marking -1 lets a later prepareData call try the load again.
								mState = -1;
								if(onDataLoadListener != null){
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											onDataLoadListener.onError(SimplePhotoData.this, null);
										}
									});
								}
							}
						}
					});
				}else if(mTargetState == 2){
					if(onDataLoadListener != null){
						onDataLoadListener.onDownloaded(this);
					}
				}
				break;
			case 4:
				// Answered synchronously with the cached bitmap, without touching the pool.
				if(mTargetState == 4){
					if(onDataLoadListener != null){
						onDataLoadListener.onDataLoaded(this, getBitmap());
					}
				}else if(mTargetState == 2){
					if(onDataLoadListener != null){
						onDataLoadListener.onDownloaded(this);
					}
				}
				break;
		}
	}

	/**
	 * Load bitmap for an Uri. The Uri can be a drawable id (like: drawable://123456789),
	 * a file Uri (like: file:///mnt/sdcard...), a URL (like http://...) or a local path.
	 * 
	 * @param uri
	 *            The Uri which should be loaded.
	 * @return Loaded bitmap or null.
	 */
	private Bitmap loadBitmap(String uri) {
		if (uri.startsWith("drawable://")) {
			int drawableId = Integer.parseInt(uri.substring(11));//get the id from uri
			Bitmap b = BitmapFactory.decodeResource(mContext.getResources(), drawableId);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Encoding as JPEG at quality 25 and decoding again gives a bitmap of the same size
			// that carries that compression loss.
			b.compress(Bitmap.CompressFormat.JPEG, 25, out);
			ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
			return BitmapFactory.decodeStream(in);
		} else if (uri.startsWith("file://")) {
			uri = uri.substring(7);
			Bitmap b = BitmapFactory.decodeFile(uri);
			// A missing or undecodable file is reported as a failed load.
			if (b == null) {
				return null;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			b.compress(Bitmap.CompressFormat.JPEG, 25, out);
			ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
			return BitmapFactory.decodeStream(in);
		}else if(uri.startsWith("http")){
			InputStream inputStream = null;
			try {
				URL url = new URL(uri);
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				// A bad URL, a connection error or a decode error is caught below and becomes
				// null; the stream is closed in finally either way.
				inputStream = urlConnection.getInputStream();
				Bitmap b = BitmapFactory.decodeStream(inputStream);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				b.compress(Bitmap.CompressFormat.JPEG, 25, out);
				ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
				return BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}finally {
				if(inputStream != null){
					try{
						inputStream.close();
					}catch (IOException e){
						e.printStackTrace();
					}

				}
			}
		} else {
			Bitmap bitmap = null;
			try {

				// Any other string is treated as a local file path and downsized by the Compressor
				// library.
				bitmap = new Compressor(mContext).compressToBitmap(new File(uri));


				if (mOverlay == -1) {

					bitmap = new Compressor(mContext).compressToBitmap(new File(uri));
				}else{
					// An index outside 0 to 9 throws before this assignment, so the catch below
					// returns the compressed bitmap with neither overlay nor watermark.
					bitmap = overlayBitmap(bitmap,
							BitmapFactory.decodeResource(mContext.getResources(),
											overlays[mOverlay]), mOpacity, mContext);
				}


				// add water mark
				bitmap = overlayWatermarkBitmap(bitmap, waterMark, 1, mContext);

			} catch (IOException ex) {
				ex.printStackTrace();

				// loading runs on a pool thread, so the toast is shown on the main thread
				final String message = "" + ex.getLocalizedMessage();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
					}
				});

			}catch (Exception e) {

				e.printStackTrace();

				final String message = "" + e.getLocalizedMessage();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
					}
				});

			}



			// On failure this is whatever was assigned before the exception, possibly null, which
			// prepareData reports through onError.
			return bitmap;
		}
	}

	/**
	 * opacity is an alpha step: 0 to 4 map to alpha 0, 20, 40, 60 and 100 out of 255; any other
	 * value keeps the paint's default alpha of 255.
	 */
	public static Bitmap overlayBitmap (Bitmap backgroundBitmap, Bitmap overlayBitmap, int opacity, Context context) {
		int bitmapWidth = backgroundBitmap.getWidth();
		int bitmapHeight = backgroundBitmap.getHeight();

		int overlayWidth = overlayBitmap.getWidth();
		int overlayHeight = overlayBitmap.getHeight();

		// A 1000x800 background and a 200x100 overlay give overlayX 400 and overlayY 350; an
		// overlay larger than the background gets negative offsets and is cropped by the canvas.
		float overlayX = (float)(bitmapWidth * 0.5 - overlayWidth * 0.5);
		float overlayY = (float)(bitmapHeight * 0.5 - overlayHeight * 0.5);


		// The result is a new bitmap with the background's size and config; neither input bitmap
		// is drawn into.
		Bitmap bmOverlay = Bitmap.createBitmap(bitmapWidth, bitmapHeight, backgroundBitmap.getConfig());

		Canvas canvas = new Canvas(bmOverlay);
		canvas.drawBitmap(backgroundBitmap, new Matrix(), null);
		Paint paint = new Paint();


		switch (opacity) {
			case 0:
				paint.setAlpha(0);
				break;
			case 1:
				paint.setAlpha(20);
				break;
			case 2:
				paint.setAlpha(40);
				break;
			case 3:
				paint.setAlpha(60);
				break;
			case 4:
				paint.setAlpha(100);
				break;
		}

		canvas.drawBitmap(overlayBitmap, overlayX, overlayY, paint);

		return bmOverlay;
	}

	// Draws the watermark in the bottom-right corner
	public Bitmap overlayWatermarkBitmap (Bitmap backgroundBitmap, Bitmap overlayBitmap, int opacity, Context context) {
		int bitmapWidth = backgroundBitmap.getWidth();
		int bitmapHeight = backgroundBitmap.getHeight();

		int overlayWidth = overlayBitmap.getWidth();
		int overlayHeight = overlayBitmap.getHeight();


		Bitmap bmOverlay = Bitmap.createBitmap(bitmapWidth, bitmapHeight, backgroundBitmap.getConfig());

		Canvas canvas = new Canvas(bmOverlay);
		canvas.drawBitmap(backgroundBitmap, new Matrix(), null);
		Paint paint = new Paint();

		switch (opacity) {
			case 0:
				paint.setAlpha(0);
				break;
			case 1:
				paint.setAlpha(20);
				break;
			case 2:
				paint.setAlpha(40);
				break;
			case 3:
				paint.setAlpha(60);
				break;
			case 4:
				paint.setAlpha(100);
				break;
		}

		// A 1000x800 photo and a 120x40 watermark put its top-left corner at (880, 760).
		canvas.drawBitmap(overlayBitmap, bitmapWidth - waterMark.getWidth(), bitmapHeight - waterMark.getHeight(), null);

		return bmOverlay;
	}
}
