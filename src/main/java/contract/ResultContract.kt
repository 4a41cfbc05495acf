package contract

import android.content.Context
import android.content.Intent

abstract class ResultContract<I, O> {
    class Output<T>(val value: T)
    abstract fun createIntent(context: Context, input: I): Intent
    /**
     * Default always returns null; an override may return a result without any intent being
     * launched.
     */
    open fun getSynchronousResult(context: Context, input: I): Output<O>? {
        return null
    }
    abstract fun parseResult(resultCode: Int, intent: Intent?): O
}
