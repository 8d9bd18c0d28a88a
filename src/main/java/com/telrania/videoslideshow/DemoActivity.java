/*
 * Builds a slideshow from the title image path and text settings in the launching intent plus
 * photos the user picks, previews it in a loop, and records it to an MP4. Every change, whether
 * new photos or another overlay, goes through buildMovie, which rebuilds the whole picture list
 * and starts loading each picture. The load listener counts completions; when the count reaches
 * the list size it starts the preview and, if Save was pressed meanwhile, writes the video.
 * saveRequested is the shared flag that lets Save wait for loading, and playRunnable on the
 * main-thread Handler drives the preview.
 */
package com.telrania.videoslideshow;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hw.photomovie.model.PhotoData;
import com.hw.photomovie.model.SimplePhotoData;
import com.hw.photomovie.record.MovieRecorder;
import com.hw.photomovie.segment.MovieSegment;
import com.telrania.videoslideshow.activity.FinalActivity;
import com.telrania.videoslideshow.activityAnim.ActivityMovieRenderer;
import com.telrania.videoslideshow.adapter.OverlayAdapter;
import com.telrania.videoslideshow.listener.OnClickOverLay;
import com.telrania.videoslideshow.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Slideshow screen: the title image from EditThemeImage is shown between the user's photos, an
 * overlay can be laid over the photos, and Save writes the movie and opens FinalActivity.
 */
public class DemoActivity extends AppCompatActivity implements OnClickOverLay {
    public static boolean LOCAL_THEME;

    /**
     * Request code matched in onActivityResult to recognise the photo picker's answer.
     */
    private static final int REQUEST_PICK_PHOTOS = 201;
    // States of SimplePhotoData: 2 downloaded, 4 ready
    private static final int STATE_DOWNLOADED = 2;
    private static final int STATE_READY = 4;
    private static final int OVERLAY_OPACITY = 4;
    /**
     * Length of each PhotoSegment in ms; at one tick per FRAME_INTERVAL a picture holds for 20
     * ticks of the preview.
     */
    private static final int SEGMENT_DURATION = 2000;
    /**
     * Preview tick in ms: playRunnable advances elapsedTime by this much and reposts itself this
     * much later, about 10 frames per second.
     */
    private static final int FRAME_INTERVAL = 100;

    private String themeImagePath;
    private int textRepeat;
    private String textColor;
    private ArrayList<String> photoPaths = new ArrayList<>();
    /**
     * Overlay position picked in OverlayAdapter, -1 until the user picks one; buildMovie gives it
     * to every photo, while title images are always built with -1.
     */
    private int overlay = -1;
    /**
     * Picture list of the latest buildMovie; it is replaced and not mutated, so the load listener
     * can recognise an older build by identity.
     */
    private List<PhotoData> photoDataList = new ArrayList<>();
    /**
     * Count of pictures in photoDataList whose bitmap has arrived; each buildMovie resets it to 0.
     */
    private int loadedCount;
    /**
     * Set by Save while pictures are still loading; the load listener saves once the last one
     * arrives, and saveMovie clears it.
     */
    private boolean saveRequested;
    private ActivityMovieRenderer movieRenderer;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Current preview position in ms, kept below the renderer's duration by the wrap in
     * playRunnable.
     */
    private int elapsedTime;

    private final Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            // Draws the current time, steps on, and wraps to 0 at the end so the preview loops;
            // reposting itself keeps it running until removeCallbacks.
            movieRenderer.drawFrame(elapsedTime);
            elapsedTime += FRAME_INTERVAL;
            if (elapsedTime >= movieRenderer.getDuration()) {
                elapsedTime = 0;
            }
            handler.postDelayed(this, FRAME_INTERVAL);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        themeImagePath = getIntent().getStringExtra("THEMEMAGEPATH");
        // TEXTREPEAT falls back to 2 when the extra is missing; buildMovie uses it as the number
        // of title images.
        textRepeat = getIntent().getIntExtra("TEXTREPEAT", 2);
        textColor = getIntent().getStringExtra("TEXTCOLOR");

        RecyclerView recyclerViewOverlay = findViewById(R.id.rv_overlay);
        recyclerViewOverlay.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // The adapter gets this activity as its OnClickOverLay, so a tap on an overlay lands in
        // onClickOverlay.
        recyclerViewOverlay.setAdapter(new OverlayAdapter(this, this));

        movieRenderer = new ActivityMovieRenderer();
        // The renderer draws through this activity; PhotoSegment.drawFrame looks up iv_preview on
        // the Activity it is handed.
        movieRenderer.setPainter(this);

