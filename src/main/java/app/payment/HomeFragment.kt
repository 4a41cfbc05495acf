/*
 * Builds a leanback TV home screen with two grids: a tab strip (gridTitle), filled from
 * AppState.tabList, and a vertical list of rows (gridContent), filled per tab from data cached in
 * AppState. Choosing a tab runs selectTab, which clears rowsAdapter. populateRows then creates
 * banner, category, favorite, history, source and VOD rows. Each row is added to rowsAdapter
 * through baseHandler.post, so rows appear in the order they were posted. When an item in a row
 * gains focus, the shared presenters call loadBackground and bindItemDetail or bindVodDetail,
 * which fill the background image and the detail panel (llVodInfo). Key listeners on the grid and
 * on the banner move focus between the tab strip, the banner and the rows, and EventBus is
 * registered from onViewCreated to onDestroyView.
 */
package app.payment

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AlphaAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import app.ui.LoadingFragment
import app.config.PlayListManager
import app.common.AppState
import app.ChannelMapper
import app.DeepLinkHandler
import database.CollectionDbHelper
import app.binding.HomeBinding
import app.home.rows.ChannelPresenter
import app.home.rows.EntryPresenter
import app.home.rows.MatchPresenter
import app.home.rows.ScaledSmoothScroller
import app.home.rows.VodPresenter2
import app.home.rows.VodRecordPresenter
import device.util.PlaybackIndex
import app.ui2.DefaultPresenterSelector
import app.ui2.TitlePresenter
import app.common.ToastHelper

import cn.bingoogolapple.bgabanner.BGABanner

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.albevex.cloudtvpro.MyApp
import com.albevex.cloudtvpro.R
import com.albevex.cloudtvpro.activity.VodInfoHboActivity
import com.albevex.cloudtvpro.bean.HomeVodItemBean
import com.albevex.cloudtvpro.bean.RecommendPageBean
import com.iarcuschin.simpleratingbar.SimpleRatingBar

import me.jessyan.autosize.utils.AutoSizeUtils

import top.teltalio.eventbus.EventBus
import top.teltalio.eventbus.Subscriber
import top.teltalio.eventbus.bean.EventBean

import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager

class HomeFragment : LoadingFragment() {
    /**
     * Lazily created shared instance: every call after the first returns the same object, so
     * fields such as selectedTab and tabNames survive when the view is destroyed and rebuilt.
     */
    companion object {
        private var instance: HomeFragment? = null

        fun getInstance(): HomeFragment {
            if (instance == null)
                instance = HomeFragment()
            return instance as HomeFragment
        }
    }
    /**
     * Assigned in onCreateView; as a lateinit property, reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: HomeBinding
    /**
     * Replaced in onViewCreated by an adapter that has a DefaultPresenterSelector, cleared in
     * selectTab, and appended to only from tasks posted on baseHandler by the row builders.
     */
    private var rowsAdapter: ArrayObjectAdapter = ArrayObjectAdapter()
    private var tabsAdapter: ArrayObjectAdapter = ArrayObjectAdapter()
    private var reloadPending = false
    private var refreshPending = false
    private var tailItems = ArrayList<String>()
    /**
     * Index into tabNames of the current tab, or -1 before any tab has been chosen; onViewCreated
     * checks for -1 to decide whether to re-select a tab.
     */
    private var selectedTab = -1
    /**
     * Tab names in display order, so a position in gridTitle is also an index into this list.
     */
    private val tabNames: MutableList<String> = ArrayList()

    /**
     * Sets selectedTab to 0 before moving the tab strip to position 0. The gridTitle selection
     * listener then sees the same position and skips its own selectTab call, so the tab loads
     * once, through the explicit selectTab(0) below.
     */
    fun resetToFirstTab() {
        selectedTab = 0
        binding.llVodInfo.setVisibility(android.view.View.GONE)
        binding.gridTitle.setVisibility(android.view.View.VISIBLE)
        binding.gridTitle.setSelectedPosition(0)
        selectTab(0)
    }

    /**
     * Pairs with the register call in onViewCreated, so events stop reaching the fragment once its
     * view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without the container argument, so the root is not attached here; the returned
        // view is attached by the fragment machinery.
        binding = HomeBinding.inflate(layoutInflater)
        return binding.root
    }

    /**
     * Only a message equal to "refreshRecordList" closes the loading dialog; every other event is
     * ignored. Because the literal is on the left, a null message simply fails the comparison.
     */
    @Subscriber
    fun onEventMainThread(eventBean: EventBean<*>) {
        if ("refreshRecordList" == eventBean.getMessage()) {
            postDismissDialog()
        }
    }

