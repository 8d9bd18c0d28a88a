/*
 * Shows a theme background with an editable text line on top and lets the user change the text's
 * size and color. It then renders the container layout to a bitmap, hands the bitmap to
 * SaveBitmapTask and returns the saved path to the caller with result code 101. onCreate picks the
 * image source from static flags. When DemoActivity.LOCAL_THEME or ChooseTheme.LOCAL_THEME is set,
 * the "IMAGEPATH" extra is an int index into the bundled drawables, the color array and the asset
 * fonts. Otherwise "IMAGEPATH" is a file path, with the font path and color string in the
 * "TEXTSTYLEPATH" and "TEXTCOLOR" extras. The two size buttons share textSize, and progressDialog
 * is dismissed on the save callback, on error paths and in onDestroy.
 */
package com.telrania.videoslideshow.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrania.videoslideshow.DemoActivity;
import com.telrania.videoslideshow.R;
import com.telrania.videoslideshow.adapter.TextColorAdapter;
import com.telrania.videoslideshow.backgroundtasks.SaveBitmapTask;
import com.telrania.videoslideshow.listener.OnTextColorClick;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class EditThemeImage extends AppCompatActivity implements OnTextColorClick {
    /**
     * Log tag used by saveBitMap and scanGallery.
     */
    private static final String TAG = "TAG";
    private ImageView imageView, iv_decrease, iv_increase;
    private AppCompatImageView imageViewFinish;
    private RelativeLayout saveImageRL;
    private RecyclerView recyclerViewTextColor;
    private EditText editText;
    private ProgressDialog progressDialog;
    private TextView textviewSize;
    /**
     * Kept between 5 and 24 inclusive by the size buttons. It is applied to editText (in sp, the
     * default unit of setTextSize) only when one of those buttons is tapped.
     */
    private int textSize = 16;
    /**
     * Thirteen bundled backgrounds, indexed by the int "IMAGEPATH" extra. The same index selects
     * an entry of R.array.local_theme_color and cases 0 to 12 of setLocalTypeFace. An index
     * outside 0..12 throws ArrayIndexOutOfBoundsException here in onCreate, where nothing catches
     * it.
     */
    private int[] local_theme_images = {
            R.drawable.bg01,
            R.drawable.bg02,
            R.drawable.bg03,
            R.drawable.bg04,
            R.drawable.bg05,
            R.drawable.bg06,
            R.drawable.bg07,
            R.drawable.bg08,
            R.drawable.bg09,
            R.drawable.bg10,
            R.drawable.bg11,
            R.drawable.bg12,
            R.drawable.bg13,
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

         /*
        Hide the Notification bar
         */
        hideStatusBar();

        setContentView(R.layout.activity_edit_theme_image);
        imageView =findViewById(R.id.iv_themeOrignal);
        imageViewFinish = findViewById(R.id.iv_finish);
        saveImageRL = findViewById(R.id.rl_container);
        recyclerViewTextColor = findViewById(R.id.rv_textColor);
        iv_decrease = findViewById(R.id.iv_decreaseSize);
        iv_increase = findViewById(R.id.iv_increaseSize);
        editText = findViewById(R.id.et_mainText);
        textviewSize = findViewById(R.id.tv_textSize);
        /*
        setting layout manager to recyclerview with horizontal orientation
         */
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL,true);
        linearLayoutManager.scrollToPosition(0);
        recyclerViewTextColor.setLayoutManager(linearLayoutManager);
        // Created here, but it is shown only by saveBitMap.
        progressDialog = new ProgressDialog(this);

        /*
        setting the bundled local theme images
         */
        if(DemoActivity.LOCAL_THEME){
            int position=getIntent().getIntExtra("IMAGEPATH",0);
            setImageDrawable(local_theme_images[position]);
            editText.setHintTextColor(getResources().getIntArray(R.array.local_theme_color)[position]);
            editText.setTextColor(getResources().getIntArray(R.array.local_theme_color)[position]);
            setLocalTypeFace(position);
        }else if (ChooseTheme.LOCAL_THEME){
            int position=getIntent().getIntExtra("IMAGEPATH",0);
            setImageDrawable(local_theme_images[position]);
            editText.setHintTextColor(getResources().getIntArray(R.array.local_theme_color)[position]);
            editText.setTextColor(getResources().getIntArray(R.array.local_theme_color)[position]);
            setLocalTypeFace(position);
        }else {
            /*
        setting image, font style and Edit-text Color from the intent extras
             */
            Intent intent=getIntent();
            String imagePath=intent.getStringExtra("IMAGEPATH");
            String textFont=intent.getStringExtra("TEXTSTYLEPATH");
            String textColor=intent.getStringExtra("TEXTCOLOR");
            editText.setHintTextColor(Color.parseColor(textColor));
            editText.setTextColor(Color.parseColor(textColor));
            // setImage loads the bitmap only if the file exists; otherwise the view keeps whatever
            // the layout gave it.
            setImage(imagePath);
            setTypeFace(textFont,textColor);
        }

        /*
        CLick event for finish the activity and send result by intent
         */
        imageViewFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the cursor and swapping the edit background happen before the capture of
                // saveImageRL below, so the captured bitmap reflects these changes.
                editText.setCursorVisible(false);
                editText.setBackground(getResources().getDrawable(R.drawable.border_around_transparent));
                try {
                    // The callback receives the path the task wrote. It returns that path under
                    // "IMAGEPATH" with result code 101 to whichever activity started this one for
                    // a result, then finishes.
                    SaveBitmapTask saveBitmapTask=new SaveBitmapTask(EditThemeImage.this, SaveBitmapTask.TYPE_ONE, new SaveBitmapTask.Callback() {
                        @Override
                        public void onSavingFinished(String imagePath) {
                            Intent intent = new Intent(EditThemeImage.this, DemoActivity.class);
                            intent.putExtra("IMAGEPATH", imagePath);
                            setResult(101, intent);
                            if (progressDialog.isShowing())
                                progressDialog.dismiss();
                            finish();
                        }
                    });
                    // The bitmap is drawn on the UI thread before execute, so it shows the layout
                    // as it is at the moment of the tap. A container with zero width or height
                    // makes Bitmap.createBitmap throw, and the catch below handles that.
                    saveBitmapTask.execute(getBitmapFromView(saveImageRL));
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }

            }
        });

        /*
        Click events for increasing Size
         */
        iv_increase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At 24 the value stays put and a toast appears, but the label and editText are
                // still re-set. For example, 23 becomes 24, and the next tap only shows "Maximum
                // size".
                if (textSize<24)
                    textSize++;
                else
                    Toast.makeText(EditThemeImage.this,"Maximum size",Toast.LENGTH_SHORT).show();

                textviewSize.setText(String.valueOf(textSize));
                editText.setTextSize(textSize);
            }
        });
        /*
        Click events for decreasing size
         */
        iv_decrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the increase rule. For example, 6 becomes 5, and the next tap only
                // shows "Minimum size".
                if (textSize>5)
                    textSize--;
                else
                    Toast.makeText(EditThemeImage.this,"Minimum size",Toast.LENGTH_SHORT).show();
                textviewSize.setText(String.valueOf(textSize));
                editText.setTextSize(textSize);
            }
        });
            // The color strip is filled last; taps on it arrive at onColorClick.
            setAdapter();
    }

    /**
     * Sets FLAG_FULLSCREEN on the window. onCreate calls this before setContentView.
     */
    private void hideStatusBar() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Loads the font from a file path and re-applies the color already set in onCreate. If the
     * font fails to load, the exception is printed and the color lines are skipped, so the
     * onCreate color remains.
     */
    private void setTypeFace(String textFont, String textColor) {
        try {
            Typeface typeface=Typeface.createFromFile(textFont);
            editText.setTypeface(typeface);
            editText.setHintTextColor(Color.parseColor(textColor));
            editText.setTextColor(Color.parseColor(textColor));
            } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Maps local index 0 to 12 onto asset fonts th01 to th13, whose extensions differ per file.
     * Any other index takes the default branch and keeps th01, loaded before the switch. A failed
     * asset load is printed and leaves editText's typeface unchanged.
     */
    private void setLocalTypeFace(int position){
        try {
            Typeface typeface=Typeface.createFromAsset(getAssets(),"th01.ttf");
            switch (position){
                case 0:
                    typeface=Typeface.createFromAsset(getAssets(),"th01.ttf");
                    break;
                case 1:
                    typeface=Typeface.createFromAsset(getAssets(),"th02.otf");
                    break;
                case 2:
                    typeface=Typeface.createFromAsset(getAssets(),"th03.ttf");
                    break;
                case 3:
                    typeface=Typeface.createFromAsset(getAssets(),"th04.otf");
                    break;
                case 4:
                    typeface=Typeface.createFromAsset(getAssets(),"th05.TTF");
                    break;
                case 5:
                    typeface=Typeface.createFromAsset(getAssets(),"th06.ttf");
                    break;
                case 6:
                    typeface=Typeface.createFromAsset(getAssets(),"th07.otf");
                    break;
                case 7:
                    typeface=Typeface.createFromAsset(getAssets(),"th08.otf");
                    break;
                case 8:
                    typeface=Typeface.createFromAsset(getAssets(),"th09.otf");
                    break;
                case 9:
                    typeface=Typeface.createFromAsset(getAssets(),"th10.ttf");
                    break;
                case 10:
                    typeface=Typeface.createFromAsset(getAssets(),"th11.ttf");
                    break;
                case 11:
                    typeface=Typeface.createFromAsset(getAssets(),"th12.ttf");
                    break;
                case 12:
                    typeface=Typeface.createFromAsset(getAssets(),"th13.otf");
                    break;
                default:
                    break;
            }
            editText.setTypeface(typeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds the palette from R.array.rainbow and passes this activity as the adapter's click
     * listener.
     */
    private void setAdapter() {
        int[] colors=getResources().getIntArray(R.array.rainbow);
            TextColorAdapter textColorAdapter=new TextColorAdapter(this,colors,this);
            recyclerViewTextColor.setAdapter(textColorAdapter);
    }


    /**
     * Decodes the file at full size into the background view. A missing file is silently ignored.
     */
    private void setImage(String imagePath) {
        File imgFile = new File(imagePath);
        if(imgFile.exists()){
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            imageView.setImageBitmap(myBitmap);
        }
    }
    /**
     * Shows a bundled drawable given its resource id from local_theme_images.
     */
    private void setImageDrawable(int images){
        imageView.setImageResource(images);
    }
    /**
     * Shows the progress dialog, prepares a folder under external storage and writes the rendered
     * view there. The name is the current time in milliseconds plus ".jpg", while the content is
     * PNG-encoded. The quality value of 100 has no effect on PNG, which is lossless.
     */
    private File saveBitMap(Context context, View drawView){
        progressDialog.setTitle("Saving Image");
        progressDialog.setMessage("Loading....");
        progressDialog.show();
        File pictureFileDir = new File(Environment.getExternalStorageDirectory().toString(), "VideoMagic/.server");
        if (!pictureFileDir.exists()) {
            boolean isDirectoryCreated = pictureFileDir.mkdirs();
            if(!isDirectoryCreated)
                Log.i(TAG ,"Can't create directory to save the image");
            return null;
        }
        File assetDir=new File(pictureFileDir.getAbsolutePath(), "asset");
        if (!assetDir.exists())
        {
            boolean isDirectoryCreated = assetDir.mkdirs();
            if(!isDirectoryCreated)
                Log.i(TAG ,"Can't create directory to save the image");
            return null;
        }
        String filename = pictureFileDir.getPath() +File.separator+ System.currentTimeMillis()+".jpg";
        File pictureFile = new File(filename);
        Bitmap bitmap = getBitmapFromView(drawView);
        try {
            pictureFile.createNewFile();
            FileOutputStream oStream = new FileOutputStream(pictureFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, oStream);
            oStream.flush();
            oStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            Log.i(TAG ,"There was an issue saving the image.");
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
        // Registers the written file with the media scanner.
        scanGallery(context,pictureFile.getAbsolutePath());
        return pictureFile;
    }
    /**
     * Makes an ARGB_8888 bitmap the size of the view. It paints the view's background first, or
     * white when it has none, then lets view.draw paint the view itself and its children on top.
     */
    private Bitmap getBitmapFromView(View view) {
        //Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        //Get the view's background
        Drawable bgDrawable =view.getBackground();
        if (bgDrawable!=null)
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        else
            //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return returnedBitmap;
    }
    /**
     * Passes a single path to MediaScannerConnection.scanFile with a null MIME type, and the
     * completion callback does nothing. A failure to start the scan dismisses the progress dialog.
     */
    private void scanGallery(Context cntx, String path) {

        try {
            MediaScannerConnection.scanFile(cntx, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener(){
                public void onScanCompleted(String path, Uri uri) {
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            Log.i(TAG, "There was an issue scanning gallery.");
        }
    }


    /**
     * Dismissing before super.onDestroy keeps a showing dialog from outliving its activity window.
     */
    @Override
    protected void onDestroy() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Changes only the typed text color; the hint keeps the color set in onCreate.
     */
    @Override
    public void onColorClick(int color) {
        editText.setTextColor(color);
    }
    @Override
    public void onBackPressed() {
        // A new dialog is built on each back press. OK closes it, opens StartActivity and finishes
        // without a result, so edits are discarded.
        Dialog dialog=new Dialog(this);
        dialog.setContentView(R.layout.back_dialog);
        TextView ok,cancel;
        ok=dialog.findViewById(R.id.back_ok);
        cancel=dialog.findViewById(R.id.back_cancel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                Intent intent=new Intent(EditThemeImage.this, StartActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // Only closes the dialog, so the user stays on this screen with the edits intact.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()){
                    dialog.cancel();
                }
            }
        });
        dialog.show();
    }
}
