/*
 * Hosts the main screen: a left menu that widens when it gains focus and narrows when closed,
 * beside a content area that shows one fragment per menu id (11 home, 12 search, 14 history),
 * while id 13 opens a dialog instead. Fragment swaps run after 100 ms and focus-listener binding
 * after 300 ms on the handler. Back and D-pad keys go through dispatchKeyEvent and onKeyDown,
 * which share leftMenuFocused and lastFocusedView to decide between closing the menu, popping
 * fragments and exiting. Each resume checks a stored expiry before registering with the event bus,
 * and each pause unregisters.
 */
package com.albevex.cloudtvpro.activity

import account.PersonInfoDialog
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.Fragment
import app.common.AppState
import app.binding.MainBinding
import app.common.DeviceUtil
import app.common.ToastHelper
import app.config.PlayListManager
import app.payment.HistoryFragment
import app.payment.HomeFragment
import app.payment.VodSearchFragment
import com.albevex.cloudtvpro.MyApp
import com.albevex.cloudtvpro.R
import com.albevex.cloudtvpro.hbo.LeftMenuView
import com.albevex.cloudtvpro.tv.base.BaseActivity
import log.Logger
import me.jessyan.autosize.utils.AutoSizeUtils
import top.teltalio.eventbus.EventBus
import top.teltalio.eventbus.Subscriber
import top.teltalio.eventbus.bean.EventBean
import kotlin.system.exitProcess

class MainActivity : BaseActivity(), LeftMenuView.OnMenuSelectListener {

    private lateinit var mBinding: MainBinding
    /**
     * True while the menu has focus and is expanded; onKeyDown uses it to turn DPAD_RIGHT into
     * closing the menu.
     */
    private var leftMenuFocused = false
    /**
     * Time of the last Back press that showed the exit toast, in milliseconds since the epoch.
     */
    private var lastBackPressTime: Long = 0
    /**
     * Content view that had focus when DPAD_LEFT was pressed; collapsing the menu returns focus to
     * it.
     */
    private var lastFocusedView: View? = null
    /**
     * Created on the first selection of menu 13 and reused on later selections.
     */
    private var exitDialog: PersonInfoDialog? = null

    override fun usesFullscreen() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = MainBinding.inflate(layoutInflater)
        setContentView(mBinding.root)

        initMenuAndFragments()

