/*
 * Shows a grid of bonus tasks fetched from a server and sends a tap on an eligible task either
 * straight to a per-position task activity or through an interstitial ad first. fetchTasks posts
 * the user id and keys through Volley, parses each taskList entry into a HistoryModel in
 * historyList, and binds TaskAdapter to the grid. A tap copies the row's fields into AppConfig,
 * then picks the Facebook or AdMob path by ad type. Both ad paths end by starting the same
 * activity whether the ad shows or fails. TaskAdapter assigns the interstitial instances that the
 * ad methods then load.
 */
package com.tormevia.photoeffect.camera.activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.CountDownTimer
import android.preference.PreferenceManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.GridLayoutAnimationController
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity

import com.tormevia.photoeffect.R
import com.tormevia.photoeffect.adconfig.AdIds
import com.tormevia.photoeffect.camera.helper.AppConfig
import com.tormevia.photoeffect.camera.helper.TaskCounter
import com.tormevia.photoeffect.camera.helper.UserSession
import com.tormevia.photoeffect.camera.model.HistoryModel
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.DefaultRetryPolicy
import com.tormevia.photoeffect.toast.ToastHelper
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSettings
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdRequest
import com.kaopiz.kprogresshud.KProgressHUD

import org.json.JSONException
import org.json.JSONObject

class BonusTask : AppCompatActivity() {

    var adapter: TaskAdapter? = null
    /**
     * When this equals 1, onResume cancels countDownTimer and shows a "Time not completed" toast.
     */
    private var timerState: Int = 0
    /**
     * Built in fetchTasks from the session token and K(), and sent as the precise header of the
     * task request.
     */
    var key: String? = null
    /**
     * Accumulates parsed tasks. fetchTasks only appends to it, and TaskAdapter reads it by
     * position.
     */
    val historyList = java.util.ArrayList<HistoryModel>()
    private var userInfo: UserSession? = null
    private var keyHelper: TaskCounter? = null
    private var countDownTimer: CountDownTimer? = null
    var gridView: GridView? = null
    /**
     * Reassigned by TaskAdapter.getView for every row it builds, so showFacebookAd loads whichever
     * instance was assigned last.
     */
    var interstitialAd: InterstitialAd? = null
    private var adManager: AdIds? = null
    private var prefs: SharedPreferences? = null
    /**
     * Created anew on each fetch and stopped in onDestroy.
     */
    private var requestQueue: RequestQueue? = null

    private lateinit var dataFoundText: TextView
    private lateinit var pointText: TextView
    private var titleText: TextView? = null
    /**
     * Like interstitialAd, this is replaced on every getView call, and showAdMobAd uses the latest
     * instance.
     */
    var mobInterstitialAd: com.google.android.gms.ads.InterstitialAd? = null

