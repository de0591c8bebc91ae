/*
 * Lets the user edit a command name and returns it to the calling screen. The current name arrives
 * in the "commandName" extra and fills a focused edit field. A local flag, updated by a text
 * watcher, enables saving only once the trimmed text is non-empty, and the title bar's right
 * button turns blue while that holds. Saving strips spaces and returns the name under the same key
 * with result code 2.
 */
package com.mivato.conversation.view.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import androidx.appcompat.app.AppCompatActivity
import com.mivato.common.util.ui.StatusBarUtil
import com.mivato.conversation.R
import com.mivato.conversation.view.widget.ClearAbleEditText
import com.mivato.conversation.view.widget.EditTextLengthFilter
import com.mivato.pub.ext.clickWithTrigger
import com.mivato.pub.view.widget.TitleBar

class CommandNameSetActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_name_set)
        StatusBarUtil.setStatusBarStyle(window, true)
        val commandName = intent.getStringExtra("commandName")
        // Captured by both the watcher and the save click; it starts false, and because the
        // initial text is set before the watcher is attached, a prefilled name still needs an edit
        // before saving works.
        var saveCanClick = false
        findViewById<TitleBar>(R.id.tb_command_name_title).tvRight
            .setTextColor(resources.getColor(R.color.bg_color_ffa4a8b0))
        findViewById<ClearAbleEditText>(R.id.tv_command_name_desc).setText(commandName)
        findViewById<ClearAbleEditText>(R.id.tv_command_name_desc).setFocusable(true)
        findViewById<ClearAbleEditText>(R.id.tv_command_name_desc).setFocusableInTouchMode(true)
        findViewById<ClearAbleEditText>(R.id.tv_command_name_desc).requestFocus()
        val filters =
            arrayOf<InputFilter>(EditTextLengthFilter(20))
        // setFilters replaces whatever filters the field already had with this single one.
        findViewById<ClearAbleEditText>(R.id.tv_command_name_desc).setFilters(filters)
        findViewById<ClearAbleEditText>(R.id.tv_command_name_desc).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Trimming makes whitespace-only input count as empty, so "   " keeps saving
                // disabled.
                if (!TextUtils.isEmpty(s?.trim())) {
                    findViewById<TitleBar>(R.id.tb_command_name_title).tvRight
                        .setTextColor(resources.getColor(R.color.bg_color_ff5a90fb))
                    saveCanClick = true
                } else {
                    findViewById<TitleBar>(R.id.tb_command_name_title).tvRight
                        .setTextColor(resources.getColor(R.color.bg_color_ffa4a8b0))
                    saveCanClick = false
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        findViewById<TitleBar>(R.id.tb_command_name_title).tvRight.clickWithTrigger {
            if (saveCanClick) {
                // Every space is removed, not only the ends, e.g. "Open door" becomes "Opendoor".
                val data =
                    findViewById<ClearAbleEditText>(R.id.tv_command_name_desc).text.toString().replace(" ", "")
                val intent = Intent()
                intent.putExtra("commandName", data)
                // The caller must check for result code 2 and the "commandName" key; leaving
                // without saving sets no result here.
                setResult(2, intent)
                finish()
            }
        }
    }
}
