/*
 * Builds a portrait home screen that loads two promotional app lists from Parse and shows one as a
 * four-column grid and the other as a rotating single-item banner. For each list, a Parse query
 * reads the first AppXML row with a given refCode and takes the URL of its jsonFile. That JSON is
 * then downloaded with Volley through MyApplication's shared request queue. The grid entries fill
 * alExitApps and go to RvMoreAppsAdapter, while the banner entries fill al_timerButtons and drive
 * mRunnable. mRunnable cycles the shown item and stores its index in pos, which the ad button's
 * click handler reads. A text view replays a slide animation with a pause between runs, back
 * presses ask for confirmation in a dialog, and onDestroy drops pending callbacks for both handler
 * loops.
 */
package com.telrania.videoslideshow.activity

import android.app.Dialog
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyLog
import com.android.volley.toolbox.JsonObjectRequest
import com.telrania.videoslideshow.R
import com.telrania.videoslideshow.adapter.RvMoreAppsAdapter
import com.telrania.videoslideshow.ads.Addialogshare
import com.telrania.videoslideshow.model.AppSettings
import com.telrania.videoslideshow.model.PlayStorePOJO
import com.telrania.videoslideshow.utils.MyApplication
import com.parse.ParseFile
import com.parse.ParseObject
import com.parse.ParseQuery
import com.skydoves.elasticviews.ElasticLayout
import com.squareup.picasso.Picasso

import org.json.JSONException
import org.json.JSONObject

class MainActivity : AppCompatActivity(), Animation.AnimationListener {
    /**
     * Grid entries parsed from the promoAds array; cleared and refilled on each successful
     * response and handed by reference to RvMoreAppsAdapter.
     */
    private lateinit var alExitApps: ArrayList<AppSettings>
    private lateinit var rvExitAdapter: RvExitAdapter
    private var rvExit: RecyclerView? = null
    private var exitDialog: Dialog? = null
    private var btOk: Button? = null
    private var btCancel: Button? = null
    private var mRvBanner: RecyclerView? = null
    private var layoutManager: RecyclerView.LayoutManager? = null
    private lateinit var progressDialog: ProgressDialog
    /**
     * Set from the Parse jsonFile URL just before the grid request; lateinit, so reading it before
     * that callback runs would throw.
     */
    private lateinit var urlJsonObjExitApps: String
    private lateinit var urlJsonObjAdApps: String
    private lateinit var slide_left: TextView
    private lateinit var slideRight: Animation
    private lateinit var addialogshare: Addialogshare

    private var PERMISSION_ALL = 1
    private var PERMISSIONS = arrayOf(
        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
        android.Manifest.permission.CAMERA,
        android.Manifest.permission.READ_EXTERNAL_STORAGE
    )

    private lateinit var buttonll: LinearLayout

    private lateinit var ivAd: ImageView

    internal var mHandler: Handler? = null
    private val slideHandler = Handler()
    /**
     * Size of al_timerButtons, captured after parsing; mRunnable wraps count back to zero when it
     * reaches this value.
     */
    internal var al_size = 0
    /**
     * Index of the next banner item mRunnable will show.
     */
    internal var count = 0
    /**
     * Index of the banner item currently on screen; the el_ad click handler uses it to pick which
     * app to open.
     */
    internal var pos = 0
    private lateinit var al_timerButtons: ArrayList<PlayStorePOJO>
    private lateinit var promoAdsText: TextView