        findViewById(R.id.btn_add_photos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // EXTRA_ALLOW_MULTIPLE lets the picker return several images in ClipData, which
                // onActivityResult reads.
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                startActivityForResult(Intent.createChooser(intent, "Select photos"), REQUEST_PICK_PHOTOS);
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no photos there is nothing to save; the title-only preview is never
                // recorded.
                if (photoPaths.isEmpty()) {
                    Toast.makeText(DemoActivity.this, "Add photos first", Toast.LENGTH_SHORT).show();
                    return;
                }
                saveRequested = true;
                // If every picture has loaded, save at once; otherwise the flag stays set and the
                // load listener in buildMovie calls saveMovie when the count completes.
                if (loadedCount == photoDataList.size()) {
                    saveMovie();
                }
            }
        });
        // A first, title-only movie, so the preview runs before any photo is added.
        buildMovie();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests, a cancelled picker and an empty result.
        if (requestCode != REQUEST_PICK_PHOTOS || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // Several selected images come in ClipData, a single one may come only through getData,
        // hence both branches.
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                addPhoto(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            addPhoto(data.getData());
        }
        // Rebuilds once after all picked photos are added, not once per photo.
        buildMovie();
    }

    private void addPhoto(Uri uri) {
        // Copies the picked content to a file path; a photo whose path comes back null is skipped.
        String path = Utils.createCopyAndReturnRealPath(this, uri);
        if (path != null) {
            photoPaths.add(path);
        }
    }

    @Override
    public void onClickOverlay(int overlaypostion) {
        overlay = overlaypostion;
        // Rebuilds so every photo's SimplePhotoData is created with the new overlay.
        buildMovie();
    }

    /**
     * The title image comes first and again after every ceil(n / textRepeat) of the n photos,
     * textRepeat times in all; only the photos carry the overlay.
     */
    private void buildMovie() {
        // Stops the running preview before the list it reads is replaced.
        handler.removeCallbacks(playRunnable);
        final List<PhotoData> pictures = new ArrayList<>();
        // With 4 photos and textRepeat 3, perTitle = ceil(1.33) = 2, giving title, 0, 1, title, 2,
        // 3, title, since the third range starts at 4 and is empty; with 5 photos and textRepeat
        // 2, perTitle is 3, giving title, 0, 1, 2, title, 3, 4.
        int perTitle = (int) Math.ceil(photoPaths.size() / (double) textRepeat);
        for (int t = 0; t < textRepeat; t++) {
            pictures.add(new SimplePhotoData(this, themeImagePath, STATE_DOWNLOADED, -1, OVERLAY_OPACITY));
            for (int i = t * perTitle; i < Math.min(photoPaths.size(), (t + 1) * perTitle); i++) {
                pictures.add(new SimplePhotoData(this, photoPaths.get(i), STATE_DOWNLOADED, overlay, OVERLAY_OPACITY));
            }
        }
        // Assigned before any load starts, so the identity check below already treats this build
        // as current.
        photoDataList = pictures;
        loadedCount = 0;
        PhotoData.OnDataLoadListener listener = new PhotoData.OnDataLoadListener() {
            @Override
            public void onDataLoaded(PhotoData photoData, Bitmap bitmap) {
                // A callback from an older build, whose list has since been replaced, is dropped
                // so it cannot count toward this one.
                if (pictures != photoDataList) {
                    return;
                }
                loadedCount++;
                // Preview and any pending save start only after every picture of this build has
                // its bitmap.
                if (loadedCount == pictures.size()) {
                    startPreview();
                    if (saveRequested) {
                        saveMovie();
                    }
                }
            }

            @Override
            public void onDownloaded(PhotoData photoData) {
            }

            @Override
            public void onError(PhotoData photoData, Exception exception) {
                // A failure is only reported; it does not advance loadedCount.
                Toast.makeText(DemoActivity.this, "Cannot load " + photoData.getUri(), Toast.LENGTH_SHORT).show();
            }
        };
        for (PhotoData photoData : pictures) {
            // Each picture is asked to reach STATE_READY; results come back through the shared
            // listener.
            photoData.prepareData(STATE_READY, listener);
        }
    }

    private void startPreview() {
        List<MovieSegment<Activity>> segments = new ArrayList<>();
        for (PhotoData photoData : photoDataList) {
            // One PhotoSegment per picture, in list order, each holding the bitmap loaded for it.
            segments.add(new PhotoSegment(photoData.getBitmap()));
        }
        movieRenderer.setMovieSegments(segments);
        // Restarts from the first picture whenever the segments change.
        elapsedTime = 0;
        handler.post(playRunnable);
    }

    private void saveMovie() {
        // Cleared first, so after a failed save nothing is saved again until Save is pressed once
        // more.
        saveRequested = false;
        // The current time in ms goes into the name, so each save writes a new file in the app's
        // own Movies folder.
        File videoFile = new File(getExternalFilesDir(Environment.DIRECTORY_MOVIES), "VideoSlideShow_" + System.currentTimeMillis() + ".mp4");
        try {
            MovieRecorder recorder = new MovieRecorder(videoFile);
            // One frame per picture, in the same order as the preview.
            for (PhotoData photoData : photoDataList) {
                recorder.writeFrame(photoData.getBitmap());
            }
            recorder.finish();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Cannot save video: " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        // FinalActivity gets the video both as a file URI and as a path, plus the title image path
        // as TEMP_FILE; this screen then finishes.
        Intent intent = new Intent(this, FinalActivity.class);
        intent.putExtra("VIDEO_URI", Uri.fromFile(videoFile).toString());
        intent.putExtra("FILE_PATH", videoFile.getAbsolutePath());
        intent.putExtra("TEMP_FILE", themeImagePath);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the ticks before release, so no queued frame draws through a released renderer.
        handler.removeCallbacks(playRunnable);
        movieRenderer.release();
        super.onDestroy();
    }

    /**
     * Shows one picture of the movie in the preview for its duration.
     */
    private static class PhotoSegment extends MovieSegment<Activity> {
        private final Bitmap bitmap;

        PhotoSegment(Bitmap bitmap) {
            // Every picture lasts SEGMENT_DURATION ms whatever its content.
            super(SEGMENT_DURATION);
            this.bitmap = bitmap;
        }

        @Override
        public void drawFrame(Activity painter, float segmentRate) {
            // segmentRate is not used: the same bitmap is shown for the whole segment.
            ImageView preview = painter.findViewById(R.id.iv_preview);
            preview.setImageBitmap(bitmap);
        }
    }
}
