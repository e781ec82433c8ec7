/*
 * Dismisses the dialog it was built with when its view is clicked.
 */
package com.tormevia.photoeffect.activity

import android.app.AlertDialog
import android.view.View

internal class DismissClickListener(private val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
