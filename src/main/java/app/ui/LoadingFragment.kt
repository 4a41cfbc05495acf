/*
 * A fragment base that owns one LoadingDialog and shows or dismisses it by posting onto a
 * BaseHandler built in onViewCreated. The companion keeps the most recently resumed fragment in
 * sInstance, and onDestroy clears it again.
 */
package app.ui

import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.dialog.LoadingDialog
import concurrent.BaseHandler

// 显示loading
open class LoadingFragment : Fragment() {
    private var loadingDialog: LoadingDialog? = null

    /**
     * Set only in onViewCreated, so each post method and onDestroy expects the view to have been
     * created first.
     */
    lateinit var baseHandler: BaseHandler

    // 释放资源
    override fun onDestroy() {
        super.onDestroy()
        // Pending work is removed before the dialog is dismissed, so the dismiss is the last step.
        baseHandler.removeCallbacksAndMessages(null)
        dismissDialog(this)
        // The identity check keeps a fragment that resumed later recorded.
        if (sInstance === this) sInstance = null
    }

    override fun onResume() {
        super.onResume()
        sInstance = this
    }

    open fun postDismissDialog() {
        val that = this
        // Dismissing a dialog that is not showing does nothing.
        baseHandler.post { dismissDialog(that) }
    }

    open fun postShowDialog() {
        // Created on the first call only; later calls reuse the same dialog.
        if (loadingDialog == null) {

            loadingDialog = LoadingDialog(requireContext())
        }

        val that = this
        baseHandler.post { showDialog(that) }
    }

    open fun handleMessage2(msg: Message) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        baseHandler = BaseHandler(this)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    companion object {
        private var sInstance: LoadingFragment? = null

        private fun showDialog(that: LoadingFragment) {
            val loadingDialog = that.loadingDialog
            if (loadingDialog != null) {
                try {
                    // Any exception from show is printed and swallowed, so the caller never sees
                    // it.
                    loadingDialog.show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        private fun dismissDialog(that: LoadingFragment) {
            val loadingDialog = that.loadingDialog
            if (loadingDialog != null && loadingDialog.isShowing)
                loadingDialog.dismiss()
        }
    }

}
