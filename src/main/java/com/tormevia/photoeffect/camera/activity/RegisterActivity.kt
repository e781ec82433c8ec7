/*
 * Handles the sign-up screen: it checks the form fields, then sends a Volley POST to register the
 * user and, when the server accepts, stores the session and opens the next screen. Clicking the
 * button fills the form fields and sets precise before register() is called. register() reads
 * keyHelper.value and fills it through mixKeys() if it is empty. mixKeys() needs shuffledSalt,
 * which onCreate sets through shuffleSalt(). The request's parameter names come from external
 * functions in native-lib, and its values come from the form, AppConfig and keyHelper.
 */
package com.tormevia.photoeffect.camera.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.tormevia.photoeffect.R
import com.tormevia.photoeffect.camera.helper.AppConfig
import com.tormevia.photoeffect.camera.helper.TaskCounter
import com.tormevia.photoeffect.camera.helper.UserSession
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.tormevia.photoeffect.toast.ToastHelper
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.kaopiz.kprogresshud.KProgressHUD
import org.json.JSONException
import org.json.JSONObject
import java.security.SecureRandom
import java.util.regex.Pattern

class RegisterActivity : AppCompatActivity() {
    companion object {
        init {
            // This runs when the class is first loaded, so native-lib is loaded before any
            // external function below is called; without it those calls throw
            // UnsatisfiedLinkError.
            System.loadLibrary("native-lib")
        }
    }

    /**
     * These hold the literal text "null" until the register button's click handler overwrites them
     * with the field contents.
     */
    private var referral: String = "null"
    private var name: String = "null"
    private var mobile: String = "null"
    private var password: String = "null"
    private var confirmPassword: String = "null"
    lateinit var requestQueue: RequestQueue
    private lateinit var userPrefs: UserSession
    /**
     * Both are set only inside the response listener, from the server's JSON.
     */
    lateinit var success: String
    lateinit var msg: String
    private lateinit var referralEdit: EditText
    private lateinit var nameEdit: EditText
    private lateinit var mobileEdit: EditText
    private lateinit var passwordEdit: EditText
    private lateinit var confirmPassEdit: EditText
    private lateinit var registerButton: Button