    // Provided by native-lib; combined with the user token into the request key
    external fun K(): String
    /**
     * Shows a non-cancellable spinner, builds the request key, and posts the task request only
     * when online. The success listener or ErrorListener dismisses the spinner.
     */
    private fun fetchTasks(context: Context) {
        val hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
                .setWindowColor(resources.getColor(R.color.background))
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
        hud.show()

        key = AppConfig.encode(userInfo!!.token(), K())
        if (AppConfig.isOnline(context)) {
            // POST to the base URL plus the endpoint. The body comes from getParams, and the key
            // travels in getHeaders.
            val request = object : StringRequest(Request.Method.POST, AppConfig.baseUrl() + AppConfig.endpoint(),
                    Response.Listener { response ->

                        if (hud.isShowing()) {
                            hud.dismiss()
                        }
                        Log.d( "Response",response)
                        try {
                            val jsonObject = JSONObject(response)
                            // appSize is read before taskList, so a response without it throws
                            // JSONException and no task is added.
                            AppConfig.setAppSize(jsonObject.getString("appSize"))
                            val jsonArray = jsonObject.getJSONArray("taskList")
                            if (jsonArray != null) {
                                val len = jsonArray!!.length()
                                // Each entry must carry all ten string fields. A missing one
                                // throws and ends the loop, but entries parsed earlier stay in
                                // historyList.
                                for (i in 0 until len) {
                                    val obj = jsonArray!!.getJSONObject(i)

                                    val historyModel = HistoryModel()
                                    historyModel.setAdsTask(obj.getString("adsTask"))
                                    historyModel.setLevelNo(obj.getString("levelNo"))
                                    historyModel.setSeconds(obj.getString("seconds"))
                                    historyModel.setTaskOn(obj.getString("taskOn"))
                                    historyModel.setTaskName(obj.getString("taskName"))
                                    historyModel.setUrl(obj.getString("url"))
                                    historyModel.setIsDone(obj.getString("isDone"))
                                    historyModel.setAdType(obj.getString("adType"))
                                    historyModel.setTaskString(obj.getString("taskString"))
                                    historyModel.setIsPerform(obj.getString("isPerform"))

                                    historyList.add(historyModel)


                                    // The adapter is rebuilt and re-bound after every appended
                                    // entry, so the grid reflects the list as it stood after the
                                    // last entry that parsed.
                                    adapter = TaskAdapter(context, historyList)
                                    gridView!!.invalidateViews()
                                    gridView!!.adapter = adapter
                                    adapter!!.notifyDataSetChanged()
                                    // Fade-in row animation with 0.2 column and row delay
                                    // fractions.
                                    val controller = GridLayoutAnimationController(AnimationUtils.loadAnimation(context, R.anim.fade_in), .2f, .2f)
                                    gridView!!.layoutAnimation = controller

                                }
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }, ErrorListener(hud)) {
                override fun getHeaders(): Map<String, String> {
                    val params = HashMap<String, String>()
                    // key is assigned just before the request is built, so this sends the encoded
                    // value.
                    params["precise"] = key.toString()
                    return params
                }

                override fun getParams(): Map<String, String> {
                    val params = HashMap<String, String>()
                    params["uid"] = userInfo!!.userId()
                    params["alterkey"] = keyHelper!!.alterKey()
                    return params
                }
            }
            // Initial timeout 0 ms, one retry, backoff multiplier 1.
            request.setRetryPolicy(DefaultRetryPolicy(
                            0,
                            1,
                            1f))
            requestQueue = Volley.newRequestQueue(context)
            requestQueue!!.add(request)
        }
    }

    /**
     * Binds each HistoryModel to a bonus_task_item row and handles taps. It is inner so it can
     * start activities and reach the activity's ad fields and ad methods.
     */
    inner class TaskAdapter(val context: Context, val taskList: ArrayList<HistoryModel>) : BaseAdapter() {
         private var title: TextView ?= null
         private var img_status: ImageView ?= null
         private var rl_cardview: RelativeLayout ?= null


        override fun getCount(): Int {
            return taskList.size
        }

        /**
         * Returns the position index itself as the item.
         */
        override fun getItem(position: Int): Any? {
            return position
        }


        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Ignores the recycled view and inflates a fresh row on each call. title, img_status and
         * rl_cardview are fields, but they are only used within one call.
         */
        override fun getView(position: Int, view: View?, parent: ViewGroup): View? {
            interstitialAd = InterstitialAd(context, AdIds.facebookInterstitialId)
            mobInterstitialAd = com.google.android.gms.ads.InterstitialAd(context)
            mobInterstitialAd!!.setAdUnitId(AdIds.admobInterstitialId)
            var view = view
            view = LayoutInflater.from(context).inflate(R.layout.bonus_task_item, null, true)
            title = view.findViewById<TextView>(R.id.title)
            img_status = view.findViewById<ImageView>(R.id.img_status)

            rl_cardview = view.findViewById<RelativeLayout>(R.id.card)
            // isDone is compared case-insensitively with true, false or reject. Any other value
            // keeps whatever image the layout sets.
            if (taskList[position].getIsDone().equals("true", ignoreCase = true)) {
                img_status!!.setImageResource(R.drawable.donea)
            } else if (taskList[position].getIsDone().equals("false", ignoreCase = true)) {
                img_status!!.setImageResource(R.drawable.pending)
            } else if (taskList[position].getIsDone().equals("reject", ignoreCase = true)) {
                img_status!!.setImageResource(R.drawable.reject)
            }

            title!!.text = taskList[position].getTaskName()
            // The listener captures position and reads the task from taskList when the click
            // happens.
            rl_cardview!!.setOnClickListener {
                // Only tasks whose isPerform equals 1 go on. Any other task only shows the toast.
                if (taskList[position].getIsPerform().equals("1", ignoreCase = true)) {
                    // All fields are copied into AppConfig before branching, so the ad callbacks
                    // and the started activity can read the tapped task from there.
                    AppConfig.setSeconds(taskList.get(position).getSeconds().toString())
                    AppConfig.setUrl(taskList[position].getUrl())
                    AppConfig.setTaskName(taskList[position].getTaskName())
                    AppConfig.setTaskOn(taskList[position].getTaskOn())
                    AppConfig.setAdsTask(taskList[position].getAdsTask())
                    AppConfig.setLevelNo(taskList.get(position).getLevelNo().toString())
                    AppConfig.setTaskString(taskList[position].getTaskString())
                    AppConfig.setAdType(taskList[position].getAdsType())
                    // Impression tasks go through an ad first. adType is matched case-sensitively,
                    // so a value such as fb or AdMob starts neither an ad nor the activity.
                    if (AppConfig.adsTask().equals("Impression", ignoreCase = true)) {

                        if (AppConfig.adType().equals("FB", ignoreCase = false)) {
                            showFacebookAd(position)
                        } else if (AppConfig.adType().equals("ADMob", ignoreCase = false)) {
                            showAdMobAd(position)
                        }
                    } else {
                        val intent = Intent()
                        // The target class name is the fixed prefix plus the position, so position
                        // 2 starts ElevationAct2 in this package.
                        intent.setClassName(packageName, "com.tormevia.photoeffect.camera.activity.ElevationAct" + position)
                        startActivity(intent)
                    }
                } else {
                    ToastHelper.makeText(context, "Please perform one by one task").show()
                }

            }

            return view
        }
    }


    /**
     * Shows a spinner, then loads mobInterstitialAd with a request tagged with the test device
     * string. The listener shows the ad once loaded and starts the position's activity when the ad
     * is closed or fails to load.
     */
    private fun showAdMobAd(pos:Int) {
        val hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
                .setWindowColor(resources.getColor(R.color.background))
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
        hud.show()
        mobInterstitialAd!!.setAdListener(object: com.google.android.gms.ads.AdListener(){

            override fun onAdClosed() {
                super.onAdClosed()
                val intent = Intent()
                intent.setClassName(packageName, "com.tormevia.photoeffect.camera.activity.ElevationAct" +pos)
                startActivity(intent)
            }

            override fun onAdFailedToLoad(i: Int) {
                super.onAdFailedToLoad(i)
                if(hud.isShowing()) hud.dismiss()
                val intent = Intent()
                intent.setClassName(packageName, "com.tormevia.photoeffect.camera.activity.ElevationAct" +pos)
                startActivity(intent)
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                if(hud.isShowing()) hud.dismiss()
                // isLoaded is rechecked before show.
                if (mobInterstitialAd!!.isLoaded) mobInterstitialAd!!.show()

            }

        })
        val builder = AdRequest.Builder()
        builder.addTestDevice(resources.getString(R.string.test_device))
        mobInterstitialAd!!.loadAd(builder.build())

    }
    /**
     * Same flow for the Facebook interstitial: spinner, load, show on load, and start the activity
     * on error or dismissal. The other callbacks only dismiss the spinner.
     */
    private fun showFacebookAd(pos: Int) {
        val hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
                .setWindowColor(resources.getColor(R.color.background))
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
        hud.show()
        val interstitialListener = object : AdListener, InterstitialAdListener {
            override fun onError(ad: Ad?, adError: AdError?) {
                if(hud.isShowing()) hud.dismiss()

                Log.e("onError",adError!!.errorMessage)


                val intent = Intent()
                intent.setClassName(packageName, "com.tormevia.photoeffect.camera.activity.ElevationAct" +pos)
                startActivity(intent)


            }

            override fun onAdLoaded(ad: Ad?) {
                if(hud.isShowing()) hud.dismiss()
                Log.e("onAdLoaded",ad.toString())
                if (interstitialAd!!.isAdLoaded) {
                    interstitialAd!!.show()
                }
            }

            override fun onAdClicked(ad: Ad?) {
                if(hud.isShowing()) hud.dismiss()
            }

            override fun onLoggingImpression(ad: Ad?) {
                if(hud.isShowing()) hud.dismiss()
            }

            override fun onInterstitialDisplayed(ad: Ad?) {
                if(hud.isShowing()) hud.dismiss()
            }

            override fun onInterstitialDismissed(ad: Ad?) {
                if(hud.isShowing()) hud.dismiss()

                val intent = Intent()
                intent.setClassName(packageName, "com.tormevia.photoeffect.camera.activity.ElevationAct" +pos)
                startActivity(intent)
            }


        }
        // The listener is set before loadAd so the load callbacks reach it.
        interstitialAd!!.setAdListener(interstitialListener)

        interstitialAd!!.loadAd()
    }

    /**
     * Layout click handler. Like onBackPressed, it returns to NotificationAct with a fade and
     * finishes.
     */
    fun back(v: View) {
        val intent=Intent(this, NotificationAct::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        finish()
    }

    override fun onBackPressed() {
        // super finishes this activity first. NotificationAct is then started with the fade
        // transition.
        super.onBackPressed()
        val intent=Intent(this, NotificationAct::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        finish()
    }
    companion object {
        init {
            // Runs in the outer class's static initialisation, so native-lib is loaded before
            // fetchTasks calls K().
            System.loadLibrary("native-lib")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_task)
        // Registers the test device id string with the Facebook SDK.
        AdSettings.addTestDevice(resources.getString(R.string.fbtest_device))
        adManager = AdIds(this)
        // The banner goes into li_ads.
        adManager!!.loadBanner(findViewById<LinearLayout>(R.id.li_ads))
        InterstitialAd(this, AdIds.facebookInterstitialId)
        gridView = findViewById<GridView>(R.id.bonus_task_data)
        dataFoundText = findViewById<TextView>(R.id.data_found)
        pointText = findViewById<TextView>(R.id.point)
        titleText = findViewById<TextView>(R.id.titel_web_news)
        prefs = PreferenceManager.getDefaultSharedPreferences(this)
        val editor = prefs!!.edit()
        titleText!!.setText(R.string.app_name)

        userInfo = UserSession(this)
        keyHelper = TaskCounter(this)

        val context = this

        // Fetches only when online and when AppConfig reports that tasks are not yet loaded.
        // Otherwise no adapter is set and the grid stays empty.
        if (AppConfig.isOnline(context) && !AppConfig.isTasksLoaded()) {
            fetchTasks(context)
        }
    }

    override fun onResume() {
        super.onResume()
        // Returning to the activity while the timer state is 1 cancels the timer and warns the
        // user.
        if (timerState == 1) {
            countDownTimer!!.cancel()
            Toast.makeText(this, "Time not completed!! ", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDestroy() {
        // Stops the queue if a fetch created one, so dispatching ends with the activity.
        requestQueue?.stop()
        super.onDestroy()
    }
}
