/*
 * Runs the screen shown once a slideshow video is done: it reads the video URI, a temporary file
 * path and the saved file path from the launching intent, wires the share, gallery and more
 * buttons, deletes the temporary file and may open a rating dialog. When a network is up, moreApps
 * looks up a Parse row for a JSON file, makeJsonObjectRequestMoreApps downloads it with Volley and
 * turns its entries into AppSettings, and updateAdapterForMoreApp shows them in a four-column grid
 * whose taps go to openPlayStore. Two animation loops run: a Timer made in onResume shakes the
 * more-apps icon every 2 s and is cancelled in onPause, and the sliding text restarts 5 s after
 * each end through slideHandler, whose posts onDestroy clears. Back shows a confirmation dialog
 * before the activity finishes.
 */
package com.telrania.videoslideshow.activity

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.media.MediaScannerConnection
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.StrictMode
import android.util.Log
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.VolleyLog
import com.telrania.videoslideshow.R
import com.telrania.videoslideshow.adapter.RvMoreAppsAdapter
import com.telrania.videoslideshow.ads.LoadNativeAds
import com.telrania.videoslideshow.model.AppSettings
import com.telrania.videoslideshow.model.BannerPOJO
import com.telrania.videoslideshow.rating.CustomDialogClass
import com.telrania.videoslideshow.rating.DatabaseHandlerForRating
import com.telrania.videoslideshow.rating.RateDatabase
import com.telrania.videoslideshow.utils.MyApplication
import com.facebook.share.ShareApi
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent
import com.parse.GetCallback
import com.parse.ParseException
import com.parse.ParseFile
import com.parse.ParseObject
import com.parse.ParseQuery

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.Arrays
import java.util.Timer
import java.util.TimerTask

import org.json.JSONException

/**
 * Registers itself as the listener for the sliding-text animation and as the native ad callback,
 * so onAnimationEnd and onNativeAdLoaded are called on this instance.
 */
class FinalActivity : AppCompatActivity(), Animation.AnimationListener, LoadNativeAds.NativeListener {

    private lateinit var tvSavedToGallery: TextView
    private lateinit var llInstagram:LinearLayout
    private lateinit var llShare:LinearLayout
    private lateinit var llMore:LinearLayout

    private var filaname = "/VideoSlideShow"

    companion object {
        const val TAG = "FinalActivity"

        /**
         * Held in the companion, so one bitmap is shared by every instance; sharePhotoToFacebook
         * reads it and needs it assigned first, since a lateinit read before that throws.
         */
        lateinit var sharebitmap: Bitmap
    }

    private lateinit var mNativeAds: LoadNativeAds
    private var mRLAdContainer: LinearLayout? = null

    private var shareImageFileName: String? = null

    private lateinit var isfile: File

    private var al_banner: ArrayList<BannerPOJO>?=null

    private lateinit var llFacebook: LinearLayout
    private lateinit var slide_left: TextView
    private lateinit var slideRight: Animation
    private lateinit var ivMore: ImageView
    private lateinit var urlJsonObjExitApps: String
    private lateinit var recyclerView: RecyclerView
    private lateinit var alMoreApps: ArrayList<AppSettings>
    /**
     * The refCode value the Parse query in moreApps must match to find the row holding the list
     * file.
     */
    private val REFERENCE_CODE_MORE_APPS = 1589

    private lateinit var moreAppAnimation: Animation
    private var timer: Timer? = null
    /**
     * Built while the activity is constructed on the main thread, so the restarts it posts from
     * onAnimationEnd run there.
     */
    private val slideHandler = Handler()

    /**
     * True only when there is an active network and it reports itself connected; with no active
     * network the null check returns false before isConnected is read.
     */
    private fun isNetworkAvailable(): Boolean {
        val connectivityManager: ConnectivityManager =
            getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }


