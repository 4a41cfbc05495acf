package app

import android.content.Intent
import android.net.Uri
import com.albevex.cloudtvpro.MyApp
import com.albevex.cloudtvpro.activity.LiveActivity
import com.albevex.cloudtvpro.activity.SplashActivity

/**
 * The routes of cloudtvpro:// links (RouterActivity): a link whose query names a channel
 * (playType, PlayChannelName, PlayChannelId) opens it. Before the home screen is ready, or when the
 * account was not verified in the last three hours, the link goes through SplashActivity, which
 * verifies the account and loads the list first; after that it opens LiveActivity directly.
 */
object DeepLinkHandler {
    private var link: Uri? = null
    private var homeReady = false

    fun parse(uri: Uri) {
        val named = !uri.getQueryParameter("playType").isNullOrEmpty() ||
                !uri.getQueryParameter("PlayChannelName").isNullOrEmpty() ||
                (uri.getQueryParameter("PlayChannelId")?.toIntOrNull() ?: -1) > 0
        link = if (named) uri else null
    }

    fun hasRoute(): Boolean = link != null

    fun setHomeReady(ready: Boolean) {
        homeReady = ready
    }

    fun navigate() {
        val uri = link ?: return
        link = null
        val app = MyApp.getInstance()
        val intent: Intent
        if (homeReady && System.currentTimeMillis() - app.endTime < 10800000L) {
            intent = Intent(app, LiveActivity::class.java)
            intent.putExtra("formSplash", 1)
            uri.getQueryParameter("playType")?.takeIf { it.isNotEmpty() }?.let { intent.putExtra("playType", it) }
            uri.getQueryParameter("PlayChannelName")?.takeIf { it.isNotEmpty() }?.let { intent.putExtra("PlayChannelName", it) }
            uri.getQueryParameter("PlayChannelId")?.toIntOrNull()?.takeIf { it > 0 }?.let { intent.putExtra("PlayChannelId", it) }
        } else {
            intent = Intent(Intent.ACTION_VIEW, uri, app, SplashActivity::class.java)
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        app.startActivity(intent)
    }
}
