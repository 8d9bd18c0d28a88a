package com.telrania.videoslideshow;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.parse.Parse;
import com.parse.ParseReset;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * What the Android host does for the app in these tests: creates the manifest's providers and
 * runs the main looper while background work finishes.
 */
final class TestHost {

    private TestHost() {
    }

    static void createProviders() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /**
     * Robolectric's native graphics look up their JNI classes on the first decode from a file;
     * on a pool thread that lookup aborts the JVM, so the main thread decodes a file first.
     */
    static void initNativeGraphics() throws IOException {
        File file = png(File.createTempFile("init", ".png"), Color.BLACK);
        BitmapFactory.decodeFile(file.getAbsolutePath());
        file.delete();
    }

    static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    static void offline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
    }

    static void waitFor(String what, long timeoutMillis, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Runs the main looper for this long, so that callbacks already on their way arrive. */
    static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        waitFor("nothing", millis + 1000, () -> System.currentTimeMillis() > end);
    }

    /**
     * Parse gets each answer from here in place of the backend: every request is counted and
     * answered with this JSON. A null json points Parse at the backend again.
     */
    static AtomicInteger parseAnswers(String json) {
        Context app = RuntimeEnvironment.getApplication();
        AtomicInteger requests = new AtomicInteger();
        Parse.Configuration.Builder builder = new Parse.Configuration.Builder(app)
                .applicationId(app.getString(R.string.parse_app_id))
                .clientKey(app.getString(R.string.parse_client_key))
                .server(app.getString(R.string.parse_server_url));
        if (json != null) {
            builder.clientBuilder(new OkHttpClient.Builder().addInterceptor(chain -> {
                requests.incrementAndGet();
                return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200)
                        .message("OK").body(ResponseBody.create(MediaType.parse("application/json"), json)).build();
            }));
        }
        ParseReset.initialize(builder.build());
        return requests;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static File png(File file, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
