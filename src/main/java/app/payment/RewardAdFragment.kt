/*
 * Lets the user watch reward video ads until AppState.rewardLimit views are counted, then reports
 * them and submits the order. onViewCreated makes the main-looper handler, wires the confirm
 * button and registers with EventBus; onDestroyView unregisters. The button calls showRewardAd,
 * which asks AdApi for a "reward" ad and then loads and shows an ExoRewardVideoAd. That ad's
 * callbacks become EventBean messages, which onEventMainThread turns into progress text, toasts
 * and, at the limit, the report and order steps. In variants 111, 151 and 153, every resume after
 * the first shows an error toast and switches fragments.
 */
package app.payment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.api2.AdApi
import app.binding.AdsActivationBinding
import app.common.AppConfig
import app.common.ToastHelper
import app.common.AppState
import com.albevex.cloudtvpro.MyApp
import com.rensalia.lockscreen.impl.ad.interfaces.AdCallbackAdapter
import com.rensalia.lockscreen.impl.ad.interfaces.AdIntent
import com.rensalia.lockscreen.impl.ad.interfaces.AdResult
import com.rensalia.lockscreen.impl.ad.interfaces.AdType
import exo.ExoRewardVideoAd
import com.albevex.cloudtvpro.R
import com.albevex.cloudtvpro.activity.SelectPayActivity
import concurrent.BaseFragment
import top.teltalio.eventbus.EventBus
import top.teltalio.eventbus.Subscriber
import top.teltalio.eventbus.bean.EventBean

class RewardAdFragment : BaseFragment() {

    private lateinit var binding: AdsActivationBinding
    private lateinit var handler: Handler
    /**
     * Lets the first onResume in the listed variants pass without calling showAdError.
     */
    private var skipFirstResume = false
    private val adHelper = AdApi()

    private fun showAdError() {
        ToastHelper.showToastSafe("Sorry, The Ad initialization exception, please try again later")
        // The fragment switch is posted to the main-looper handler, so it runs after the current
        // resume callback returns.
        handler.post { (getActivity() as SelectPayActivity).showFragment(592118) }
    }

    private fun initHandler() {
        handler = Handler(Looper.getMainLooper())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = AdsActivationBinding.inflate(getLayoutInflater())
        return binding.root
    }

    override fun onDestroyView(){
        super.onDestroyView()
        // Pairs with the register call in onViewCreated, so events stop reaching
        // onEventMainThread, which uses binding, once the view is gone.
        EventBus.getDefault().unregister(this)
    }
    override fun onPause() {
        super.onPause()
        binding.llInfo.visibility = View.INVISIBLE
    }

    override fun onResume() {
        super.onResume()
        when (AppState.buildVariant) {
            111 -> {
                if (!skipFirstResume) {
                    skipFirstResume = true
                    return
                }
                showAdError()
            }
            151 -> {
                if (!skipFirstResume) {
                    skipFirstResume = true
                    return
                }
                showAdError()
            }
            153 -> {
                if (!skipFirstResume) {
                    skipFirstResume = true
                    return
                }
                showAdError()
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
        setupViews()
        EventBus.getDefault().register(this)
    }

    private fun setupViews() {
        binding.btnConfirm.setOnClickListener { showRewardAd() }
    }

    // Fetches the ad (and the reward limit) and plays it; its events come back through EventBus.
    private fun showRewardAd() {
        binding.pbLoading.visibility = View.VISIBLE
        adHelper.requestRewardAd("reward", object : AdApi.AdCallback {
            override fun onSuccess() {
                // Passes rewardEvents, so this ad's callbacks reach onEventMainThread through
                // EventBus rather than returning here.
                val ad = ExoRewardVideoAd(AppState.qrCodes.optString(0), AdIntent(AdType.REWARD_VIDEO), rewardEvents)
                ad.load(requireContext())
                ad.show(requireContext())
            }

            override fun onError(error: String) {
                ToastHelper.showToastSafe(error)
                // Only the spinner is hidden; the fragment stays on screen, so the user can press
                // confirm again.
                binding.pbLoading.visibility = View.GONE
            }
        })
    }

    // The ad's events, posted under the names that onEventMainThread handles.
    private val rewardEvents = object : AdCallbackAdapter() {
        // Each callback ignores its arguments and posts only a message name, so the handler cannot
        // tell which ad or error code caused the event.
        override fun onAdLoaded(intent: AdIntent?, result: AdResult?) = post("onLSRewardLoaded")
        override fun onAdFailedToLoad(intent: AdIntent?, reason: String?) = post("onLSRewardFailedToLoad")
        override fun onAdError(errCode: String?, errMsg: String?, intent: AdIntent?) = post("onLSRewardError")
        override fun onReward(intent: AdIntent?) = post("onLSRewardOver")
        private fun post(message: String) = EventBus.getDefault().post(EventBean<Any?>(message))
    }
    private fun returnToPayPage(fragment:RewardAdFragment){
        (fragment.getActivity() as SelectPayActivity).showFragment(592118)
    }
    /**
     * Registered through EventBus.getDefault() in onViewCreated; any message name not listed below
     * is ignored.
     */
    @Subscriber
    fun onEventMainThread(event: EventBean<*>) {
        when (event.message) {
            "onLSRewardOver" -> {
                binding.pbLoading.visibility = View.GONE
                // Example: with a limit of 3 and a count of 2, this event makes the count 3, shows
                // "…: 3/3" and starts the report request.
                AppState.rewardCount++
                val info =
                    getString(R.string.current_viewing) + ": " + AppState.rewardCount + "/" + AppState.rewardLimit
                binding.tvCurrentWatch.text = info
                binding.btnConfirm.requestFocus()
                if (AppState.rewardCount >= AppState.rewardLimit) {
                    binding.pbLoading.visibility = View.VISIBLE
                    adHelper.requestReportAds(object : AdApi.AdCallback {
                        override fun onSuccess() {
                            handler.post {
                                // Reset only after the report succeeds; a failed report leaves the
                                // count at or above the limit, so the next finished ad tries the
                                // report again.
                                AppState.rewardCount = 0
                                // Switches fragments before submitOrder; any exception from the
                                // casts or either call is printed and swallowed, with the count
                                // already reset.
                                try {
                                    (getActivity() as SelectPayActivity).showFragment(592118)
                                    (getActivity() as SelectPayActivity).submitOrder()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }

                        override fun onError(error: String) {
                            ToastHelper.showToastSafe(error)
                            handler.post { returnToPayPage(this@RewardAdFragment) }
                        }
                    })
                }
            }

            "onLSRewardError" -> {
                binding.pbLoading.visibility = View.GONE
                ToastHelper.showToastSafe("Sorry, The Ad loading error, please try again later")
            }

            "onLSRewardLoaded" -> {
                binding.pbLoading.visibility = View.GONE
                MyApp.getInstance().resetState()
            }

            "onLSRewardFailedToLoad" -> {
                binding.pbLoading.visibility = View.GONE
                ToastHelper.showToastSafe("Sorry, The Ad loading failed, please try again later")
            }
        }
    }
}