    override fun onResume() {
        super.onResume()
        try {
            // A fresh Timer is made on every resume and kept in the field so onPause can cancel
            // it; a cancelled Timer cannot take new tasks, so it is never reused.
            val timer = Timer()
            this.timer = timer
            // Replays the shake on the more-apps icon every 2000 ms, starting at once, until the
            // screen pauses. Timer runs on its own thread, so the view work is posted to the UI
            // thread.
            timer.schedule(object : TimerTask() {
                override fun run() {
                    runOnUiThread { updateAnim() }
                }
            }, 0, 2000)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onPause() {
        timer?.cancel()
        super.onPause()
    }

    /**
     * Loads a new shake animation on each tick and starts it on the icon, which restarts any run
     * still going.
     */
    fun updateAnim() {
        moreAppAnimation = AnimationUtils.loadAnimation(this, R.anim.shake)
        ivMore.startAnimation(moreAppAnimation)
    }

    private fun rateMe(){
        val cdc = CustomDialogClass(this)
        // With cancelable off, back presses do not dismiss the rating dialog; only its own
        // controls can.
        cdc.setCancelable(false)
        cdc.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_final)

        val videoPath = intent.getStringExtra("VIDEO_URI")
        val paths = intent.getStringExtra("TEMP_FILE")
        val filePath = intent.getStringExtra("FILE_PATH")

        val videoUri = Uri.parse(videoPath)

        alMoreApps = ArrayList()

        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())

        al_banner= ArrayList()
        recyclerView=findViewById(R.id.rv_banner)
        // Four columns, with nested scrolling off so the grid moves with the surrounding scroll
        // instead of scrolling on its own.
        recyclerView.layoutManager= GridLayoutManager(this,4)
        recyclerView.isNestedScrollingEnabled=false

        llFacebook=findViewById(R.id.llFacebook)
        llInstagram=findViewById(R.id.llInstagram)
        llShare=findViewById(R.id.llShare)
        llMore=findViewById(R.id.llMore)

        tvSavedToGallery = findViewById(R.id.tvSavedToGallery)

        mRLAdContainer = findViewById(R.id.rlad_final)

        try {
            slide_left = findViewById(R.id.slide_left)
            slideRight = AnimationUtils.loadAnimation(applicationContext, R.anim.slide_right)
            slideRight.setAnimationListener(this)
            // Only the first run starts here; onAnimationEnd schedules each later run.
            slide_left.startAnimation(slideRight)
        }catch (e:NullPointerException){
            e.printStackTrace()
        }

        ivMore = findViewById(R.id.playstore)

        mNativeAds = LoadNativeAds(this, mRLAdContainer, getString(R.string.admob_share_native_id), this)

        val db = DatabaseHandlerForRating(this)
        Log.d("Insert: ", "Inserting ..")
        // The dialog opens only when the row read back under id 1 has the name "Pixel"; the insert
        // just before writes that name, so the outcome rests on how the rating handler stores and
        // reads rows.
        db.addRating(RateDatabase(1,"Pixel"))

        val rating = db.getRating(1)
        val checkName = rating.name
        println("CheckNMAAAA"+checkName)
        if(checkName=="Pixel"){
            rateMe()
        }

        if (isNetworkAvailable()) {
            moreApps()
            // Reached only on the online path, right after the more-apps load starts, and moves
            // focus to the saved-to-gallery text through its parent.
            tvSavedToGallery.getParent().requestChildFocus(
                tvSavedToGallery,
                tvSavedToGallery
            );
        } else {
            Toast.makeText(
                this,
                "Plz Enable Internet For More Cool App!",
                Toast.LENGTH_SHORT
            ).show()
        }

        llFacebook.setOnClickListener {
        }

        llInstagram.setOnClickListener {
        }

        llShare.setOnClickListener {
            if (videoUri.isAbsolute) {
                shareVideo(videoUri)
            }
        }

        findViewById<LinearLayout>(R.id.llGallery).setOnClickListener {
            // If FILE_PATH was not passed, the concatenation shows the text "null" after the
            // label.
            Toast.makeText(this, "Video save to path:"+filePath, Toast.LENGTH_LONG).show()
        }

        llMore.setOnClickListener {
            if (isNetworkAvailable()) {
                val uri = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)

            } else {
                Toast.makeText(
                    this,
                    "Check your Internet connection",
                    Toast.LENGTH_LONG
                ).show()
            }
        }

