/*
 * Serves as a full-screen home screen that sends the user to cropping, the album, sharing, rating
 * and a menu. The capture tile first asks for storage permission. Once it is granted, it starts
 * the cropper library. The cropper's result comes back to onActivityResult, which stores the
 * cropped URI and its decoded bitmap in ShareState and opens ActivityGallery with the URI string
 * as an extra. onCreate creates referralHelper and adManager before setUpViews, because setUpViews
 * and its click handlers dereference both with !!. Back press shows a non-cancelable exit dialog
 * instead of leaving.
 */
package com.tormevia.photoeffect.activity

import android.Manifest
import android.annotation.TargetApi
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.view.WindowManager.LayoutParams
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.tormevia.photoeffect.R
import com.tormevia.photoeffect.adconfig.AdIds
import com.tormevia.photoeffect.camera.activity.LoginActivity
import com.tormevia.photoeffect.camera.helper.UserSession
import com.tormevia.photoeffect.listener.ItemClickListener
import com.tormevia.photoeffect.data.ShareState
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import java.io.IOException

class DashboardActivity : AppCompatActivity() {

    /**
     * Readable from outside but set only here; the share button reads it to add a referral code
     * when the user is logged in.
     */
    var referralHelper: UserSession? = null
        private set
    /**
     * Built in onCreate with menuClickListener; setUpViews calls it with !! and so must run after
     * it is assigned.
     */
    var adManager: AdIds? = null
        private set

    private lateinit var clickLayout: RelativeLayout
    private lateinit var shareLayout: RelativeLayout
    private lateinit var albumLayout: RelativeLayout

    /**
     * Compares the item text case-insensitively: "more" opens LoginActivity and "album" opens
     * AlbumActivity. Any other text, including null, does nothing.
     */
    private val menuClickListener: ItemClickListener = object : ItemClickListener {
        override fun onItemClick(position: Int, text: String?, iconUrl: String?) {

            if (text.equals("more", true)) {

                this@DashboardActivity.startActivity(
                    Intent(
                        this@DashboardActivity.applicationContext,
                        LoginActivity::class.java
                    )
                )
            } else if (text.equals("album", true)) {

                this@DashboardActivity.startActivity(
                    Intent(
                        this@DashboardActivity.applicationContext,
                        AlbumActivity::class.java
                    )
                )
            }
        }
    }

    private var pickImageRequestCode = 101

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.window.setFlags(
            LayoutParams.FLAG_FULLSCREEN,
            LayoutParams.FLAG_FULLSCREEN
        )