    companion object {
        const val TAG = "MainActivity"

        private const val REFERENCE_CODE_MORE_APPS = 1770

        /**
         * Filled in onCreate with the display width in pixels; it lives in the companion object,
         * so it is shared across instances of this activity.
         */
        var screenWidth: Int = 0
        /**
         * Returns true without checking anything below API 23 or when context is null; otherwise
         * it returns false at the first permission not granted, and true only if all are granted.
         */
        fun hasPermissions(context: Context?, vararg permissions: String): Boolean {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null) {
                for (permission in permissions) {
                    if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        return false
                    }
                }
            }
            return true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.activity_main)

        // Built with cancelable set to false, so the back key cannot dismiss this dialog.
        addialogshare = Addialogshare(this, R.string.admob_create_full)
        addialogshare.setCancelable(false)

        buttonll = findViewById<LinearLayout>(R.id.buttonll)
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        screenWidth = displayMetrics.widthPixels
        // Sizes the button row to the full screen width and half that as height; for example, a
        // 1080 px wide screen gives 1080 × 540.
        val params = LinearLayout.LayoutParams(screenWidth, screenWidth / 2)
        buttonll.layoutParams = params
        ivAd = findViewById<ImageView>(R.id.ivAd)
        promoAdsText = findViewById<TextView>(R.id.promoAdsText)
        alExitApps = ArrayList<AppSettings>()
        al_timerButtons = ArrayList<PlayStorePOJO>()
        exitDialog = Dialog(this)

        progressDialog = ProgressDialog(this)
        progressDialog.setTitle("Wait")
        progressDialog.setMessage("Loading...")
        // Shown before the list loads and dismissed in updateAdapterForMoreApp, or when the query
        // or the download of the more-apps JSON fails.
        progressDialog.show()
        mRvBanner = findViewById<RecyclerView>(R.id.rv_banner)
        mRvBanner!!.isNestedScrollingEnabled = false
        // Four columns per row; nested scrolling is turned off on the grid.
        mRvBanner!!.layoutManager = GridLayoutManager(this@MainActivity, 4)
        // Both Parse queries run in the background and may finish in either order; the network
        // toast below is shown regardless of how they end.
        moreApps()
        loadPlayStoreItem()
        if (!isNetworkAvailable) {
            Toast.makeText(this, "please enable internet for more cool apps", Toast.LENGTH_SHORT).show()
        }

        slide_left = findViewById(R.id.slide_left)

        slideRight = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_right)

        slideRight.setAnimationListener(this)

        // Starts the first run; onAnimationEnd schedules each following run.
        slide_left.startAnimation(slideRight)
        findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<ElasticLayout>(R.id.el_start).setOnClickListener {
        }
        findViewById<ElasticLayout>(R.id.el_ad).setOnClickListener {
            // Needs a connection and at least one banner item; pos points at the item mRunnable
            // last displayed.
            if (isNetworkAvailable && al_timerButtons.size > 0) {
                // packageAp holds the raw appId, so an installed app is launched directly; the
                // non-null assertion relies on makeJsonObjectRequestForPLStore always setting it.
                val launchIntent = packageManager.getLaunchIntentForPackage(al_timerButtons[pos].packageAp!!)
                if (launchIntent != null) {
                    startActivity(launchIntent)
                } else if (isNetworkAvailable) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(al_timerButtons[pos].appId)
                        )
                    )
                } else {
                    // Only reached if the connection dropped between the outer check and this one.
                    Toast.makeText(this, "please enable Internet", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(this, "please enable Internet", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Recomputed on every read from ConnectivityManager; true only when an active network exists
     * and reports itself connected.
     */
    private val isNetworkAvailable: Boolean
        get() {
            val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            return activeNetworkInfo != null && activeNetworkInfo.isConnected
        }

    override fun onAnimationStart(animation: Animation) {
    }

    override fun onAnimationEnd(animation: Animation) {
        // Waits 5000 ms after each run ends, then restarts it, so the slide repeats until
        // onDestroy clears slideHandler.
        slideHandler.postDelayed({ slide_left.startAnimation(slideRight) }, 5000)
    }

    override fun onAnimationRepeat(animation: Animation) {
    }


    /**
     * Binds alExitApps into item_more_app rows, showing each entry's name and Picasso-loaded icon
     * and opening its appId as a URI on click.
     */
    inner class RvExitAdapter : RecyclerView.Adapter<RvExitAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view: View = layoutInflater.inflate(R.layout.item_more_app, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            if (alExitApps.isNotEmpty()) {
                holder.tv_exit.text = alExitApps[position].appName
                Picasso.get().load(alExitApps[position].appiconImage)
                    .placeholder(R.drawable.progspin).into(holder.iv_exit)

                holder.ll_exit.setOnClickListener {
                    // Reads the holder's position at click time rather than the bound position, so
                    // the entry matches where the row currently sits.
                    val mBannerPojo: AppSettings = alExitApps[holder.adapterPosition]
                    val uri = Uri.parse(mBannerPojo.appId)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(intent)
                }
            }
        }

        override fun getItemCount(): Int {
            return alExitApps.size
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var iv_exit: ImageView = itemView.findViewById(R.id.iv_exit)
            var tv_exit: TextView = itemView.findViewById(R.id.tv_exit)
            var ll_exit: RelativeLayout = itemView.findViewById(R.id.ll_exit)
        }
    }


    private fun moreApps() {
        try {
            // Same query shape as loadPlayStoreItem, differing only in refCode and in which JSON
            // request follows.
            val query = ParseQuery.getQuery<ParseObject>("AppXML");
            query.selectKeys(listOf("jsonFile", "jsonChangeTag"));
            query.whereEqualTo("refCode", REFERENCE_CODE_MORE_APPS);
            // Only the first AppXML row with this refCode is used. Just the jsonFile and
            // jsonChangeTag keys are fetched. When e is non-null the progress dialog is dismissed.
            query.getFirstInBackground { parseObject, e ->
                if (e == null) {
                    try {
                        println("XML FILE:" + parseObject["jsonFile"])
                        val jsonChangeTag = "changeTag:" + parseObject["jsonChangeTag"]
                        println(jsonChangeTag)
                        try {
                            val jsonFile = parseObject["jsonFile"] as ParseFile
                            // The println calls above only write to standard output; the stored
                            // URL is what the Volley request uses.
                            urlJsonObjExitApps = jsonFile.url!!
                            makeJsonObjectRequestMoreApps(urlJsonObjExitApps)
                        } catch (e1: Exception) {
                        }
                    } catch (ex: IllegalStateException) {
                    }
                } else {
                    progressDialog.dismiss()
                }
            }
        } catch (e: Exception) {
            // Only catches exceptions thrown while building or dispatching the query; failures of
            // the background fetch arrive as e in the callback.
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show()
        }

    }

    private fun makeJsonObjectRequestMoreApps(urlJsonObjExitApps: String) {
        val jsonObjReq = JsonObjectRequest(
            Request.Method.GET, urlJsonObjExitApps, null,
            Response.Listener<JSONObject> { response ->
                Log.d(TAG, response.toString())
                try {
                    // Clearing first keeps a repeated response from duplicating entries in the
                    // grid.
                    if (alExitApps.size > 0) {
                        alExitApps.clear()
                    }
                    val iconUrl = response.getString("iconUrl")
                    val appUrl = response.getString("appUrl")
                    val dataArray = response.getJSONArray("promoAds")
                    // getString and getJSONObject throw JSONException on any missing key, which
                    // abandons the whole response before updateAdapterForMoreApp runs.
                    for (i in 0 until dataArray.length()) {
                        val mAppSettings = AppSettings()
                        val dataObj = dataArray.getJSONObject(i)
                        val appName = dataObj.getString("name")
                        val iconName = dataObj.getString("icon")
                        val appId = dataObj.getString("appId")
                        // Entries whose appId equals this literal string are left out of the grid.
                        if (appId != "com.telrania.videoslideshow") {
                            mAppSettings.appName = appName
                            // Prefix and name are joined by plain concatenation with no separator
                            // added; for example, prefix "base/" and icon "x.png" give
                            // "base/x.png".
                            mAppSettings.appiconImage = iconUrl + iconName
                            mAppSettings.appId = appUrl + appId
                            alExitApps.add(mAppSettings)
                        }
                    }
                    updateAdapterForMoreApp(alExitApps)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }, Response.ErrorListener { error ->
                VolleyLog.d(TAG, "Error: " + error.message)
                // On any Volley error, the dialog is dismissed and the grid stays empty.
                progressDialog.dismiss()
            })
        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(jsonObjReq)
    }

    private fun updateAdapterForMoreApp(alExitApps: ArrayList<AppSettings>) {
        // A new adapter instance is set on each call; a click passes the entry's string, the
        // appUrl plus appId, to openPlayStore.
        mRvBanner!!.adapter = RvMoreAppsAdapter(layoutInflater, R.layout.item_more_app, alExitApps, this,
            object : RvMoreAppsAdapter.RvMoreAppsClickListener {
                override fun onItemClick(packageName: String?) {

                    openPlayStore(packageName)
                }
            })
        // The check avoids dismissing a dialog already closed by another path.
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }
    private fun openPlayStore(packageName: String?) {
        try {

            // The argument is a full URL string, not a bare package name; it is parsed as the
            // intent data.
            val intent: Intent = Intent(Intent.ACTION_VIEW, Uri.parse(packageName))

            startActivity(intent)
        } catch (anfe: ActivityNotFoundException) {
            // Shown when no installed activity can handle the view intent.
            Toast.makeText(
                this,
                "Unable to find play store app",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onBackPressed() {
        // A fresh dialog is built on each back press, and super.onBackPressed is not called, so
        // the activity closes only through the okay button.
        val mExitDialog = Dialog(this)
        mExitDialog.setContentView(R.layout.back_dialog)
        val okay: TextView = mExitDialog.findViewById(R.id.back_ok)
        val cancel: TextView = mExitDialog.findViewById(R.id.back_cancel)
        val backDialog: RelativeLayout = mExitDialog.findViewById(R.id.rl_warning)
        val tvExit: TextView = mExitDialog.findViewById(R.id.tv_exit)
        val tvHeading: TextView = mExitDialog.findViewById(R.id.tv_heading)
        backDialog.setBackgroundColor(resources.getColor(R.color.colorPrimary))
        tvExit.setTextColor(resources.getColor(R.color.white))
        tvHeading.setTextColor(resources.getColor(R.color.colorPrimary))
        okay.setOnClickListener {
            mExitDialog.dismiss()
            finish()
        }
        cancel.setOnClickListener {
            // Cancel closes the dialog and leaves the activity open.
            if (mExitDialog.isShowing) {
                mExitDialog.cancel()
            }
        }
        mExitDialog.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the adapter so the grid no longer holds alExitApps and this activity's click
        // listener.
        mRvBanner?.adapter = null
        // A null token removes every pending post on slideHandler, which stops the animation loop.
        slideHandler.removeCallbacksAndMessages(null)
        if (mHandler != null) {
            // mHandler stays null until banner data has been parsed, so the check covers the case
            // where no banner loop started.
            mHandler!!.removeCallbacks(mRunnable)
        }
    }

    private fun useHandler() {
        //Note :  Handler for the timer
        mHandler = Handler()
        // A zero delay shows the first item on the next pass of the main looper; each call
        // replaces mHandler with a new Handler.
        mHandler!!.postDelayed(mRunnable, 0)
    }


    // Shows the next promo item every two seconds, wrapping around at the end of the list.
    private val mRunnable: Runnable = object : Runnable {
        override fun run() {
            // If the list is empty, nothing is reposted and the loop ends.
            if (al_timerButtons.isNotEmpty()) {

                if (al_timerButtons[count].name.equals("Macho", ignoreCase = true)) {

                    Picasso.get().load(al_timerButtons[count].icon).placeholder(R.drawable.progspin)
                        .into(ivAd)
                    promoAdsText.text = al_timerButtons[count].name
                    pos = count
                } else {
                    Picasso.get().load(al_timerButtons[count].icon).placeholder(R.drawable.progspin)
                        .into(ivAd)
                    promoAdsText.text = al_timerButtons[count].name
                    pos = count
                }

                // With al_size 3, the shown indexes go 0, 1, 2, then count resets to 0.
                count++
                if (count == al_size) {
                    count = 0
                }
                // The next step is posted on mHandler, the same handler onDestroy clears.
                mHandler!!.postDelayed(this, 2000)
            }

        }
    }

    /**
     * Fetches the banner list using the same Parse-then-Volley pattern as moreApps; Parse errors
     * are ignored here and no progress dialog is involved.
     */
    private fun loadPlayStoreItem() {
        try {
            val query = ParseQuery.getQuery<ParseObject>("AppXML");
            query.selectKeys(listOf("jsonFile", "jsonChangeTag"));
            query.whereEqualTo("refCode", 1362);
            query.getFirstInBackground { parseObject, e ->
                if (e == null) {
                    try {
                        println("XML FILE:" + parseObject["jsonFile"])
                        val jsonChangeTag = "changeTag:" + parseObject["jsonChangeTag"]
                        println(jsonChangeTag)
                        try {
                            val jsonFile = parseObject["jsonFile"] as ParseFile
                            urlJsonObjAdApps = jsonFile.url!!
                            // Connectivity is checked when the Parse callback runs, not when the
                            // query was sent.
                            if (isNetworkAvailable) {
                                makeJsonObjectRequestForPLStore(urlJsonObjAdApps)
                            }
                        } catch (e1: Exception) {
                        }
                    } catch (ex: IllegalStateException) {
                    }
                }
            }
        } catch (e: Exception) {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show()
        }
    }

    private fun makeJsonObjectRequestForPLStore(urlJsonObjAdApps: String) {
        val jsonObjReq = JsonObjectRequest(
            Request.Method.GET, urlJsonObjAdApps, null,
            Response.Listener<JSONObject> { response ->
                Log.d(TAG, response.toString())
                try {
                    val iconUrl = response.getString("iconUrl")
                    val appUrl = response.getString("appUrl")
                    // Reads the promoAds2 array; no entries are filtered out.
                    val dataArray = response.getJSONArray("promoAds2")
                    for (i in 0 until dataArray.length()) {
                        val mPlayStorePOJO = PlayStorePOJO()
                        val dataObj = dataArray.getJSONObject(i)
                        val appName = dataObj.getString("name")
                        val iconName = dataObj.getString("icon")
                        val appId = dataObj.getString("appId")
                        mPlayStorePOJO.setName(appName)
                        mPlayStorePOJO.setIcon(iconUrl + iconName)
                        mPlayStorePOJO.setAppId(appUrl + appId)
                        // packageAp keeps the bare appId for getLaunchIntentForPackage, while
                        // appId above holds the prefixed URL.
                        mPlayStorePOJO.setPackageAp(appId)
                        // The list is not cleared first, so each successful response appends to
                        // the existing entries.
                        al_timerButtons.add(mPlayStorePOJO)
                    }
                    // al_size is captured after the whole array parses, then the rotation starts.
                    al_size = al_timerButtons.size
                    useHandler()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }, Response.ErrorListener { error -> VolleyLog.d(TAG, "Error: " + error.message) })

        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(jsonObjReq)

    }
}