        // Deletes the temporary file passed as TEMP_FILE once the screen is set up; a missing
        // extra or an absent file skips this, and a failed delete is only logged.
        if (paths != null) {
            val f = File(paths)
            if (f.exists()) {
                try {
                    f.delete()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }

    }

    /**
     * Sends the video through a system chooser as an ACTION_SEND stream typed video/mp4; the null
     * title leaves the chooser's default heading, and any launch failure is only logged.
     */
    private fun shareVideo(videoUri: Uri) {
        try {
            val videoIntent = Intent()
            videoIntent.action = Intent.ACTION_SEND
            videoIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
            videoIntent.type = "video/mp4";
            startActivity(Intent.createChooser(videoIntent, null))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reports true only when getPackageInfo returns without throwing for the given package name;
     * an unknown name yields false, and so does any other RuntimeException, since the flag keeps
     * its false value.
     */
    private fun appInstalledOrNot(uri: String): Boolean {
        val pm: PackageManager = packageManager
        var app_installed = false
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES)
            app_installed = true
        } catch (e: PackageManager.NameNotFoundException) {
            app_installed = false
        }
        catch (e:RuntimeException){
        }
        return app_installed
    }

    private fun sharePhotoToFacebook() {
        val image = sharebitmap

        val photo = SharePhoto.Builder()
            .setBitmap(image)
            .setCaption("Give me my codez or I will ... you know, do that thing you don't like!")
            .build()
        val content = SharePhotoContent.Builder()
            .addPhoto(photo)
            .build()
        // Passing null as the callback means no success or error is reported back here.
        ShareApi.share(content,null)
    }

    /**
     * Writes the bitmap as JPEG to "<external storage>/<app_name>/<nameFile>.jpg", storing the
     * full path in shareImageFileName and the File in isfile; for nameFile "img1" the file is
     * img1.jpg in that folder. quality is the JPEG quality from 0 to 100 handed to compress.
     */
    private fun saveImage(nameFile: String, quality: Int, myImage: Bitmap) {
        val root = Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_name)+"/"

        // mkdirs returns false when the folder already exists, and that result is not checked, so
        // an existing folder is reused.
        File(root).mkdirs()
        try {
            val fOptions = BitmapFactory.Options()
            fOptions.inSampleSize = 5
            shareImageFileName = root+nameFile + ".jpg"
            val file = nameFile + ".jpg"

            isfile = File(root, file)
            val fos = FileOutputStream(isfile)
            val bos = BufferedOutputStream(fos)
            try {

                myImage.compress(Bitmap.CompressFormat.JPEG, quality, bos)
                bos.flush()
            }catch (e:NullPointerException){
                e.printStackTrace()
            }
            bos.close()
            // The media scan runs after the stream is closed so the finished file is indexed and
            // shows up in gallery apps.
            MediaScannerConnection.scanFile(this@FinalActivity
                , arrayOf(isfile.toString())
                , null) { path, uri ->
                // Scan Completed
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun onAnimationRepeat(animation: Animation) {
    }
    override fun onAnimationEnd(animation: Animation) {
        try {
            // Each end schedules the next run 5000 ms later, so the text slides once every run
            // length plus 5 s until onDestroy removes the pending post.
            slideHandler.postDelayed({slide_left.startAnimation(slideRight)}, 5000)
        }catch (e:NullPointerException){
            e.printStackTrace()
        }
    }
    override fun onAnimationStart(animation: Animation) {
    }

    /*MORE APPS VOLLEY*/
    private fun moreApps() {
        try {
            // Asks for the first AppXML row whose refCode equals REFERENCE_CODE_MORE_APPS,
            // fetching only the two keys read below; the callback is delivered on the main thread.
            val appXMLClass = ParseQuery.getQuery<ParseObject>("AppXML")
            appXMLClass.selectKeys(Arrays.asList("jsonFile", "jsonChangeTag"))
            appXMLClass.whereEqualTo("refCode", REFERENCE_CODE_MORE_APPS)
            appXMLClass.getFirstInBackground(object : GetCallback<ParseObject> {
                override fun done(addValues: ParseObject?, e: ParseException?) {
                    // Any query error ends the flow here without a message, so the grid stays
                    // empty.
                    if (e == null) {
                        try {
                            println("XML FILE:" + addValues!!.get("jsonFile"))
                            println("changeTag:" + addValues.get("jsonChangeTag"))

                            try {
                                val file = addValues.get("jsonFile") as ParseFile
                                urlJsonObjExitApps = file.url
                                // Only a row whose jsonFile is a file has a list to download.
                                makeJsonObjectRequestMoreApps(urlJsonObjExitApps)
                            } catch (e: Exception) {
                            }
                        }catch (e:IllegalStateException){}
                    }
                }
            })
        } catch (e: Exception) {
            // Reached only when setting up the query throws; errors from the background lookup
            // come back through done instead.
            Toast.makeText(this@FinalActivity, "No Internet Connection", Toast.LENGTH_SHORT).show()
        }
    }

    private fun makeJsonObjectRequestMoreApps(urlJsoncheck:String) {
        // Expects an object with string fields iconUrl and appUrl and an array promoAds whose
        // items carry name, icon and appId. Volley calls both listeners on the main thread.
        val jsonObjReq = JsonObjectRequest(
            Request.Method.GET,
            urlJsoncheck, null,
            Response.Listener { response ->
                Log.d(TAG, response.toString())
                try {
                    // Parsing json object response
                    // response will be a json object
                    if (alMoreApps.size > 0) {
                        // Clearing first means a later response replaces the list instead of
                        // appending duplicates.
                        alMoreApps.clear()
                    }

                    val iconurl = response.getString("iconUrl")
                    val appUrl = response.getString("appUrl")

                    // A missing key anywhere throws JSONException, which skips the adapter update
                    // below; entries added before the failure stay in alMoreApps but are not
                    // shown.
                    val mArray = response.getJSONArray("promoAds")
                    for (i in 0 until mArray.length()) {
                        val apps = AppSettings()
                        val mjsonObject = mArray.getJSONObject(i)
                        val appName = mjsonObject.getString("name")
                        val appIcon = mjsonObject.getString("icon")
                        val appPackage = mjsonObject.getString("appId")

                        // Entries whose appId is this app's own package are left out of the list.
                        if (appPackage != "com.telrania.videoslideshow") {
                            apps.appName = appName
                            // Both values are plain concatenations: iconUrl "A/" with icon "b.png"
                            // gives "A/b.png", and appUrl "P" with appId "q" gives "Pq".
                            apps.appiconImage = iconurl + appIcon
                            apps.appId = appUrl + appPackage
                            alMoreApps.add(apps)
                        }
                    }


                    updateAdapterForMoreApp(alMoreApps)

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            },
            Response.ErrorListener { error ->
                VolleyLog.d(TAG, "Error: " + error.message)
            })


        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(jsonObjReq)

    }

    /**
     * Builds a new adapter on each call instead of updating the old one, so every successful
     * response rebuilds the grid.
     */
    private fun updateAdapterForMoreApp(alMoreApps: ArrayList<AppSettings>) {

        recyclerView.adapter = RvMoreAppsAdapter(layoutInflater,
            R.layout.item_more_app, alMoreApps, this,
            object : RvMoreAppsAdapter.RvMoreAppsClickListener {
                override fun onItemClick(item: String?) {
                    // The string the adapter reports for a tap goes straight to openPlayStore; a
                    // null value throws at the non-null assertion.
                    openPlayStore(item!!)
                }
            })
    }

    private fun openPlayStore(item: String) {
        try {
            // Opens the URI with a VIEW intent; when no installed app handles it, the toast below
            // is shown instead of crashing.
            this@FinalActivity.startActivity(Intent("android.intent.action.VIEW", Uri.parse(item)))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this@FinalActivity, "Unable to find play store app", Toast.LENGTH_SHORT)
                .show()
        }

    }

    override fun onNativeAdLoaded() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the native ad and the pending slide when the screen goes away.
        mNativeAds.destroyAds()
        slideHandler.removeCallbacksAndMessages(null)
    }

    override fun onBackPressed() {
        // Back asks for confirmation. "Yes" closes the dialog and finishes this activity, and "no"
        // only closes the dialog.
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.back_dialog)

        // Each view is looked up in the dialog's layout; if an id is absent there, the cast of the
        // null result throws.
        val yesBtn = dialog.findViewById(R.id.back_ok) as TextView
        val noBtn = dialog.findViewById(R.id.back_cancel) as TextView
        val rl_warning = dialog.findViewById(R.id.rl_warning) as RelativeLayout
        val tv_exit = dialog.findViewById(R.id.tv_exit) as TextView
        val tv_heading = dialog.findViewById(R.id.tv_heading) as TextView
        rl_warning.setBackgroundColor(resources.getColor(R.color.colorPrimary))
        tv_exit.setTextColor(resources.getColor(R.color.white))
        tv_heading.setTextColor(resources.getColor(R.color.colorPrimary))

        yesBtn.setOnClickListener {
            dialog.dismiss()
            finish()
        }
        noBtn.setOnClickListener {
            if (dialog.isShowing) {
                dialog.cancel()
            }
        }
        dialog.show()

    }

    /**
     * Returns a copy of the bitmap with the watermark drawable scaled to 140 by 50 pixels and
     * drawn flush with the bottom-right corner. For a 1080 by 1920 image it lands at x 940, y
     * 1870; on any exception the unchanged input bitmap is returned.
     */
    private fun addWaterMark(mCurrentbitmap: Bitmap):Bitmap{
        try {
            val w:Int = mCurrentbitmap.width
            val h:Int = mCurrentbitmap.height
            val result:Bitmap = Bitmap.createBitmap(w, h, mCurrentbitmap.config)
            val canvas:Canvas = Canvas(result)
            canvas.drawBitmap(mCurrentbitmap, 0F, 0F, null)
            val watermark = BitmapFactory.decodeResource(resources, R.drawable.watermark)
            canvas.drawBitmap(Bitmap.createScaledBitmap(watermark, 140, 50, false), (w - 140).toFloat(), (h - 50).toFloat(), null)
            return result
        }catch (e:NullPointerException){
            e.printStackTrace()
        }catch (e:Exception){
            e.printStackTrace()
        }
        return mCurrentbitmap

    }
}