        this.setContentView(R.layout.dash_board_layout)
        referralHelper = UserSession(this)
        adManager = AdIds(this, menuClickListener)
        // Runs last because it calls adManager!!.loadBanner, which would throw if adManager were
        // still null.
        setUpViews()
    }

    private fun setUpViews() {
        val moreIcon = findViewById<ImageView>(R.id.txt_more)
        moreIcon.setOnClickListener(View.OnClickListener {
            adManager!!.logAction(0, "more", "0")
        })
        clickLayout = findViewById(R.id.txt_click)
        shareLayout = findViewById(R.id.txt_share)
        shareLayout.setOnClickListener(View.OnClickListener {
            try {
                // Example: when logged in, the text starts "Here is my referal code, " plus the
                // code. Otherwise the empty prefix leaves a leading space before "I Just Love this
                // App".
                var sAux =
                        if (referralHelper!!.isLoggedIn()) "Here is my referal code, " + referralHelper!!.getReferralCode() else ""
                sAux =
                        "$sAux I Just Love this App:${getString(R.string.app_name)} Try it Now : https://play.google.com/store/apps/details?id=$packageName"
                // The empty catch swallows any failure, such as no app handling the send intent,
                // so the tap then does nothing.
                val it = Intent("android.intent.action.SEND")
                it.putExtra("android.intent.extra.TEXT", sAux)
                it.setType("text/plain")
                startActivity(it)
            } catch (e: Exception) {
            }
        })
        albumLayout = findViewById(R.id.txt_alub)



        // Does not open the cropper directly; on API 23+ the cropper starts only from
        // onRequestPermissionsResult.
        clickLayout.setOnClickListener(View.OnClickListener {
            requestStoragePermission()

        })
        albumLayout.setOnClickListener(View.OnClickListener {
            this@DashboardActivity.startActivity(
                Intent(
                    this@DashboardActivity.applicationContext,
                    AlbumActivity::class.java
                )
            )
        })

        // Tries the market: scheme first. If no store app handles it, ActivityNotFoundException
        // falls back to the web listing. The return only leaves this lambda.
        findViewById<RelativeLayout>(R.id.txt_rate).setOnClickListener(View.OnClickListener {
            try {

                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=$packageName")
                    )
                )
                return@OnClickListener
            } catch (anfe: ActivityNotFoundException) {

                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=$packageName")
                    )
                )
            }
        })
        val myLayoutBanner = findViewById<LinearLayout>(R.id.rl_ads)

        adManager!!.loadBanner(myLayoutBanner)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == pickImageRequestCode && resultCode == RESULT_OK) {
            // A null intent or null URI returns before any decoding.
            if (data == null || data.data == null) {
                return
            }
            val filePath = data.data
            try {
                val bitmap = MediaStore.Images.Media.getBitmap(this.contentResolver, filePath)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        // Handles the result of the cropper started in startImageCropper. On success, ShareState
        // gets the URI and bitmap before ActivityGallery opens. If decoding throws IOException,
        // ShareState.uri is already set but the gallery does not open.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data)
            if (resultCode == RESULT_OK) {
                try {
                    ShareState.uri = result.uri
                    ShareState.selectedBitmap =
                        MediaStore.Images.Media.getBitmap(this.contentResolver, ShareState.uri)
                    val uri = ShareState.uri.toString()
                    val mainIntent = Intent(applicationContext, ActivityGallery::class.java)
                    mainIntent.putExtra("image_Uri", uri)
                    this@DashboardActivity.startActivity(mainIntent)
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                var error = result.error
            }
        }
    }

    /**
     * Does not call super, so back never finishes the screen by itself; the non-cancelable dialog
     * forces a choice between the two buttons.
     */
    override fun onBackPressed() {


        val inflater = this.layoutInflater
        val dialogView = inflater.inflate(R.layout.exit_dialog, null)
        val btnExit = dialogView.findViewById<Button>(R.id.btn_exit)
        val btnStay = dialogView.findViewById<Button>(R.id.btn_stay)

        val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(this)
        dialogBuilder.setView(dialogView)
        dialogBuilder.setCancelable(false)
        val alertDialog: AlertDialog = dialogBuilder.create()
        alertDialog.getWindow()!!.setBackgroundDrawableResource(android.R.color.transparent)
        alertDialog.show()
        // Listeners are attached after show(). Stay only dismisses the dialog, while Exit
        // dismisses it and then closes the task's affine activities.
        btnStay.setOnClickListener(DismissClickListener(alertDialog))
        btnExit.setOnClickListener(View.OnClickListener {
            alertDialog.dismiss()
            this@DashboardActivity.finishAffinity()
        })


    }

    companion object {
        /**
         * Permissions constants.
         */
        private const val WRITE_EXTERNAL_STORAGE_PERMISSION_REQ_CODE = 786
    }

    /**
     * Requests storage permission, or starts the cropper directly on older devices.
     */
    @TargetApi(23)
    private fun requestStoragePermission() {
        // Below API 23, permissions are granted at install, so the cropper starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val storagePermissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            requestPermissions(storagePermissions, WRITE_EXTERNAL_STORAGE_PERMISSION_REQ_CODE)
        } else {
            startImageCropper()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only a grant of the first, and only, requested permission starts the cropper. A denial
        // or an empty result, as from a cancelled request, leaves the screen unchanged.
        if (requestCode == WRITE_EXTERNAL_STORAGE_PERMISSION_REQ_CODE && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startImageCropper()
        }
    }

    private fun startImageCropper() {
        // start(this) sends the crop result back to onActivityResult under
        // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        val cropImage = CropImage.activity()
        cropImage.setGuidelines(CropImageView.Guidelines.ON)
        cropImage.start(this)

    }

}
