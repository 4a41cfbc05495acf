/*
 * Takes the launching or new intent and forwards it. A URI with a route goes to
 * DeepLinkHandler.navigate, a URI without one opens SplashActivity, and a missing URI just closes.
 * Every path finishes this activity, which shows no content.
 */
package com.albevex.cloudtvpro.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.DeepLinkHandler

class RouterActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent) {
        val uri = intent.data
        if (uri == null) {
            finish()
            return
        }
        DeepLinkHandler.parse(uri)
        if (DeepLinkHandler.hasRoute()) {
            DeepLinkHandler.navigate()
        } else {
            startActivity(Intent(this, SplashActivity::class.java))
        }
        finish()
    }
}
