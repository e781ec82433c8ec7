package com.tormevia.photoeffect.camera.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.tormevia.photoeffect.R
import com.tormevia.photoeffect.fragment.GroupFragment
import com.tormevia.photoeffect.fragment.HistoryFragment

/**
 * Hub of the rewards screens: the history or group list in one container, and the way to the tasks.
 */
class NotificationAct : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)
        if (savedInstanceState == null) show(HistoryFragment())
        findViewById<Button>(R.id.btn_history).setOnClickListener { show(HistoryFragment()) }
        findViewById<Button>(R.id.btn_group).setOnClickListener { show(GroupFragment()) }
        findViewById<Button>(R.id.btn_task).setOnClickListener {
            // BonusTask's back opens this screen anew.
            startActivity(Intent(this, BonusTask::class.java))
            finish()
        }
    }

    private fun show(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
    }
}
