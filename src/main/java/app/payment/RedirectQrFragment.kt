/*
 * Shows a reward QR code once an ad request succeeds. onCreateView inflates the binding, and
 * onViewCreated makes a main-looper Handler. For build variants 111, 151 and 153, onResume ignores
 * the first resume and calls showRedirectQr on each later one. showRedirectQr asks AdApi for a
 * "redirect" reward ad and posts its UI work to the handler. On success it draws the first
 * AppState QR code and the reward minutes. On failure it shows a toast and asks SelectPayActivity
 * to switch fragments. onPause hides the info panel until the next success.
 */
package app.payment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.api2.AdApi
import app.binding.ScanActivationBinding
import app.common.AppConfig
import app.common.DeviceUtil
import app.common.ToastHelper
import app.common.AppState
import com.albevex.cloudtvpro.R
import com.albevex.cloudtvpro.activity.SelectPayActivity
import concurrent.BaseFragment
import me.jessyan.autosize.utils.AutoSizeUtils

class RedirectQrFragment : BaseFragment() {

    private lateinit var binding: ScanActivationBinding
    /**
     * Set on the first onResume in the listed variants; that resume returns early, so no ad
     * request is made until the fragment resumes again.
     */
    private var skipFirstResume = false
    private lateinit var handler: Handler
    private val adHelper = AdApi()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ScanActivationBinding.inflate(getLayoutInflater())
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        // Only the success callback in showRedirectQr makes this panel visible again.
        binding.scanActivationLlInfo.visibility = View.INVISIBLE
    }

    override fun onResume() {
        super.onResume()
        // Any other variant value does nothing here, and skipFirstResume stays false.
        when (AppState.buildVariant) {
            111 -> {
                if (!skipFirstResume) {
                    skipFirstResume = true
                    return
                }
                showRedirectQr()
            }
            151 -> {
                if (!skipFirstResume) {
                    skipFirstResume = true
                    return
                }
                showRedirectQr()
            }
            153 -> {
                if (!skipFirstResume) {
                    skipFirstResume = true
                    return
                }
                showRedirectQr()
            }
        }
    }

    override fun initData() {

    }

    override fun getLayoutId(): Int {
        return 0
    }

    override fun initView() {

    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        initHandler()
    }

    private fun returnToPayPage(fragment:RedirectQrFragment){
        (fragment.getActivity() as SelectPayActivity).showFragment(592118)
    }

    private fun showRedirectQr() {
        binding.scanActivationPbLoading.visibility = View.VISIBLE
        adHelper.requestRewardAd(
            "redirect",
            object : AdApi.AdCallback {
                override fun onSuccess() {
                    // Posting to the main-looper handler runs these view updates on the main
                    // thread, whatever thread the callback arrives on.
                    handler.post {
                        binding.scanActivationLlInfo.visibility = View.VISIBLE
                        binding.scanActivationPbLoading.visibility = View.GONE
                        val qrCode = AppState.qrCodes.opt(0) as String
                        val bitmap =
                            DeviceUtil.createQrBitmap(
                                qrCode,
                                AutoSizeUtils.pt2px(getContext(), 280f),
                                AutoSizeUtils.pt2px(getContext(), 280f)
                            )
                        binding.scanActivationIvQrCode.setImageBitmap(bitmap)
                        binding.scanActivationTvTips.text = getString(R.string.scan_ads_tips)
                        val info =
                            getString(R.string.if_you_have_scanned) + " " + AppState.rewardMinutes + " " + getString(R.string.reward_of_minutes)
                        binding.scanActivationTvTipsBottom.text = info
                    }
                }

                override fun onError(error: String) {
                    ToastHelper.showToastSafe(error)
                    handler.post { returnToPayPage(this@RedirectQrFragment) }
                }
            })
    }

    private fun initHandler() {
        handler = Handler(Looper.getMainLooper())
    }
}
