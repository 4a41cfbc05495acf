/*
 * Shows a full-screen dialog. onCreate inflates the binding layout as content, then setupWindow
 * stretches the window to match its parent over the loading_cover color.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import app.binding.LoadingDialogBinding
import app.ui.ImmersiveDialog
import com.albevex.cloudtvpro.R

class LoadingDialog @JvmOverloads constructor(context: Context, themeResId: Int = R.style.CustomDialog) : ImmersiveDialog(context, themeResId) {
    private lateinit var binding: LoadingDialogBinding

    private fun setupWindow() {
        val window = this.window
        // With no window, the dialog keeps its theme's background and size.
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.loading_cover)
            val layoutParams = WindowManager.LayoutParams()
            // Copying the current attributes first keeps the theme's other window settings, so
            // only the width and height are overridden.
            layoutParams.copyFrom(window.attributes)
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes = layoutParams
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LoadingDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupWindow()
    }
}