    /**
     * The order matters: the tab strip is wired first, then a new rowsAdapter is attached to the
     * content grid, so rows from an earlier view are not kept.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupLists()
        val presenterSelector = DefaultPresenterSelector()
        rowsAdapter = ArrayObjectAdapter(presenterSelector)
        binding.gridContent.setAdapter(ItemBridgeAdapter(rowsAdapter))
        // A reused instance that already had a tab selected reloads the first tab 200 ms later,
        // because the adapter it just attached is empty. On a first creation selectedTab is -1, so
        // the gridTitle selection listener's guard lets the first selected tab load.
        if (selectedTab != -1) {
            baseHandler.postDelayed({ resetToFirstTab() }, 200)
        }
        EventBus.getDefault().register(this)
        // Reported only after the adapters and the EventBus registration are in place.
        DeepLinkHandler.setHomeReady(true)
    }

    @SuppressLint("RestrictedApi")
    private fun setupLists() {
        // A new tabs adapter is built on each view creation. tabNames is cleared before it is
        // refilled, so calling this again does not duplicate names.
        tabsAdapter = ArrayObjectAdapter(TitlePresenter())
        val tabRow = ItemBridgeAdapter(tabsAdapter)
        binding.gridTitle.setAdapter(tabRow)
        tabNames.clear()
        // A null or empty tab list leaves tabNames empty; any later selectTab call then stops at
        // its index >= size guard.
        if (AppState.tabList.getData() != null && !AppState.tabList.getData().isEmpty()) {
            for (channelGroupBean in AppState.tabList.getData()) {
                val name = channelGroupBean.getName()
                tabNames.add(name)
            }
        }
        tabsAdapter.addAll(0, tabNames)

        // The guard stops a reload when focus returns to the tab that is already loaded.
        binding.gridTitle.setOnChildSelectedListener { parent, view, position, id ->
            if (selectedTab != position) {
                selectTab(position)
            }
        }
        // Adds, rather than replaces, a listener that marks the selected tab's title as activated.
        binding.gridTitle.addOnChildViewHolderSelectedListener(TitleSelectedListener())
        // 设置滚动策略
        binding.gridContent.setFocusScrollStrategy(1)
        // This replaces any single selection listener. Each row selection starts a
        // ScaledSmoothScroller aimed at that row, with speed factor 0.47, instead of an instant
        // jump.
        binding.gridContent.setOnChildViewHolderSelectedListener(object :
            OnChildViewHolderSelectedListener() {
            override fun onChildViewHolderSelected(
                parent: RecyclerView?,
                child: RecyclerView.ViewHolder?,
                position: Int,
                subposition: Int
            ) {
                val smoothScroller = ScaledSmoothScroller(requireContext())
                smoothScroller.setSpeedFactor(0.47f)
                smoothScroller.setTargetPosition(position)

                val layoutManager = binding.gridContent.getLayoutManager()
                // Without a layout manager there is nothing to scroll, so the selection is left
                // alone.
                if (layoutManager != null) {
                    layoutManager.startSmoothScroll(smoothScroller)
                }
            }
        })

        // A second listener added alongside the scroller. It controls the detail panel and the tab
        // strip when the selected row changes.
        binding.gridContent.addOnChildViewHolderSelectedListener(object : OnChildViewHolderSelectedListener() {
            override fun onChildViewHolderSelected(
                parent: RecyclerView?,
                child: RecyclerView.ViewHolder?,
                position: Int,
                subposition: Int
            ) {
                super.onChildViewHolderSelected(parent, child, position, subposition)
                val layoutManager = parent?.getLayoutManager()
                val totalItemCount = layoutManager?.getItemCount() ?: 0

                // Row 0 never changes the panel here. The last tailItems.size rows hide the panel
                // and clear the background. For example, with 10 rows and 2 tail items, rows 8 and
                // 9 hide the panel and row 7 shows it.
                if (position > 0 && totalItemCount > 0 && tailItems.size > 0) {
                    if (position >= (totalItemCount - tailItems.size)) {
                        binding.ivVodBg.setImageDrawable(null)
                        binding.llVodInfo.setVisibility(android.view.View.GONE)
                    } else {
                        binding.llVodInfo.setVisibility(android.view.View.VISIBLE)
                    }
                }

                // Stops before tabNames.get when the stored tab index is past the end of the list,
                // for example when the tab list is empty.
                if (selectedTab >= tabNames.size) {
                    return
                }

                // On any tab except Live, reaching row 0 brings back the tab strip. The Live tab
                // instead does this from its DPAD_UP interceptor in selectTab.
                if ("Live" != tabNames.get(selectedTab)) {
                    if (position == 0) {
                        binding.gridTitle.setVisibility(android.view.View.VISIBLE)
                    }
                }
            }
        })
    }

    /**
     * Every path must close the loading dialog opened here. Home closes it directly. Series and
     * Movies return after populateRows, which closes it itself. The remaining branch closes it, or
     * leaves that to the posted populateRows.
     */
    private fun selectTab(index: Int) {
        postShowDialog()
        selectedTab = index
        tailItems.clear()
        rowsAdapter.clear()
        // Resets the per-tab state before any rows for the new tab are built.
        reloadPending = false
        refreshPending = false

        // An index past the end of tabNames leaves an empty grid and closes the dialog.
        if (index >= tabNames.size) {
            postDismissDialog()
            return
        }

        val tabName = tabNames.get(index)

        // Tabs that show the banner get the banner-aware key interceptor. The else branch below
        // installs its own interceptor, replacing this one for any tab name other than Home,
        // Series or Movies.
        if ("Live" != tabName) {
            setupKeyInterceptor()
        }

        when (tabName) {
            "Home" -> {
                // On Home, rows are built in this call. The focus request is queued on baseHandler
                // behind the row tasks that populateRows posted.
                if (AppState.homeData != null && !AppState.homeData.getData().isNullOrEmpty()) {
                    populateRows(AppState.homeData.getData())
                }
                postDismissDialog()
                baseHandler.post { binding.gridTitle.requestFocus() }
            }
            "Series" -> {
                if (AppState.seriesData != null && !AppState.seriesData.getData().isNullOrEmpty()) {
                    populateRows(AppState.seriesData.getData())
                    // Returns early because populateRows already closed the dialog.
                    return
                }
                postDismissDialog()
            }
            "Movies" -> {
                if (AppState.moviesData != null && !AppState.moviesData.getData().isNullOrEmpty()) {
                    populateRows(AppState.moviesData.getData())
                    return
                }
                postDismissDialog()
            }
            else -> {
                // The Live tab and any unknown tab have no banner, so the VOD background, panel
                // and banner are hidden. The grid gets 70 pt top padding here, compared with 0 pt
                // in setupBanner, where the banner sits above it.
                binding.ivVodBg.setImageDrawable(null)
                binding.llVodInfo.setVisibility(android.view.View.GONE)
                binding.recommendBanner.setVisibility(android.view.View.GONE)
                binding.gridContent.setPadding(
                    0, AutoSizeUtils.pt2px(requireContext(), 70F),
                    0, AutoSizeUtils.pt2px(requireContext(), 20F)
                )

                // Links the tab strip and the grid directly to each other. setupBanner instead
                // points the tab strip at the banner and clears the grid's tab view.
                binding.gridTitle.setNextView(binding.gridContent)
                binding.gridContent.setTabView(binding.gridTitle)
                // On key press only: DPAD_UP on row 0 reveals the tab strip and consumes the key.
                // DPAD_DOWN is consumed from the third-to-last row on. populateRows always adds
                // two placeholder rows at the end, so with 8 rows, position 5 is the last real row
                // and focus stops there. Any other key returns false and gets default handling.
                binding.gridContent.setOnKeyInterceptListener { event ->
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                            if (binding.gridContent.getSelectedPosition() == 0) {
                                binding.gridTitle.setVisibility(android.view.View.VISIBLE)
                                return@setOnKeyInterceptListener true
                            }
                        }

                        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                            val focusedView = binding.gridContent.getLayoutManager()
                            if (focusedView != null) {
                                val totalItemCount = focusedView.getItemCount()
                                if (binding.gridContent.getSelectedPosition() >= totalItemCount - 3) {
                                    return@setOnKeyInterceptListener true
                                }
                            }
                        }
                    }
                    false
                }

