package com.tormevia.photoeffect.camera.helper

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.AsyncTask
import android.provider.Settings
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.tormevia.photoeffect.camera.model.HistoryModel
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * App-wide settings and state of the rewards screens: the server address and paths, the task
 * picked on the task grid, the device id and the status flag.
 */
class AppConfig {

    /** Reads the device id off the main thread into [deviceId]. */
    class KeyFetchTask(private val context: Context) : AsyncTask<Void, Void, String>() {
        override fun doInBackground(vararg params: Void?): String =
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

        override fun onPostExecute(result: String) {
            deviceId = result
        }
    }

    companion object {
        /** The one setting for the backend: the stub server of stubs/server on this machine. */
        var serverUrl = "http://127.0.0.1:18089/"

        /** Set to false each time HistoryFragment creates its view; read by the is… checks. */
        @JvmField
        var statusFlag = false
        var deviceId = ""
        private var appSize = ""
        private var task = HistoryModel()

        fun baseUrl() = serverUrl
        fun getBaseUrl() = serverUrl
        fun endpoint() = "tasks"
        fun registerPath() = "register"
        fun loginPath() = "login"
        fun appKey() = "photoeffect-android"

        fun isFetchBlocked() = statusFlag
        fun isTasksLoaded() = statusFlag
        fun isRegistered() = statusFlag

        @JvmStatic
        fun isOnline(context: Context): Boolean {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            return manager.activeNetworkInfo?.isConnected == true
        }

        /** Signs the mobile number with the key: HMAC-SHA256 as lower-case hex. */
        fun encode(mobile: String, key: String): String {
            val mac = Mac.getInstance("HmacSHA256")
            mac.init(SecretKeySpec(key.toByteArray(), "HmacSHA256"))
            return mac.doFinal(mobile.toByteArray()).joinToString("") { "%02x".format(it) }
        }

        /** Touching the view hides the soft keyboard. */
        fun bindInput(view: View, activity: Activity) {
            view.setOnTouchListener { _, _ ->
                val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                activity.currentFocus?.let { manager.hideSoftInputFromWindow(it.windowToken, 0) }
                false
            }
        }

        fun setAppSize(size: String) { appSize = size }
        fun setSeconds(value: String) = task.setSeconds(value)
        fun setUrl(value: String) = task.setUrl(value)
        fun setTaskName(value: String) = task.setTaskName(value)
        fun setTaskOn(value: String) = task.setTaskOn(value)
        fun setAdsTask(value: String) = task.setAdsTask(value)
        fun setLevelNo(value: String) = task.setLevelNo(value)
        fun setTaskString(value: String) = task.setTaskString(value)
        fun setAdType(value: String) = task.setAdType(value)
        fun adsTask(): String = task.getAdsTask()
        fun adType(): String = task.getAdsType()
        fun taskName(): String = task.getTaskName()
        fun taskString(): String = task.getTaskString()
        fun url(): String = task.getUrl()
    }
}
