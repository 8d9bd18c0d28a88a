/*
 * Fetches a list of promoted apps and hands it to an ExitMoreApps listener. Construction starts a
 * Parse query for the first AppXML row with the reference code. The URL of that row's jsonFile
 * attachment is then fetched with Volley as a JSON object. Each promo entry becomes an AppSettings
 * whose icon and app fields are built by prefixing base strings shared by the whole response. Both
 * steps are asynchronous, and the listener is called only when both succeed; otherwise nothing
 * reaches it.
 */
package com.telrania.videoslideshow.utils

import android.content.Context
import android.util.Log
import android.widget.Toast
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyLog
import com.android.volley.toolbox.JsonObjectRequest
import com.telrania.videoslideshow.listener.ExitMoreApps
import com.telrania.videoslideshow.model.AppSettings
import com.parse.GetCallback
import com.parse.ParseException
import com.parse.ParseFile
import com.parse.ParseObject
import com.parse.ParseQuery
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.Arrays

class MoreAppsExit(mContext: Context, val exitMoreApps: ExitMoreApps) {

    /**
     * Assigned from the Parse file's URL just before the request uses it.
     */
    private lateinit var urlJsonObjExitApps: String

    val context: Context = mContext

    /**
     * Cleared and refilled on each response, so the listener receives the same list instance every
     * time.
     */
    private var alExitApps: ArrayList<AppSettings> = ArrayList()

    /**
     * The query starts as soon as the object is built, so exitMoreApps may be called at any later
     * point.
     */
    init {
        moreApps()
    }

    fun moreApps() {

        try {

            val query = ParseQuery.getQuery<ParseObject>("AppXML")
            // jsonChangeTag is fetched but only printed.
            query.selectKeys(Arrays.asList("jsonFile", "jsonChangeTag"))
            query.whereEqualTo("refCode", REFERENCE_CODE_MORE_APPS)
            query.getFirstInBackground(object : GetCallback<ParseObject> {
                override fun done(`object`: ParseObject?, e: ParseException?) {
                    // A non-null e, which includes no matching row, ends the lookup without a
                    // request.
                    if (e == null) {
                        try {
                            println("XML FILE:" + `object`!!.get("jsonFile"))
                            println("changeTag:" + `object`.get("jsonChangeTag"))

                            try {

                                // A jsonFile that is not a ParseFile makes this cast throw; the
                                // catch below takes it, so no request is made.
                                val file = `object`.get("jsonFile") as ParseFile
                                urlJsonObjExitApps = file.url
                                // Only a row whose jsonFile is a file has a list to download.
                                makeJsonObjectRequestMoreApps(urlJsonObjExitApps)
                            } catch (e: Exception) {

                            }
                        } catch (e: IllegalStateException) {
                            // Reached when reading the row's fields throws IllegalStateException.
                            Toast.makeText(context, "No File Avail", Toast.LENGTH_SHORT)
                                    .show()
                        }

                    }
                }
            })

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun makeJsonObjectRequestMoreApps(jsonUrl: String) {

        // A network or parse error from Volley is only logged, and the listener is not called.
        val req = JsonObjectRequest(Request.Method.GET, jsonUrl, null,
                Response.Listener<JSONObject> { response ->
                    Log.d("MainActivity", response.toString())
                    try {

                        if (alExitApps.size > 0)
                            alExitApps.clear()

                        // Both are base prefixes for every entry; a missing key throws
                        // JSONException and the listener is not called for this response.
                        val iconUrl = response.getString("iconUrl")
                        val appsUrl = response.getString("appUrl")


                        val promoAdsArray = response.getJSONArray("promoAds")
                        val size = promoAdsArray.length()
                        for (j in 0 until size) {

                            val appSettings = AppSettings()
                            val promoAd = promoAdsArray.getJSONObject(j)
                            val appName = promoAd.getString("name")
                            val icon = promoAd.getString("icon")
                            val appId = promoAd.getString("appId")

                            // Entries for this app's own package are left out of the list.
                            if (appId == "com.telrania.videoslideshow") {
                                continue
                            }

                            appSettings.appName = appName
                            // Plain concatenation with no separator: iconUrl "base/" and icon
                            // "a.png" give "base/a.png".
                            appSettings.appiconImage = iconUrl + icon
                            appSettings.appId = appsUrl + appId
                            alExitApps.add(appSettings)
                        }

                        // Called once per parsed response, even when no entries remain.
                        exitMoreApps.getExitMoreApps(alExitApps)

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }, Response.ErrorListener { error -> VolleyLog.d("MainActivity", "Error: " + error.message) })

        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(req)

    }

    companion object {
        /**
         * Matched against the refCode column to choose the AppXML row.
         */
        private const val REFERENCE_CODE_MORE_APPS = 1770
    }
}
