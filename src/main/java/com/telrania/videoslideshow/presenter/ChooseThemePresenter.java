/*
 * Turns a reference code into JSON in two asynchronous hops: a background Parse query finds the
 * matching row's file, then a Volley GET on that file's URL goes through the shared MyApplication
 * queue. The response is handed to onLoadThemeCategories for the categories, or to
 * OnLoadUpperTabData with its tab position for a package. A failure at either hop is only logged
 * or dropped, and the callback is then never called.
 */
package com.telrania.videoslideshow.presenter;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.telrania.videoslideshow.listener.OnLoadUpperTabData;
import com.telrania.videoslideshow.utils.MyApplication;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * Loads the theme lists for ChooseTheme. Like the app's other lists, each JSON is the jsonFile of
 * the first AppXML row with its refCode: REFERENCE_CODE_THEME_CATEGORIES for the categories, the
 * package id for a package's themes. Construction starts loading the categories.
 */
public class ChooseThemePresenter {

    private static final String TAG = "ChooseThemePresenter";
    public static final int REFERENCE_CODE_THEME_CATEGORIES = 1800;

    private onLoadThemeCategories onLoadThemeCategories;
    private OnLoadUpperTabData onLoadUpperTabData;

    public ChooseThemePresenter(Context context, onLoadThemeCategories onLoadThemeCategories, OnLoadUpperTabData onLoadUpperTabData) {
        this.onLoadThemeCategories = onLoadThemeCategories;
        this.onLoadUpperTabData = onLoadUpperTabData;
        // Categories start loading here, so the callback must be ready when the presenter is
        // constructed.
        loadJson(REFERENCE_CODE_THEME_CATEGORIES, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ChooseThemePresenter.this.onLoadThemeCategories.onLoadedThemeCategories(response);
            }
        });
    }

    /**
     * tabPosition travels with the request and comes back in the callback, since replies for
     * several tabs can arrive in any order.
     */
    public void loadThemeUpperCategory(int packageId, final int tabPosition) {
        loadJson(packageId, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                onLoadUpperTabData.onLoadCompleteUpperTabData(response, tabPosition);
            }
        });
    }

    private void loadJson(int refCode, final Response.Listener<JSONObject> listener) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("AppXML");
        // Only these two columns are fetched for the row.
        query.selectKeys(Arrays.asList("jsonFile", "jsonChangeTag"));
        query.whereEqualTo("refCode", refCode);
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                // This includes the case where no row has this refCode, which getFirst reports as
                // an error.
                if (e != null) {
                    Log.d(TAG, "AppXML " + refCode + ": " + e.getMessage());
                    return;
                }
                ParseFile jsonFile = object.getParseFile("jsonFile");
                // A row without a file ends the load silently.
                if (jsonFile == null) {
                    return;
                }
                // A GET with no request body; the listener receives the parsed JSONObject.
                JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, jsonFile.getUrl(), null,
                        listener, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d(TAG, "Error: " + error.getMessage());
                    }
                });
                // Goes through the one application-wide queue, whose responses Volley delivers on
                // the main thread.
                MyApplication.getInstance().addToRequestQueue(request);
            }
        });
    }

    public interface onLoadThemeCategories {
        void onLoadedThemeCategories(JSONObject themeCat);
    }
}
