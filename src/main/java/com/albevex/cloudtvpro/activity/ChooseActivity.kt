/*
 * Presents two focusable items, one leading to MainActivity and one to EntryActivity. Picking
 * either finishes this screen and starts the target in a cleared task, so Back cannot return here.
 */
package com.albevex.cloudtvpro.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.binding.ChooseActivityBinding
import com.albevex.cloudtvpro.tv.base.BaseActivity

class ChooseActivity : BaseActivity() {

    private lateinit var binding: ChooseActivityBinding

override fun usesFullscreen() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ChooseActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Initial D-pad focus goes to the MainActivity item, so a remote can select it at once.
        binding.chooseIvNew.requestFocus()

        binding.chooseIvNew.setOnClickListener { navigateToMain(it) }
        binding.chooseIvOld.setOnClickListener { navigateToEntry(it) }
    }

    private fun navigateToMain(view: View) {
        finish()
        val intent = Intent(this, MainActivity::class.java)
        // NEW_TASK together with CLEAR_TASK drops every activity already in the task, so the
        // chosen screen becomes the task's only entry.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
    }

    private fun navigateToEntry(view: View) {
        finish()
        val intent = Intent(this, EntryActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
    }
}
