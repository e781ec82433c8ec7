/*
 * Reads the stored sign-in flag first and, if it is set, leaves at once for the hub. Otherwise it
 * shows the form, and each tap on the login button posts mobile and password through Volley. A
 * successful reply is written into UserSession before openHub runs. openHub and the register link
 * both finish this screen, so Back never returns to the form.
 */
package com.tormevia.photoeffect.camera.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.tormevia.photoeffect.R
import com.tormevia.photoeffect.camera.helper.AppConfig
import com.tormevia.photoeffect.camera.helper.UserSession
import com.tormevia.photoeffect.toast.ToastHelper
import org.json.JSONObject

/**
 * Entry to the rewards screens: a signed-in user goes straight on to NotificationAct, anyone else
 * signs in with mobile and password or goes on to RegisterActivity.
 */
class LoginActivity : AppCompatActivity() {

    private lateinit var userPrefs: UserSession

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userPrefs = UserSession(this)
        // The return skips setContentView, so a signed-in user never sees the form and no view
        // lookups run.
        if (userPrefs.isLoggedIn) {
            openHub()
            return
        }
        setContentView(R.layout.activity_login)
        val mobileEdit = findViewById<EditText>(R.id.ed_mob)
        val passwordEdit = findViewById<EditText>(R.id.ed_pass)
        findViewById<Button>(R.id.btn_login).setOnClickListener {
            login(mobileEdit.text.toString(), passwordEdit.text.toString())
        }
        findViewById<TextView>(R.id.txt_register).setOnClickListener {
            startActivity(Intent(this, RegisterActivity::class.java))
            finish()
        }
    }

    private fun openHub() {
        startActivity(Intent(this, NotificationAct::class.java))
        finish()
    }

    private fun login(mobile: String, password: String) {
        // With no connection the tap does nothing and shows no message.
        if (!AppConfig.isOnline(this)) return
        val request = object : StringRequest(Request.Method.POST, AppConfig.baseUrl() + AppConfig.loginPath(),
            Response.Listener { response ->
                val json = JSONObject(response)
                // success is read as a string and compared ignoring case, so "TRUE" also counts;
                // getString throws JSONException if the key is missing.
                if (json.getString("success").equals("true", ignoreCase = true)) {
                    userPrefs.uid = json.getString("uid")
                    userPrefs.setRefCode(json.getString("refcode"))
                    userPrefs.mobile = mobile
                    // The flag is written last; it is what onCreate checks on the next launch.
                    userPrefs.isLoggedIn = true
                    openHub()
                } else {
                    ToastHelper.makeText(applicationContext, json.getString("msg"), Toast.LENGTH_LONG).show()
                }
            },
            Response.ErrorListener { error -> Log.d("Error.Response", error.toString()) }
        ) {
            // Volley sends these pairs form-encoded in the POST body.
            override fun getParams(): Map<String, String> = hashMapOf("mobile" to mobile, "password" to password)
        }
        // Each tap builds a new request queue.
        Volley.newRequestQueue(this).add(request)
    }
}
