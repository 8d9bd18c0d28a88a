/*
 * A Dialog that inflates rate_dialog and routes both of its buttons to its own onClick. Rate marks
 * row 1 of the rating table and then opens the store listing; every click ends by dismissing the
 * dialog.
 */
package com.telrania.videoslideshow.rating;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.telrania.videoslideshow.R;

/**
 * Asks the user to rate the app. "Rate" opens the app's store page and records that it was
 * rated, so the prompt is not shown again; "Later" only closes it.
 */
public class CustomDialogClass extends Dialog implements View.OnClickListener {

    private Activity activity;

    public CustomDialogClass(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rate_dialog);
        Button rate = findViewById(R.id.btn_rate);
        Button later = findViewById(R.id.btn_later);
        rate.setOnClickListener(this);
        later.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_rate) {
            // This only updates row 1; if that row was never added, nothing is recorded.
            new DatabaseHandlerForRating(activity).updateRating(new RateDatabase(1, "Rated"));
            String packageName = activity.getPackageName();
            try {
                // Tries the market: scheme first; when no app handles it, the same listing opens
                // as a web URL.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException e) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
        }
        dismiss();
    }
}
