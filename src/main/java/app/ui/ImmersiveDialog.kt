/*
 * Wraps Dialog so that each show first passes the window's decor view to DeviceUtil.hideSystemUi;
 * the other overrides only call through to Dialog.
 */
package app.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import app.common.DeviceUtil

open class ImmersiveDialog : Dialog {
    constructor(context: Context) : super(context)

    constructor(
            context: Context,
            themeResId: Int
    ) : super(context, themeResId)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun show() {
        val window = window
        // When the window is null, the dialog is still shown, just without that call.
        if (window != null)
            DeviceUtil.hideSystemUi(window.decorView)

        super.show()
    }

    override fun dismiss() {
        super.dismiss()
    }
}