    private fun register(referral: String, name: String, password: String, mobile: String) {
        // When offline it returns with no dialog and no message.
        if (!AppConfig.isOnline(this)) return
        val progressDialog = KProgressHUD.create(this).apply {
            setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            setCancellable(false)
            setWindowColor(resources.getColor(R.color.background))
            setAnimationSpeed(2)
            setDimAmount(0.5f)
            show()
        }
        // mixKeys() reads shuffledSalt, so it can only run after onCreate has called
        // shuffleSalt().
        if (keyHelper.value == "") { mixKeys() }

        val request: StringRequest = object : StringRequest(Request.Method.POST, AppConfig.baseUrl() + AppConfig.registerPath(),
            Response.Listener { response ->
                progressDialog.dismiss()
                lastError = ""
                lastStatus = ""
                // The dialog is dismissed before parsing, so it closes even if the JSON is
                // invalid.
                try {
                    val json = JSONObject(response)
                    // getString throws JSONException if "success" or "msg" is missing, and the
                    // catch below only prints the stack trace.
                    success = json.getString("success")
                    msg = json.getString("msg")
                    if (success.equals("true", ignoreCase = true)) {
                        // uid and refcode are optional, and each is stored only if the response
                        // has it.
                        if (json.has("uid")) {
                            userPrefs.uid = json.getString("uid")
                        }
                        if (json.has("refcode")) {
                            userPrefs.setRefCode(json.getString("refcode"))
                        }
                        userPrefs.isLoggedIn = true
                        userPrefs.mobile = mobile
                        ToastHelper.makeCustomText(this@RegisterActivity, msg, Toast.LENGTH_SHORT, true).show()
                        startActivity(Intent(this@RegisterActivity, NotificationAct::class.java))
                        finish()
                        return@Listener
                    } else if (success.equals("false", ignoreCase = true)) {
                        ToastHelper.makeText(applicationContext, msg, Toast.LENGTH_LONG).show()
                        return@Listener
                    } else {
                        return@Listener
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            },
            Response.ErrorListener { error ->
                lastError = ""
                lastStatus = ""
                progressDialog.dismiss()
                Log.d("Error.Response", error.toString())
            }
        ) {
            override fun getHeaders(): Map<String, String> {
                val params = HashMap<String, String>()
                // precise is set in the click handler before register(); if it were still null,
                // toString() would send the text "null".
                params["precise"] = precise.toString()
                return params
            }

            override fun getParams(): Map<String, String> {
                // The two lists are parallel, so key k pairs with value k. If two native names are
                // equal, the later value overwrites the earlier one in the map.
                keyList = ArrayList()
                valueList = ArrayList()
                keyList.add(Ref())
                valueList.add(referral)
                keyList.add(Fnm())
                valueList.add(name)
                keyList.add(Pwd())
                valueList.add(password)
                keyList.add(UIMEI())
                valueList.add(AppConfig.deviceId)
                keyList.add(Uid())
                valueList.add(mobile)
                keyList.add(Alt())
                valueList.add(keyHelper.value)
                keyList.add(Param5())
                valueList.add(AppConfig.appKey())
                val params = HashMap<String, String>()
                for (k in 0 until keyList.size) {
                    try {
                        params[keyList[k]] = valueList[k]
                    } catch (_: Exception) {}
                }
                return params
            }
        }
        // Initial timeout 0 ms, one retry, backoff multiplier 1.0.
        request.retryPolicy = DefaultRetryPolicy(0, 1, 1.0f)
        requestQueue.add(request)
    }

    private fun isEqualTo(a: String, b: String): Boolean {
        return a == b
    }

    private fun isValidMobile(mobile: String?): Boolean {
        // Matches exactly ten ASCII digits, such as "9876543210"; nine digits, or any space or
        // plus sign, fails.
        return Pattern.compile("^[0-9]{10}$").matcher(mobile!!).matches()
    }

    private lateinit var keyList: ArrayList<String>
    private lateinit var valueList: ArrayList<String>

    private lateinit var keyHelper: TaskCounter
    private var shuffledKey: String? = null
    private var lastStatus: String? = null
    private var lastError: String? = null
    var precise: String? = null

    // Builds a string of the same length from random characters of keycombine()
    private fun shuffleKey(): String {
        val strArr = keycombine()
        val stringBuilder = StringBuilder()
        val random = SecureRandom()
        // The output has the same length as keycombine(). Characters are drawn with replacement,
        // so repeats are possible and a permutation is not guaranteed. If keycombine() is empty,
        // the loop does not run and the result is empty.
        while (stringBuilder.length < strArr.length) {
            // nextFloat() lies in [0, 1), so the index lies in 0..length-1. For example, length 4
            // and 0.9 give 3.6, which truncates to 3.
            stringBuilder.append(strArr[(random.nextFloat() * strArr.length).toInt()])
        }
        shuffledKey = stringBuilder.toString()
        return shuffledKey!!
    }

    private lateinit var shuffledSalt: String

    /**
     * Uses the same drawing method as shuffleKey(), but stores the result in shuffledSalt, which
     * mixKeys() reads.
     */
    private fun shuffleSalt(): String {
        val arr = keycombine()
        val stringBuilder = StringBuilder()
        val random = SecureRandom()
        while (stringBuilder.length < arr.length) {
            stringBuilder.append(arr[(random.nextFloat() * arr.length).toInt()])
        }
        shuffledSalt = stringBuilder.toString()
        return shuffledSalt
    }

    /**
     * These are implemented in native-lib. Their strings serve as the request's parameter names,
     * as key material for mixKeys(), and as the argument K() passed to AppConfig.encode.
     */
    external fun K(): String
    external fun Fnm(): String
    external fun Alt(): String
    external fun Pwd(): String
    external fun Param5(): String
    external fun UIMEI(): String
    external fun Ref(): String
    external fun Uid(): String
    external fun keycombine(): String
    external fun key(): String

    lateinit var keyChars: CharArray
    lateinit var saltChars: CharArray
    private var mixedData = ""
    private lateinit var mixedResult: String

    // Interleaves the characters of key() with those of the shuffled salt and stores the result
    private fun mixKeys() {
        keyChars = key().toCharArray()
        saltChars = shuffledSalt.toCharArray()

        // A key character is followed by the salt character at the same index if there is one. Key
        // "abc" with salt "XY" gives "aXbYc"; salt characters beyond the key's length are dropped.
        for (i in keyChars.indices) {
            // mixedData is a field and is never cleared here, so each call appends to what earlier
            // calls built.
            mixedData = "$mixedData${keyChars[i]}"
            if (i < saltChars.size) {
                mixedData = "$mixedData${saltChars[i]}"
            }
        }

        mixedResult = mixedData
        // The result is stored in keyHelper, so register() skips mixing whenever the stored value
        // is already non-empty.
        keyHelper.value = mixedResult
        if (keyHelper.value == "") { mixKeys() }
    }

    override fun onBackPressed() {
        // Back goes to LoginActivity and closes this screen, instead of just returning to whatever
        // was below it.
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }

    override fun onDestroy() {
        // The queue is stopped before super.onDestroy(), so queued requests are not dispatched
        // after the activity is torn down.
        requestQueue.stop()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_register)

        AppConfig.KeyFetchTask(this).execute()
        userPrefs = UserSession(this)
        keyHelper = TaskCounter(this)
        requestQueue = Volley.newRequestQueue(this)

        referralEdit = findViewById(R.id.ed_referal)
        nameEdit = findViewById(R.id.ed_name)
        mobileEdit = findViewById(R.id.ed_mob)
        passwordEdit = findViewById(R.id.ed_pass)
        confirmPassEdit = findViewById(R.id.ed_cpass)
        registerButton = findViewById(R.id.btn_register)

        // The salt must exist before any register() call, because mixKeys() reads shuffledSalt.
        shuffleSalt()
        shuffleKey()

        AppConfig.bindInput(referralEdit, this)
        AppConfig.bindInput(nameEdit, this)
        AppConfig.bindInput(mobileEdit, this)
        AppConfig.bindInput(passwordEdit, this)
        AppConfig.bindInput(confirmPassEdit, this)
        AppConfig.bindInput(registerButton, this)

        registerButton.setOnClickListener {
            referral = referralEdit.text.toString()
            name = nameEdit.text.toString()
            password = passwordEdit.text.toString()
            mobile = mobileEdit.text.toString()
            confirmPassword = confirmPassEdit.text.toString()
            var focusView: EditText? = null
            var error: String? = null
            // The checks run in form order: referral, name, mobile, password, confirmation. Only
            // the first failing field gets an error and focus.
            if (referral.isNotEmpty()) {
                if (name.isNotEmpty()) {
                    if (isValidMobile(mobile)) {
                        if (password.isNotEmpty()) {
                            if (isEqualTo(password, confirmPassword)) {
                                // If AppConfig.isRegistered() is true, the click does nothing and
                                // no error is shown.
                                if (!AppConfig.isRegistered()) {
                                    // precise is set here so getHeaders() can send it with the
                                    // request.
                                    precise = AppConfig.encode(mobile, K())
                                    register(referral, name, password, mobile)
                                }
                                return@setOnClickListener
                            }
                            focusView = confirmPassEdit
                            error = "Password not match"
                        } else {
                            focusView = passwordEdit
                            error = "Please enter password"
                        }
                    } else {
                        focusView = mobileEdit
                        error = "Please enter mobile number"
                    }
                } else {
                    focusView = nameEdit
                    error = "Please enter name"
                }
            } else {
                error = "Please enter refferal code"
                focusView = referralEdit
            }
            // Every path that reaches here has set both focusView and error; valid input returns
            // earlier.
            focusView.error = error
        }
    }
}
