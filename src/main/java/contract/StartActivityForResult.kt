/*
 * Passes the caller's Intent through unchanged and wraps the returned code and data in an
 * ActivityResult. It keeps the null synchronous-result default, so a result always comes from the
 * launched activity.
 */
package contract

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult

class StartActivityForResult : ResultContract<Intent, ActivityResult>() {
    override fun createIntent(context: Context, input: Intent): Intent {
        return input
    }

    override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult {
        return ActivityResult(resultCode, intent)
    }

    companion object
}
