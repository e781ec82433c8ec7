package com.tormevia.photoeffect.camera.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.tormevia.photoeffect.R
import com.tormevia.photoeffect.camera.helper.AppConfig

/**
 * Screen of the task picked on the task grid: its name and text, and a button that opens its url.
 * BonusTask opens ElevationAct<position>, one empty subclass for each position.
 */
open class ElevationAct : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_elevation)
        findViewById<TextView>(R.id.txt_task_name).text = AppConfig.taskName()
        findViewById<TextView>(R.id.txt_task_string).text = AppConfig.taskString()
        findViewById<Button>(R.id.btn_open).setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.url())))
        }
    }
}

class ElevationAct0 : ElevationAct()
class ElevationAct1 : ElevationAct()
class ElevationAct2 : ElevationAct()