                // The list is captured before the post, and the rows are built on a later turn of
                // baseHandler. The dialog opened at the start of selectTab stays up until
                // populateRows closes it.
                if (AppState.liveData != null && !AppState.liveData.getData().isNullOrEmpty()) {
                    val liveList = AppState.liveData.getData()
                    baseHandler.post {
                        populateRows(liveList)
                    }
                } else {
                    postDismissDialog()
                }
            }
        }
    }

    /**
     * Used on the banner tabs. DPAD_UP on row 0 hides the detail panel, shows the banner and gives
     * it focus, and shows the tab strip. DPAD_DOWN from the third-to-last row on is consumed,
     * which keeps focus off the two trailing placeholder rows.
     */
    private fun setupKeyInterceptor() {
        binding.gridContent.setOnKeyInterceptListener { event ->
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                    if (binding.gridContent.getSelectedPosition() == 0) {
                        binding.llVodInfo.setVisibility(android.view.View.GONE)
                        binding.recommendBanner.setVisibility(android.view.View.VISIBLE)
                        binding.recommendBanner.requestFocus()
                        binding.gridTitle.setVisibility(android.view.View.VISIBLE)
                        return@setOnKeyInterceptListener true
                    }
                }

                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                    val focusedView = binding.gridContent.getLayoutManager()
                    if (focusedView != null) {
                        val totalItemCount = focusedView.getItemCount()
                        if (binding.gridContent.getSelectedPosition() >= totalItemCount - 3) {
                            return@setOnKeyInterceptListener true
                        }
                    }
                }
            }
            false
        }
    }

    /**
     * Turns one tab's data into rows. On Live, entry 0 triggers the favorite, source and
     * sub-category rows. On other tabs, entry 0 becomes the banner plus history rows, and Home
     * also adds the category and favorite rows first. After that, every entry whose type id is 2
     * becomes a VOD row, and entries with other type ids add nothing. On Live, entry 0 also
     * reaches that type check.
     */
    private fun populateRows(recommendPageBeanData: List<RecommendPageBean.DataBean>) {
        postShowDialog()
        // Reads the tab chosen by selectTab, which sets selectedTab before calling this method.
        val tabName = tabNames.get(selectedTab)
        for ((index, dataBean) in recommendPageBeanData.withIndex()) {
            val cid = dataBean.getType_id()

            if ("Live" == tabName) {
                if (0 == index) {
                    // Live rows
                    loadFavoriteRow()
                    loadSourceRows()
                    loadSubCategoryRows()
                }
            } else {
                //Vod
                if (0 == index) {
                    // Carousel banner
                    val dataBeanList = dataBean.getItems()
                    setupBanner(dataBeanList)
                    // Category
                    if ("Home" == tabName) {
                        loadCategoryRows()
                        loadFavoriteRow()
                    }
                    // History + Favorite
                    loadHistoryRows()
                    // Skips the type check, so on banner tabs entry 0 never becomes a VOD row as
                    // well.
                    continue
                }
            }

            when (cid) {
                2 -> {
                    addVodRow(dataBean)
                }
            }
        }

        // Empty placeholder rows
        val mList1 = mutableListOf<RecommendPageBean.DataBean.ItemsBean>()
        mList1.add(RecommendPageBean.DataBean.ItemsBean("Empty_Vod_1"))
        mList1.add(RecommendPageBean.DataBean.ItemsBean("Empty_Vod_2"))
        mList1.add(RecommendPageBean.DataBean.ItemsBean("Empty_Vod_3"))
        mList1.add(RecommendPageBean.DataBean.ItemsBean("Empty_Vod_4"))

        // The same unnamed bean is added twice. With an empty name, addVodRow adds no More or
        // placeholder entries, so each of the two rows holds exactly the four Empty_Vod items.
        val countBean = RecommendPageBean.DataBean()
        countBean.setName("")
        countBean.setItems(mList1)
        addVodRow(countBean)
        addVodRow(countBean)
        // Closes the dialog once every row task has been queued; the rows themselves appear when
        // baseHandler runs those tasks.
        postDismissDialog()
    }

    /**
     * Creates one live row per non-empty channel group, named after its first channel's titletype.
     * Groups whose titletype is one of the three listed names are skipped.
     */
    private fun loadSubCategoryRows() {
        val mSubCategoryList = PlayListManager.getInstance(null).getPlayList()
        val filterSet = listOf(
            "Global Football",
            "Global Basketball",
            "Mixed Games"
        )

        for (subCategory in mSubCategoryList) {
            if (!subCategory.isNullOrEmpty()) {
                if (!filterSet.contains(subCategory[0].titletype)) {
                    val categoryBean = RecommendPageBean.DataBean()
                    categoryBean.setName(subCategory[0].titletype)
                    categoryBean.setItems(ChannelMapper.toItems(subCategory))
                    // A trailing " More " entry is built from the first channel's title, logo, id
                    // and type fields, and is added after the mapped channels.
                    val addItemsBean = RecommendPageBean.DataBean.ItemsBean()
                    addItemsBean.setType(" More ")
                    addItemsBean.setName(subCategory[0].title)
                    addItemsBean.setImage(subCategory[0].logo)
                    addItemsBean.setChannel_number(subCategory[0].id.toInt())
                    addItemsBean.setSub_class_id(subCategory[0].typesf)
                    addItemsBean.setSub_class_name(subCategory[0].titletype)
                    categoryBean.getItems().add(addItemsBean)

                    addLiveRow(categoryBean)
                }
            }
        }
    }

    /**
     * Rows with a null or empty item list are skipped. Named rows get six Empty_Live placeholders
     * after their items. The items are copied into a new list first, so the bean's own list is
     * left unchanged.
     */
    private fun addLiveRow(dataBean: RecommendPageBean.DataBean) {
        if (dataBean.items == null || dataBean.items.isEmpty()) {
            return
        }

        val mList = mutableListOf<RecommendPageBean.DataBean.ItemsBean>()
        mList.addAll(dataBean.items)
        if (!TextUtils.isEmpty(dataBean.name)) {
            mList.add(RecommendPageBean.DataBean.ItemsBean("Empty_Live_1"))
            mList.add(RecommendPageBean.DataBean.ItemsBean("Empty_Live_2"))
            mList.add(RecommendPageBean.DataBean.ItemsBean("Empty_Live_3"))
            mList.add(RecommendPageBean.DataBean.ItemsBean("Empty_Live_4"))
            mList.add(RecommendPageBean.DataBean.ItemsBean("Empty_Live_5"))
            mList.add(RecommendPageBean.DataBean.ItemsBean("Empty_Live_6"))
        }
        // The row is built on baseHandler with the shared livePresenter, so the fragment's channel
        // focus handling applies to it.
        baseHandler.post {
            val listRowAdapter = ArrayObjectAdapter(livePresenter)
            listRowAdapter.addAll(0, mList)
            val header = HeaderItem(dataBean.name)
            val listRow = ListRow(header, listRowAdapter)
            rowsAdapter.add(listRow)
        }
    }

    /**
     * Adds nothing when no favorites are stored. loadItems is read once for the emptiness check
     * and again for the row contents.
     */
    private fun loadFavoriteRow() {
        if (ChannelMapper.loadItems(requireContext()).isEmpty()) {
            return
        }
        val categoryBean = RecommendPageBean.DataBean()
        categoryBean.setName("Live Favorite")
        categoryBean.setItems(ChannelMapper.loadItems(requireContext()))

        addLiveRow(categoryBean)
    }

    /**
     * Builds one match row per source group. Group ids continue from the largest typesf stored in
     * CollectionDbHelper, and channel numbers keep counting across groups. For example, with a
     * stored max of 12, group A of 3 channels gets id 13 and numbers 1 to 3. A skipped group uses
     * neither counter. Group B of 2 channels then gets id 14 and numbers 4 to 5.
     */
    private fun loadSourceRows() {
        if (AppState.sourceMap == null || AppState.sourceMap.isEmpty()) {
            return
        }
        var subCid = CollectionDbHelper.getInstance(getContext()).getMaxTypesf()
        var absoluteIndex = 0
        for ((categoryName, subCategory) in AppState.sourceMap) {
            if (subCategory == null || subCategory.isEmpty()) {
                continue
            }
            // A group whose only entry has the title_en "no match" is treated as empty.
            if (subCategory.size == 1 && "no match" == subCategory[0].title_en) {
                continue
            }
            subCid++
            val subList = mutableListOf<RecommendPageBean.DataBean.ItemsBean>()
            for (channel in subCategory) {
                absoluteIndex++
                val subData = RecommendPageBean.DataBean.ItemsBean()
                subData.setName(channel.title_en)
                subData.setSub_class_name(categoryName)
                subData.setSub_class_id(subCid)
                subData.setChannel_number(absoluteIndex)
                subData.setImage(channel.pic)
                subList.add(subData)
            }

            val subDataBean = RecommendPageBean.DataBean()
            subDataBean.setName(categoryName)
            subDataBean.setItems(subList)

            val mList2 = mutableListOf<RecommendPageBean.DataBean.ItemsBean>()
            mList2.addAll(subDataBean.items)
            // Same placeholder rule as addLiveRow: a named row gets six Empty_Live entries. Each
            // row here gets a new MatchPresenter instead of the shared livePresenter.
            if (!TextUtils.isEmpty(subDataBean.name)) {
                mList2.add(RecommendPageBean.DataBean.ItemsBean("Empty_Live_1"))
                mList2.add(RecommendPageBean.DataBean.ItemsBean("Empty_Live_2"))
                mList2.add(RecommendPageBean.DataBean.ItemsBean("Empty_Live_3"))
                mList2.add(RecommendPageBean.DataBean.ItemsBean("Empty_Live_4"))
                mList2.add(RecommendPageBean.DataBean.ItemsBean("Empty_Live_5"))
                mList2.add(RecommendPageBean.DataBean.ItemsBean("Empty_Live_6"))
            }
            baseHandler.post {
                val listRowAdapter = ArrayObjectAdapter(MatchPresenter())
                listRowAdapter.addAll(0, mList2)

                val header = HeaderItem(subDataBean.name)
                val listRow = ListRow(header, listRowAdapter)
                rowsAdapter.add(listRow)
            }
        }
    }

    /**
     * 设置首页轮播图
     */
    private fun setupBanner(b: List<RecommendPageBean.DataBean.ItemsBean>) {
        // Puts the banner at the top of the grid: it is shown, the detail panel is hidden, the
        // grid's top padding is removed, the tab strip's next view becomes the banner, and the
        // grid's tab view is cleared.
        binding.recommendBanner.setVisibility(android.view.View.VISIBLE)
        binding.llVodInfo.setVisibility(android.view.View.GONE)
        binding.gridContent.setPadding(
            0, AutoSizeUtils.pt2px(requireContext(), 0F),
            0, AutoSizeUtils.pt2px(requireContext(), 20F)
        )
        binding.gridTitle.setNextView(binding.recommendBanner)
        binding.gridContent.setTabView(null)

        binding.recommendBanner.setData(
            R.layout.item_big_recommend,
            b,
            null
        )
        // Binds each banner page. Each findViewById carries !!, so item_big_recommend must contain
        // every one of these ids.
        binding.recommendBanner.setAdapter(BGABanner.Adapter<ConstraintLayout, RecommendPageBean.DataBean.ItemsBean> { banner, layout, `object`, position ->
            if (`object` != null) {
                val recommendLogo = layout.findViewById<ImageView>(R.id.recommend_iv_logo)!!
                val recommendTvVodName = layout.findViewById<TextView>(R.id.recommend_tv_vodName)!!
                val recommendTvVodTime = layout.findViewById<TextView>(R.id.recommend_tv_vodTime)!!
                val recommendTvVodDesc = layout.findViewById<TextView>(R.id.recommend_tv_vodDesc)!!
                val recommendBtnMoreDetail =
                    layout.findViewById<Button>(R.id.recommend_btn_moreDetail)!!
                val recommendRbRating =
                    layout.findViewById<SimpleRatingBar>(R.id.recommend_rb_rating)!!

                val drawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(
                    requireContext(),
                    R.drawable.selector_btn_more_detail
                )
                // setCompoundDrawables draws a drawable using its bounds, so the icon is first
                // given a 16 by 16 pt size and 10 pt padding from the text.
                if (drawable != null) {
                    drawable.setBounds(
                        0,
                        0,
                        AutoSizeUtils.pt2px(requireContext(), 16f),
                        AutoSizeUtils.pt2px(requireContext(), 16f)
                    )
                    recommendBtnMoreDetail.setCompoundDrawables(drawable, null, null, null)
                    recommendBtnMoreDetail.setCompoundDrawablePadding(
                        AutoSizeUtils.pt2px(requireContext(), 10f)
                    )
                }
                // Focusing the More Detail button switches the background to that page's slide
                // image.
                recommendBtnMoreDetail.setOnFocusChangeListener({ view, hasFocus ->
                    if (hasFocus) {
                        loadBackground(`object`.getVod_pic_slide())
                    }
                })

                // An empty rating counts as "0.0", and the value is halved for the rating bar; for
                // example, "7.4" shows as 3.7.
                val vod_tmdb_rating = if (TextUtils.isEmpty(`object`.getVod_tmdb_rating())) {
                    "0.0"
                } else {
                    `object`.getVod_tmdb_rating()
                }
                recommendRbRating.setVisibility(android.view.View.VISIBLE)
                recommendRbRating.setRating(vod_tmdb_rating.toFloat() / 2)
                recommendTvVodDesc.setText(`object`.getVod_content())
                recommendTvVodDesc.setVisibility(android.view.View.VISIBLE)

                // The activity is started from the application context, which needs
                // FLAG_ACTIVITY_NEW_TASK. The first season URL, ids, name and vod_multiple are
                // passed as extras.
                recommendBtnMoreDetail.setOnClickListener({
                    val intent = Intent()
                        .setClass(ToastHelper.appContext, VodInfoHboActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("url", `object`.get_links().getSeason_url().get(0))
                    bundle.putString("id", `object`.getVod_id().toString())
                    bundle.putString("Aid", `object`.getVod_cid().toString())
                    bundle.putString("name", `object`.getVod_name())
                    bundle.putInt(
                        "vod_multiple",
                        `object`.getVod_multiple().toInt()
                    )
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.putExtras(bundle)
                    ToastHelper.appContext.startActivity(intent)
                })
                // Action 0 is ACTION_DOWN, and key codes 19, 20 and 21 are DPAD up, down and left.
                // Up sends focus to the tab strip. Down swaps the banner for the detail panel and
                // hides the tab strip. Left posts "focusLeftView" only from the first page; on
                // other pages it returns false, leaving the key to the banner.
                recommendBtnMoreDetail.setOnKeyListener({ view, keyCode, event ->
                    val action = event.getAction()
                    if (action == 0) {
                        when (keyCode) {
                            19 -> {
                                binding.gridTitle.requestFocus()
                                return@setOnKeyListener true
                            }
                            20 -> {
                                binding.recommendBanner.setVisibility(android.view.View.GONE)
                                binding.llVodInfo.setVisibility(android.view.View.VISIBLE)
                                binding.gridTitle.setVisibility(android.view.View.GONE)
                                return@setOnKeyListener true
                            }
                            21 -> {
                                if (position == 0) {
                                    EventBus.getDefault().post(
                                        EventBean<Any?>("focusLeftView")
                                    )
                                    return@setOnKeyListener true
                                }
                            }
                            else -> {}
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        val changeBounds = ChangeBounds()
                        changeBounds.setDuration(200)
                        changeBounds.setInterpolator(AccelerateDecelerateInterpolator())
                        TransitionManager.beginDelayedTransition(
                            binding.root,
                            changeBounds
                        )
                        binding.recommendBanner.requestLayout()
                        binding.gridTitle.setVisibility(android.view.View.VISIBLE)
                        return@setOnKeyListener true
                    }
                    false
                })

                // For cid 1, an empty or "0" length shows nothing, and "2:15" becomes "2h15min".
                // Any other cid shows the total count, such as "3 Season".
                val vod_time = if (`object`.getVod_cid() == 1) {
                    if (TextUtils.isEmpty(`object`.getVod_length()) || "0" == `object`.getVod_length()) {
                        ""
                    } else {
                        if (`object`.getVod_length().contains(":")) {
                            `object`.getVod_length().replace(":", "h") + "min"
                        } else {
                            `object`.getVod_length()
                        }
                    }
                } else {
                    `object`.getVod_total().toString() + " Season"
                }

                // The year is printed as-is here, even when it is 0, unlike the panel binders,
                // which blank a year of 0 or less.
                recommendTvVodTime.setText(
                    "${`object`.getVod_year()}  $vod_time  ${`object`.getVod_type()}"
                )
                recommendTvVodName.setText(`object`.getVod_name())
                // Without a logo, only the name shows. With one, both show while it loads: success
                // hides the name and failure hides the logo. Returning false lets Glide go on to
                // set the result on the target.
                if (TextUtils.isEmpty(`object`.getVod_logo())) {
                    recommendLogo.setVisibility(android.view.View.GONE)
                    recommendTvVodName.setVisibility(android.view.View.VISIBLE)
                } else {
                    recommendLogo.setVisibility(android.view.View.VISIBLE)
                    recommendTvVodName.setVisibility(android.view.View.VISIBLE)
                    Glide.with(MyApp.getInstance().getApplicationContext())
                        .load(`object`.getVod_logo())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .listener(object : RequestListener<Drawable> {
                            override fun onLoadFailed(
                                glideException: GlideException?,
                                model: Any?,
                                target: Target<Drawable>,
                                isFirstResource: Boolean
                            ): Boolean {
                                // 加载失败
                                recommendLogo.setVisibility(android.view.View.GONE)
                                return false
                            }

                            override fun onResourceReady(
                                drawable: Drawable,
                                model: Any,
                                target: Target<Drawable>?,
                                dataSource: DataSource,
                                isFirstResource: Boolean
                            ): Boolean {
                                // 加载成功
                                recommendTvVodName.setVisibility(android.view.View.GONE)
                                return false
                            }
                        })
                        .dontTransform()
                        .into(recommendLogo)
                }
            }
        })
        // Only page selection is handled. When the banner is hidden, page changes leave alone the
        // background set by row focus.
        binding.recommendBanner.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(value: Int) {
            }

            override fun onPageSelected(position: Int) {
                if (binding.recommendBanner.getVisibility() != android.view.View.VISIBLE) {
                    return
                }
                // Indexes the same list given to setData, taking the page position as a position
                // in that list.
                loadBackground(b.get(position).getVod_pic_slide())
            }
        })
        // Loads the first page's background right away, but only when the list is non-empty and
        // that page has a slide image.
        if (!b.isEmpty()) {
            if (b.get(0).getVod_pic_slide() != null) {
                loadBackground(b.get(0).getVod_pic_slide())
            }
        }
    }

    /**
     * Rows with no items are skipped. A named row gets a "More_Vod" entry, carrying the row name
     * as its type and the first item's cid, followed by four Empty_Vod placeholders. For example,
     * 10 items become 15 entries.
     */
    private fun addVodRow(dataBean: RecommendPageBean.DataBean) {
        if (dataBean.items == null || dataBean.items.isEmpty()) {
            return
        }

        val mList = mutableListOf<RecommendPageBean.DataBean.ItemsBean>()
        mList.addAll(dataBean.items)
        if (!TextUtils.isEmpty(dataBean.name)) {
            val moreVod = RecommendPageBean.DataBean.ItemsBean()
            moreVod.setVod_name("More_Vod")
            moreVod.setVod_type(dataBean.getName())
            moreVod.setVod_cid(mList.get(0).getVod_cid())
            mList.add(moreVod)

            mList.add(RecommendPageBean.DataBean.ItemsBean("Empty_Vod_1"))
            mList.add(RecommendPageBean.DataBean.ItemsBean("Empty_Vod_2"))
            mList.add(RecommendPageBean.DataBean.ItemsBean("Empty_Vod_3"))
            mList.add(RecommendPageBean.DataBean.ItemsBean("Empty_Vod_4"))
        }
        baseHandler.post {
            val listRow = ArrayObjectAdapter(vodPresenter)
            listRow.addAll(0, mList)
            val header = HeaderItem(dataBean.name)
            val listRowAdapter = ListRow(header, listRow)
            rowsAdapter.add(listRowAdapter)
        }
    }

    /**
     * One presenter shared by every VOD row. It handles focus on both item bean types. Exceptions
     * are printed and not rethrown, so a bad item does not break focus moves.
     */
    private val vodPresenter = VodPresenter2().setListener(object : VodPresenter2.VodActionListener {
        override fun onClick(view: View?) {
        }

        override fun onItemFocusChanged(view: View?, hasBeenFocused: Boolean, item: RecommendPageBean.DataBean.ItemsBean) {
            if (hasBeenFocused) {
                try {
                    loadBackground(item.getVod_pic_slide())
                    bindItemDetail(item)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }

        override fun onVodFocusChanged(view: android.view.View?, hasBeenFocused: Boolean, item: HomeVodItemBean) {
            if (hasBeenFocused) {
                try {
                    loadBackground(item.vod_pic_slide)
                    bindVodDetail(item)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }
    })

    /**
     * Shared by both the History and the Favorite rows; focus on a record updates the background
     * and fills the panel through bindVodDetail.
     */
    private val historyPresenter = VodRecordPresenter().setListener(object : VodRecordPresenter.OnVodRecordListener {
        override fun onClick(view: View?) {
        }

        override fun onItemFocus(view: View?, hasBeenFocused: Boolean, item: HomeVodItemBean) {
            if (hasBeenFocused) {
                try {
                    loadBackground(item.getVod_pic_slide())
                    bindVodDetail(item)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }
    })

    /**
     * A first argument of 0 fills the history list and 1 fills the favorite list. Movies passes 1
     * as the second argument, Series passes 2, and every other tab merges 1 then 2.
     */
    private fun loadHistoryRows() {
        val historyMovieList: MutableList<HomeVodItemBean> = ArrayList<HomeVodItemBean>()
        val favoriteMovieList: MutableList<HomeVodItemBean> = ArrayList<HomeVodItemBean>()

        // 加载历史播放记录
        val currentTab = tabNames.get(selectedTab)
        if ("Movies" == currentTab) {
            historyMovieList.addAll(PlaybackIndex.getRecordList(requireContext(), 0, 1))
            favoriteMovieList.addAll(PlaybackIndex.getRecordList(requireContext(), 1, 1))
        } else if ("Series" == currentTab) {
            historyMovieList.addAll(PlaybackIndex.getRecordList(requireContext(), 0, 2))
            favoriteMovieList.addAll(PlaybackIndex.getRecordList(requireContext(), 1, 2))
        } else {
            historyMovieList.addAll(PlaybackIndex.getRecordList(requireContext(), 0, 1))
            historyMovieList.addAll(PlaybackIndex.getRecordList(requireContext(), 0, 2))
            favoriteMovieList.addAll(PlaybackIndex.getRecordList(requireContext(), 1, 1))
            favoriteMovieList.addAll(PlaybackIndex.getRecordList(requireContext(), 1, 2))
        }

        // An empty list adds no row. Otherwise a "History_Vod" marker and four Empty_Vod
        // placeholders follow the records.
        if (!historyMovieList.isEmpty()) {
            val checkBean1 = HomeVodItemBean()
            checkBean1.setVod_name("History_Vod")
            historyMovieList.add(checkBean1)

            historyMovieList.add(HomeVodItemBean("Empty_Vod_1"))
            historyMovieList.add(HomeVodItemBean("Empty_Vod_2"))
            historyMovieList.add(HomeVodItemBean("Empty_Vod_3"))
            historyMovieList.add(HomeVodItemBean("Empty_Vod_4"))

            baseHandler.post {
                val recordRow = ArrayObjectAdapter(historyPresenter)
                recordRow.addAll(0, historyMovieList)

                // 添加到UI
                val header = HeaderItem(
                    this.resources.getString(R.string.History)
                )
                val listRowAdapter = ListRow(header, recordRow)
                rowsAdapter.add(listRowAdapter)
            }
        }

        // Same layout as the history row, with a "Favorite_Vod" marker; the header text comes from
        // a string resource.
        if (!favoriteMovieList.isEmpty()) {
            val checkBean2 = HomeVodItemBean()
            checkBean2.setVod_name("Favorite_Vod")
            favoriteMovieList.add(checkBean2)

            favoriteMovieList.add(HomeVodItemBean("Empty_Vod_1"))
            favoriteMovieList.add(HomeVodItemBean("Empty_Vod_2"))
            favoriteMovieList.add(HomeVodItemBean("Empty_Vod_3"))
            favoriteMovieList.add(HomeVodItemBean("Empty_Vod_4"))

            baseHandler.post {
                val recordRow = ArrayObjectAdapter(historyPresenter)
                recordRow.addAll(0, favoriteMovieList)

                // 添加到UI
                val header = HeaderItem(
                    this.resources.getString(R.string.favorite)
                )
                val listRowAdapter = ListRow(header, recordRow)
                rowsAdapter.add(listRowAdapter)
            }
        }
    }

    /**
     * Focusing a category entry fills the panel, then hides the time and rating that
     * bindItemDetail had just shown. On tab 0 it also sets a fixed background. A null bean fails
     * at !! and is caught and printed.
     */
    private val categoryPresenter = EntryPresenter()
        .setListener { view: View?, hasFocus: Boolean, bean: RecommendPageBean.DataBean.ItemsBean? ->
            if (hasFocus) {
                try {
                    //设置背景和描述
                    if (selectedTab == 0) {
                        binding.ivVodBg.setImageResource(R.drawable.ic_home_live_bg)
                    }
                    bindItemDetail(bean!!)
                    binding.tvVodTime.setVisibility(View.GONE)
                    binding.rbRating.setVisibility(View.GONE)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }

    /**
     * Fixed entry row whose vod_logo keys start with "custom_"; bindItemDetail maps these keys to
     * local drawables instead of URLs.
     */
    private fun loadCategoryRows() {
        val live = RecommendPageBean.DataBean.ItemsBean("Live")
        live.setVod_logo("custom_live")
        val movies = RecommendPageBean.DataBean.ItemsBean("Movies")
        movies.setVod_logo("custom_movies")
        val series = RecommendPageBean.DataBean.ItemsBean("Series")
        series.setVod_logo("custom_series")
        val history = RecommendPageBean.DataBean.ItemsBean("History")
        history.setVod_logo("custom_history")
        val categoryList = mutableListOf<RecommendPageBean.DataBean.ItemsBean>()
        categoryList.add(live)
        categoryList.add(movies)
        categoryList.add(series)
        categoryList.add(history)

        // The Free TV entry is added only when buildVariant, converted to Short and then Int,
        // equals 111.
        if (111 == AppState.buildVariant.toShort().toInt()) {
            val freeTV = RecommendPageBean.DataBean.ItemsBean("Free TV")
            freeTV.setVod_logo("custom_free_tv")
            categoryList.add(freeTV)
        }

        val categoryBean = RecommendPageBean.DataBean()
        categoryBean.setName("Category Portal")
        categoryBean.setItems(categoryList)

        // The name is always non-empty here, so three Empty_Live placeholders are added. setItems
        // was given this same list, so the bean sees them as well.
        if (!TextUtils.isEmpty(categoryBean.name)) {
            categoryList.add(RecommendPageBean.DataBean.ItemsBean("Empty_Live_1"))
            categoryList.add(RecommendPageBean.DataBean.ItemsBean("Empty_Live_2"))
            categoryList.add(RecommendPageBean.DataBean.ItemsBean("Empty_Live_3"))
        }

        baseHandler.post {
            val listRowAdapter = ArrayObjectAdapter(categoryPresenter)
            listRowAdapter.addAll(0, categoryList)
            val header = HeaderItem(categoryBean.name)
            val listRow = ListRow(header, listRowAdapter)
            rowsAdapter.add(listRow)
        }
    }

    /**
     * Channel focus follows the category rule: on tab 0 it sets a fixed background, fills the
     * panel through bindItemDetail, then hides the time and rating.
     */
    private val livePresenter = ChannelPresenter()
        .setListener(object : ChannelPresenter.ChannelActionListener {
        override fun onClick(view: View?) {
        }

        override fun onChannelFocusChanged(view: View?, hasBeenFocused: Boolean, recommendBean: RecommendPageBean.DataBean.ItemsBean) {
            if (hasBeenFocused) {
                try {
                    //加载背景图
                    if (selectedTab == 0) {
                        binding.ivVodBg.setImageResource(R.drawable.ic_home_live_bg)
                    }

                    bindItemDetail(recommendBean)
                    binding.tvVodTime.setVisibility(View.GONE)
                    binding.rbRating.setVisibility(View.GONE)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }
    })

    /**
     * Fills the detail panel from a HomeVodItemBean, using empty text for a null name or content.
     * It leaves the visibility of tvVodTime and rbRating as the last binding set it.
     */
    private fun bindVodDetail(item: HomeVodItemBean) {
        binding.tvVodName.setText(item.vod_name ?: "")
        binding.tvVodDesc.setText(item.vod_content ?: "")
        val vod_time = if (item.getVod_cid() == 1) {
            if (TextUtils.isEmpty(item.getVod_length()) || "0" == item.getVod_length()) {
                ""
            } else {
                if (item.getVod_length().contains(":")) {
                    item.getVod_length().replace(":", "h") + "min"
                } else {
                    item.getVod_length()
                }
            }
        } else {
            item.getVod_total().toString() + " Season"
        }

        // A year of 0 or less is blanked. For example, 2019 with length "1:50" and type "Action"
        // gives "2019  1h50min  Action".
        binding.tvVodTime.setText(
            "${if (item.getVod_year() > 0) item.getVod_year() else ""}  $vod_time  ${item.vod_type ?: ""}"
        )

        // Same logo rule as the banner: during loading both logo and name show, then one of them
        // is hidden by the Glide result.
        if (TextUtils.isEmpty(item.getVod_logo())) {
            binding.ivLogo.setVisibility(android.view.View.GONE)
            binding.tvVodName.setVisibility(android.view.View.VISIBLE)
        } else {
            binding.ivLogo.setVisibility(android.view.View.VISIBLE)
            binding.tvVodName.setVisibility(android.view.View.VISIBLE)

            Glide.with(MyApp.getInstance().getApplicationContext())
                .load(item.getVod_logo()).listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    glideException: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    // 加载失败
                    binding.ivLogo.setVisibility(android.view.View.GONE)
                    return false
                }

                override fun onResourceReady(
                    drawable: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    //加载成功
                    binding.tvVodName.setVisibility(android.view.View.GONE)
                    return false
                }
            }).dontTransform()
                .into(binding.ivLogo)
        }
    }

    /**
     * Loads into ivVodBg with full disk caching and fades it in from transparent over 800 ms. A
     * failure also hides the panel logo and shows the name. requireContext throws
     * IllegalStateException when the fragment is detached, and the catch prints that.
     */
    private fun loadBackground(url: String) {
        try {
            Glide.with(requireContext())
                .load(url).diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontTransform()
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        glideException: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // 加载失败
                        binding.ivLogo.setVisibility(View.GONE)
                        binding.tvVodName.setVisibility(View.VISIBLE)
                        return false // 返回false让Glide继续处理异常
                    }

                    override fun onResourceReady(
                        drawable: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // 加载成功
                        val alphaAnimation = AlphaAnimation(0.0f, 1.0f)
                        alphaAnimation.duration = 800
                        binding.ivVodBg.startAnimation(alphaAnimation)
                        return false // 返回false让Glide继续处理资源
                    }
                })
                .into(binding.ivVodBg)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A nested class with no fragment reference. On each selection it clears the activated state
     * of tv_main_title in every attached child, then activates the selected child's title, so one
     * visible title stays activated.
     */
    private class TitleSelectedListener : OnChildViewHolderSelectedListener() {
        override fun onChildViewHolderSelected(
            parent: RecyclerView?,
            child: RecyclerView.ViewHolder?,
            position: Int,
            subposition: Int
        ) {
            super.onChildViewHolderSelected(parent, child, position, subposition)
            if (parent != null) {
                for (i in 0 until parent.childCount) {
                    parent.getChildAt(i).findViewById<View>(R.id.tv_main_title)?.setActivated(false)
                }
            }
            val titleView = child?.itemView?.findViewById<View>(R.id.tv_main_title)
            titleView?.setActivated(true)
        }
    }

    /**
     * Fills the panel from an ItemsBean. Rating and length follow the banner's rules, and time and
     * rating are made visible. The old logo is cleared first so it does not show while the new one
     * loads.
     */
    private fun bindItemDetail(bean: RecommendPageBean.DataBean.ItemsBean) {
        val rating = if (TextUtils.isEmpty(bean.getVod_tmdb_rating())) {
            "0.0"
        } else {
            bean.getVod_tmdb_rating()
        }
        binding.tvVodTime.setVisibility(View.VISIBLE)
        binding.rbRating.setVisibility(View.VISIBLE)
        binding.rbRating.setRating(rating.toFloat() / 2)
        val vod_time = if (bean.getVod_cid() == 1) {
            if (TextUtils.isEmpty(bean.getVod_length()) || "0" == bean.getVod_length()) {
                ""
            } else {
                if (bean.getVod_length().contains(":")) {
                    bean.getVod_length().replace(":", "h") + "min"
                } else {
                    bean.getVod_length()
                }
            }
        } else {
            bean.getVod_total().toString() + " Season"
        }
        binding.tvVodName.setText(bean.getVod_name() ?: "")
        binding.tvVodDesc.setText(bean.getVod_content() ?: "")
        binding.tvVodTime.setText(
            "${if (bean.getVod_year() > 0) bean.getVod_year() else ""}  $vod_time  ${bean.getVod_type() ?: ""}"
        )
        binding.ivLogo.setImageDrawable(null)
        // Keys starting with "custom_" resolve to bundled drawables. Any other non-empty logo,
        // including an unmatched key, leaves res null and is loaded by Glide as a URL.
        if (TextUtils.isEmpty(bean.getVod_logo())) {
            binding.ivLogo.setVisibility(View.GONE)
            binding.tvVodName.setVisibility(View.VISIBLE)
        } else {
            var res: Drawable? = null
            when (bean.getVod_logo()) {
                "custom_live" -> res = ContextCompat.getDrawable(requireContext(), R.drawable.ic_logo_live)
                "custom_free_tv" -> res =
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_logo_free_tv)
                "custom_history" -> res =
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_logo_history)
                "custom_movies" -> res =
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_logo_movies)
                "custom_series" -> res =
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_logo_series)
            }

            binding.ivLogo.setVisibility(View.VISIBLE)
            binding.tvVodName.setVisibility(View.VISIBLE)

            Glide.with(MyApp.getInstance().getApplicationContext())
                .load(if (res == null) bean.getVod_logo() else res)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        glideException: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // 加载失败
                        binding.tvVodName.setVisibility(android.view.View.VISIBLE)
                        binding.ivLogo.setVisibility(android.view.View.GONE)
                        return false
                    }

                    override fun onResourceReady(
                        drawable: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        //加载成功
                        binding.tvVodName.setVisibility(android.view.View.GONE)
                        return false
                    }
                }).dontTransform()
                .into(binding.ivLogo)
        }
    }
}