        checkPeriodicTask()
    }

    private fun initMenuAndFragments() {
        // Starts with id 11 selected, the id that onMenuSelected treats as home.
        mBinding.rlLeftMenu.setupDefaultMenu(11)
        // Home is shown after 100 ms and the focus listener is bound after 300 ms, so the listener
        // attaches after the first fragment transaction has been queued.
        handler.postDelayed({ showHomeFragment() }, 100)
        handler.postDelayed({ bindFocusListenerDelayed() }, 300)
    }

    private fun showHomeFragment() {
        showFragment(HomeFragment.getInstance(), "HOME")
    }

    private fun bindFocusListenerDelayed() {
        bindFocusListener()
    }

    /**
     * Back is consumed here for every key-down. With fragments on the back stack, it pops one and
     * notifies listeners. Otherwise, the first press moves focus to the menu, and Back on the menu
     * needs two presses within 2000 ms to end the process.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                if (supportFragmentManager.backStackEntryCount > 0) {
                    EventBus.getDefault().post(EventBean<Any?>("browseByGenreFragmentBack"))
                    supportFragmentManager.popBackStack()
                    // popBackStack is asynchronous, so the count read here still includes the
                    // entry being popped; a value of 1 means the last pushed fragment is leaving.
                    if (supportFragmentManager.backStackEntryCount == 1) {
                        EventBus.getDefault().post(EventBean<Any?>("backHomeFragment"))
                    }
                    return true
                }
                if (!mBinding.rlLeftMenu.hasFocus()) {
                    mBinding.rlLeftMenu.requestFocus()
                } else {
                    // Example: a Back at 5000 ms with lastBackPressTime 0 shows the toast and
                    // stores 5000. A press at 6500 is within 2000 ms and exits, while one at 7500
                    // only shows the toast again.
                    if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                        lastBackPressTime = System.currentTimeMillis()
                        ToastHelper.showToastSafe(R.string.Exit_app)
                    } else {
                        // finishAffinity closes the task's activities, then the process is killed
                        // outright.
                        finishAffinity()
                        android.os.Process.killProcess(android.os.Process.myPid())
                        exitProcess(0)
                    }
                }
                return true
            }
            // Remember the focused content view so focus can return to it after the menu closes
            if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                val currentFocus = window.currentFocus
                if (currentFocus == null || currentFocus.id != R.id.cllHomeView) {
                    val currentFocus2 = window.currentFocus
                    if (currentFocus2 == null || currentFocus2.id != R.id.cllSearchView) {
                        val currentFocus3 = window.currentFocus
                        if (currentFocus3 == null || currentFocus3.id != R.id.cllSettingsView) {
                            val currentFocus4 = window.currentFocus
                            // Menu views (home, search and settings items and the menu container)
                            // are skipped, so only a content view is recorded; with no focused
                            // view, null is stored.
                            if (currentFocus4 == null || currentFocus4.id != R.id.rlLeftMenu) {
                                lastFocusedView = window.currentFocus
                            }
                        }
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Reselecting the current entry does nothing except for home (11). For home it pops one
     * back-stack entry, or, with an empty stack, sends DPAD_RIGHT and resets HomeFragment to its
     * first tab.
     */
    override fun onMenuSelected(menuId: Int) {
        if (mBinding.rlLeftMenu.getCurrentSelected() == menuId) {
            if (11 == menuId) {
                if (supportFragmentManager.backStackEntryCount > 0) {
                    supportFragmentManager.popBackStack()
                } else {
                    DeviceUtil.sendKeyOnMainThread(KeyEvent.KEYCODE_DPAD_RIGHT)
                    HomeFragment.getInstance().resetToFirstTab()
                }
            }
            return
        }

        var fragmentToShow: Fragment
        var fragmentTag: String

        when (menuId) {
            12 -> {
                mBinding.rlLeftMenu.setCurrentSelected(menuId)
                fragmentToShow = VodSearchFragment.newInstance()
                fragmentTag = "SEARCH"
            }
            14 -> {
                mBinding.rlLeftMenu.setCurrentSelected(menuId)
                fragmentToShow = HistoryFragment.newInstance()
                fragmentTag = "HISTORY"
            }
            // Menu 13 only shows the dialog; selection, menu width and content stay unchanged.
            13 -> {
                HomeFragment.getInstance()
                if (exitDialog == null) {
                    exitDialog = PersonInfoDialog(this)
                }
                if (exitDialog != null && !exitDialog!!.isShowing) {
                    exitDialog!!.show()
                }
                return
            }
            else -> {
                // Any other id falls back to home; the loading view is shown and hidden within the
                // same call.
                mBinding.mainLoading.visibility = View.VISIBLE
                mBinding.rlLeftMenu.setCurrentSelected(11)
                fragmentToShow = HomeFragment.getInstance()
                mBinding.mainLoading.visibility = View.GONE
                fragmentTag = "HOME"
            }
        }

        // Collapses at once, then swaps content after 100 ms and rebinds the focus listener after
        // 300 ms, the same timing as at startup.
        leftMenuFocused = false
        animateLeftMenuCollapse(mBinding.rlLeftMenu)

        val frag = fragmentToShow
        val tag = fragmentTag
        handler.postDelayed({ showFragmentDelayed(frag, tag) }, 100)
        handler.postDelayed({ bindFocusListenerAfterFragment() }, 300)
    }

    private fun showFragmentDelayed(fragment: Fragment, tag: String) {
        showFragment(fragment, tag)
    }

    private fun bindFocusListenerAfterFragment() {
        bindFocusListener()
    }

    /**
     * Views are cleared without a layout request before the replace, and commit is asynchronous,
     * so the new fragment appears after this returns; focus here goes to the container itself.
     */
    private fun showFragment(fragment: Fragment, tag: String) {
        mBinding.browseFrameLayout.removeAllViewsInLayout()
        supportFragmentManager.beginTransaction()
            .replace(R.id.browseFrameLayout, fragment)
            .commit()
        mBinding.browseFrameLayout.requestFocus()
    }

    /**
     * Animates from the current measured width to 70 pt converted to pixels and hides transView.
     * It then gives focus to the content container and, if one was recorded, to lastFocusedView.
     */
    private fun animateLeftMenuCollapse(menuView: View) {
        val collapsedWidth = 70f
        val animator = ValueAnimator.ofInt(mBinding.rlLeftMenu.measuredWidth, AutoSizeUtils.pt2px(this, collapsedWidth))
        mBinding.rlLeftMenu.collapse()
        mBinding.transView.visibility = View.GONE
        LeftMenuView.animateWidth(menuView, animator)
        mBinding.browseFrameLayout.requestFocus()
        if (lastFocusedView != null) {
            lastFocusedView!!.requestFocus()
        }
    }

    /**
     * Always returns true so the key handler reports the event consumed; the listener is rebound
     * because it removes itself on gaining focus.
     */
    private fun closeLeftMenu(): Boolean {
        leftMenuFocused = false
        mBinding.browseFrameLayout.requestFocus()
        animateLeftMenuCollapse(mBinding.rlLeftMenu)
        bindFocusListener()
        return true
    }

    private fun bindFocusListener() {
        mBinding.rlLeftMenu.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                // After removal, losing focus does not collapse the menu through this listener.
                // Collapse then comes from closeLeftMenu or a menu selection, both of which rebind
                // it.
                mBinding.rlLeftMenu.setOnFocusChangeListener(null)
                leftMenuFocused = true
                animateLeftMenuExpand(v)
            } else {
                leftMenuFocused = false
                animateLeftMenuCollapse(v)
            }
        }
    }

    /**
     * Mirrors the collapse: animates to 200 pt and shows transView, but leaves focus where it is.
     */
    private fun animateLeftMenuExpand(menuView: View) {
        val expandedWidth = 200f
        val animator = ValueAnimator.ofInt(mBinding.rlLeftMenu.measuredWidth, AutoSizeUtils.pt2px(this, expandedWidth))
        mBinding.rlLeftMenu.expand()
        mBinding.transView.visibility = View.VISIBLE
        LeftMenuView.animateWidth(menuView, animator)
    }

    override fun onDestroy() {
        super.onDestroy()
        mBinding.rlLeftMenu.setOnFocusChangeListener(null)
    }

    /**
     * Lets other components move focus to the menu by posting focusLeftView; delivered only while
     * registered, between onResume and onPause.
     */
    @Subscriber
    fun onEventMainThread(eventBean: EventBean<*>) {
        if ("focusLeftView" == eventBean.message) {
            mBinding.rlLeftMenu.requestFocus()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return if (leftMenuFocused) {
                closeLeftMenu()
            } else {
                onBackPressed()
                false
            }
        }
        // While the menu is open, DPAD_RIGHT closes it and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && leftMenuFocused) {
            return closeLeftMenu()
        }
        return false
    }

    /**
     * Paired with registration in onResume, so events posted while paused are not received here.
     */
    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // Compares seconds since the epoch with currentMenuId read as a long. For example, now
        // 1000 against a stored 900 opens SelectPayActivity and finishes this screen.
        val now = System.currentTimeMillis() / 1000
        val expires = MyApp.getInstance().currentMenuId.toLong()
        Logger.d(" ~~~~~~~~~~ $now ~~~~~~~~ $expires")
        // Expired accounts are sent to the payment screen
        if (now > expires) {
            val intent = Intent(this, SelectPayActivity::class.java)
            val bundle = Bundle()
            intent.putExtras(bundle)
            startActivity(intent)
            finish()
        } else {
            showLoadingAsync()
            // The flag is cleared first, then the cached play groups and beans are dropped before
            // reloadPlayList runs.
            if (AppState.needsRefresh) {
                AppState.needsRefresh = false
                PlayListManager.playGroups = null
                PlayListManager.getInstance(null).allBeans = null
                PlayListManager.getInstance(null).reloadPlayList()
            }
            // Registration and the refreshRecordList post happen only on the non-expired path.
            EventBus.getDefault().register(this)
            EventBus.getDefault().post(EventBean<Any?>("refreshRecordList"))
            dismissLoadingAsync()
        }
    }
}
