/*
 * Lets the user choose whether a command applies to themself (role 0) or to a group (role 1) and
 * returns that choice. The incoming role selects the matching row on start by simulating a click,
 * so the checkmarks are set by the same handlers the user triggers. The title bar's right button
 * returns the current role with result code 5 and closes the screen.
 */
package com.mivato.conversation.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.mivato.common.util.ui.StatusBarUtil
import com.mivato.conversation.R
import com.mivato.pub.ext.clickWithTrigger
import com.mivato.pub.view.widget.TitleBar

class CommandRoleSetActivity : AppCompatActivity() {
    /**
     * Holds the current choice; the row handlers overwrite it and the save button returns it.
     */
    var role: Int = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_role_set)
        StatusBarUtil.setStatusBarStyle(window, true)
        role = intent.getIntExtra("role", 0)
        findViewById<ConstraintLayout>(R.id.cl_role_myself).clickWithTrigger {
            findViewById<ImageView>(R.id.iv_time_normal).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_time_group).visibility = View.GONE
            role = 0
        }
        findViewById<ConstraintLayout>(R.id.cl_role_group).clickWithTrigger {
            findViewById<ImageView>(R.id.iv_time_group).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_time_normal).visibility = View.GONE
            role = 1
        }
        // Any role other than 0 or 1 selects no row and is returned unchanged unless the user
        // picks one.
        if (role == 0) {
            findViewById<ConstraintLayout>(R.id.cl_role_myself).performClick()
        } else if (role == 1) {
            findViewById<ConstraintLayout>(R.id.cl_role_group).performClick()
        }

        findViewById<TitleBar>(R.id.tb_command_name_title).tvRight.clickWithTrigger {
            val resultIntent = Intent()
            resultIntent.putExtra("role", role)
            // The caller must check for result code 5 and read the "role" key.
            setResult(5, resultIntent)
            finish()
        }
    }
}
