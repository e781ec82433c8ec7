/*
 * Volley error callback for the task fetch. It dismisses the fetch spinner if it is still showing
 * and logs the error.
 */
package com.tormevia.photoeffect.camera.activity

import android.util.Log
import com.android.volley.Response
import com.android.volley.VolleyError
import com.kaopiz.kprogresshud.KProgressHUD

internal class ErrorListener(private val hud: KProgressHUD) : Response.ErrorListener {

override fun onErrorResponse(error: VolleyError) {
    if(hud.isShowing()) hud.dismiss()
    Log.d("Error.Response", error.toString())
}
}
