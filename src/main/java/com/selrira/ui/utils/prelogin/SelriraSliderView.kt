/*
 * Shows advertising tiles in a horizontal carousel with a page indicator laid over it, and falls
 * back to a background drawable when there is nothing to show. setup builds an AdvertisingLoader
 * from KsAppConfigManager settings, stores it as the data manager and starts a load. The loader's
 * callback calls setAdapter on success or showEmpty on failure. setAdapter picks the tile list and
 * hands it to setData, which shows the content, creates the adapter once and starts auto
 * scrolling. Auto scrolling is one delayed SCROLL_WHAT message on SliderHandler, which advances a
 * slide and posts the next message; stopAutoScroll and showEmpty remove it.
 */
package com.selrira.ui.utils.prelogin

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.selrira.ui.Color2
import com.selrira.ui.Dimens
import com.selrira.ui.DrawableIds
import com.selrira.ui.format.CommonUtils
import com.selrira.ui.utils.appconfig.KsAppConfigManager
import com.selrira.ui.utils.extensions.getAvailableLanguages
import com.selrira.ui.utils.extensions.gone
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.utils.extensions.logWarning
import com.selrira.ui.utils.extensions.runOnUiThread
import com.selrira.ui.utils.extensions.visible
import com.selrira.ui.utils.prelogin.advertising.AdvertisingLoader
import com.selrira.ui.utils.prelogin.advertising.adapter.AdvertisingAdapter
import com.selrira.ui.utils.prelogin.advertising.adapter.AdvertisingClickListener
import com.selrira.ui.utils.prelogin.data.carousellayout.CarouselLayoutManager
import com.selrira.ui.utils.prelogin.data.carousellayout.CarouselScrollListener
import com.selrira.ui.utils.prelogin.data.carousellayout.ScaleTransformer
import com.selrira.ui.utils.prelogin.data.model.AdvertisingModel
import com.selrira.ui.utils.prelogin.data.model.AdvertisingResult
import com.selrira.ui.utils.prelogin.data.model.AdvertisingCallback
import com.selrira.ui.utils.prelogin.indicator.animation.type.AnimationType
import com.selrira.ui.utils.prelogin.pageindicator.PageIndicatorView
import com.selrira.ui.utils.widgets.recylerview.KsRecyclerView
import com.selrira.ui.views.KsFrameLayout

/**
 * Carousel of advertising tiles with a page indicator and optional auto scrolling.
 **/

class SelriraSliderView(
    context: Context,
    attrs: AttributeSet?
) : KsFrameLayout(context, attrs) {

    /**
     * Message code used to post, remove and recognise auto-scroll messages, here and in
     * SliderHandler.handleMessage.
     */
    companion object {
        @JvmStatic
        var SCROLL_WHAT: Int = 0
    }

    /**
     * Delay in milliseconds between auto-scroll steps, passed to sendEmptyMessageDelayed; the
     * default gives one slide every 5 seconds.
     */
    private var interval: Long = 5000

    /**
     * Created in initialize during construction, so scheduleAutoScroll and stopAutoScroll can use
     * it from then on.
     */
    private lateinit var handler: SliderHandler
    /**
     * Adapter position of the visible tile, written by the layout manager's position listener and
     * by advanceSlide, so auto scroll continues from wherever the user swiped to.
     */
    private var currentPosition: Int = 0

    private var dataManager: AdvertisingLoader? = null

    /**
     * Read only by setData and resetAutoScroll; scheduleAutoScroll and SliderHandler do not check
     * it.
     */
    private var autoScrollEnabled = !CommonUtils.isEspressoRunning()

    /**
     * Applied as the view background at start and by showEmpty; showContent clears it.
     */
    private var emptyImageResId = DrawableIds.bg_default_slider_banner
    /**
     * While true, showEmpty only logs and resetAutoScroll does not reschedule; showContent sets it
     * back to false.
     */
    private var emptyStateShown = false

    /**
     * Must stay declared above the init block, because initViews registers it on the carousel.
     */
    private val carouselScrollListener = CarouselScrollListener()

    /**
     * Runs inside the constructor, so the lateinit views declared further down are assigned before
     * any public method can be called.
     */
    init {
        initialize(context)
    }

//region Initialization
    private fun initViews(context: Context) {
        // Starts INVISIBLE; showContent makes it visible once tiles arrive.
        recyclerView = KsRecyclerView(context).apply {
            val carouselLayoutManager = CarouselLayoutManager(RecyclerView.HORIZONTAL, true)
            carouselLayoutManager.apply {
                setOnPositionChangedListener { position ->
                    currentPosition = position
                    // The modulo maps the adapter position onto an indicator dot: with 3 real
                    // items, position 7 selects dot 1. advertisingAdapter must already exist,
                    // which setData ensures before any data is shown.
                    pageIndicatorView.selection = position % advertisingAdapter.getRealItemCount()
                }
            }

            layoutManager = carouselLayoutManager

            // Must come after the layout manager is assigned, because the helper returns early
            // unless it finds a CarouselLayoutManager.
            setupLayoutManagerPostLayout(this)

            setHasFixedSize(true)
            visibility = View.INVISIBLE
        }

        pageIndicatorView = PageIndicatorView(context).apply {
            setPadding(6)
            radius = 3
            strokeWidth = 1
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // Pins the indicator to the bottom centre, over the carousel; the margins are in
                // pixels.
                gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                setMargins(
                    0,
                    4,
                    0,
                    16
                )
            }
            animationType = AnimationType.FILL
            isDynamicCount = true
            isInteractiveAnimation = true
            selectedColor = ContextCompat.getColor(context, Color2.color_page_indicator_selected)
            unselectedColor = ContextCompat.getColor(context, Color2.color_page_indicator_unselected)
            visibility = View.INVISIBLE
        }

        // The indicator is added second, so the FrameLayout draws it on top of the carousel.
        addView(recyclerView)
        addView(pageIndicatorView)

        // The empty drawable shows until showContent clears the background.
        setBackgroundResource(emptyImageResId)
    }

    lateinit var recyclerView: KsRecyclerView
    /**
     * Created lazily by setData; the other methods check isInitialized before touching it.
     */
    lateinit var advertisingAdapter: AdvertisingAdapter

    lateinit var imageViewEmpty: ImageView
    lateinit var pageIndicatorView: PageIndicatorView

    private fun initialize(context: Context) {
        if (!::handler.isInitialized) {
            handler = SliderHandler(this)
        }
        initViews(context)
    }
//endregion

//region Interface methods
    private fun resetAutoScroll() {
        logDebug("", "resetAutoScroll", "SelriraSliderView")

        // Removing first leaves at most one pending message. A new one is posted only when auto
        // scroll is enabled and the empty state is not showing.
        stopAutoScroll()
        if (autoScrollEnabled && !emptyStateShown) {
            scheduleAutoScroll()
        }
    }

    /**
     * Does nothing until both views exist and the recycler has an adapter. A position past the end
     * wraps to the first tile: with 3 items, position 5 scrolls to 0.
     */
    private fun scrollToPosition(position: Int) {
        if (::recyclerView.isInitialized && ::pageIndicatorView.isInitialized) {
            val adapter = recyclerView.adapter

            if (adapter != null) {
                if (adapter.itemCount > position) {
                    recyclerView.smoothScrollToPosition(position)
                } else {
                    recyclerView.smoothScrollToPosition(0)
                }
            }
        }
    }

    /**
     * A null or empty list leads to showEmpty. Otherwise the adapter is created only on the first
     * call, bound to that call's listener. Later calls reuse it, set the indicator count and pass
     * a mutable copy of the list.
     */
    private fun setData(listener: AdvertisingClickListener<AdvertisingModel.AdvertisingEntity>, data: List<AdvertisingModel.AdvertisingEntity>?) {
        if ((if (data == null) 0 else data.size) > 0) {
            showContent()

            if (!::advertisingAdapter.isInitialized) {
                advertisingAdapter = AdvertisingAdapter(listener)
                recyclerView.adapter = advertisingAdapter
            }

            if (data != null) {
                pageIndicatorView.count = data.size
                advertisingAdapter.updateItems(data.toMutableList())
            }

            // Replaces any pending auto-scroll message, which restarts the full interval.
            if (autoScrollEnabled) {
                scheduleAutoScroll()
            }
        } else {
            logError("Data was null or empty", "setData", "SelriraSliderView")
            showEmpty()
        }
    }
//endregion

//region Data
    fun loadAdvertisingData() {
        // Requires setupDataManager (or setup) to have run first; otherwise it logs and returns.
        logDebug("Called", "loadAdvertisingData", "SelriraSliderView")

        if (dataManager == null) {
            logError("Data Manager is null", "loadAdvertisingData", "SelriraSliderView")
            return
        }

        fetchAdvertisements()
    }

    fun fetchAdvertisements() {
        dataManager?.let {
            // Skips the call while the loader reports a request in flight, so repeated calls do
            // not start overlapping loads.
            if (!it.isRequestInProgress()) {
                logDebug("Advertisements are being fetched", "onActivityResume", "SelriraSliderView")
                it.loadAdvertisements()
            } else {
                logWarning("There is ongoing request", "onActivityResume", "SelriraSliderView")
            }

        } ?: run {
            logWarning("Data Manager was null", "onActivityResume", "SelriraSliderView")
        }
    }
//endregion

//region Public methods

    fun advanceSlide() {
        // Returns without moving until setData has created the adapter.
        if (!::advertisingAdapter.isInitialized) {
            return
        }

        // With 0 or 1 items there is nothing to advance to.
        if (advertisingAdapter.itemCount <= 1) {
            return
        }
        // Moves forward one tile and wraps at the end: with 4 items, position 3 becomes 4, then 0.
        currentPosition++
        if (currentPosition < 0) {
            currentPosition = advertisingAdapter.itemCount - 1
        } else if (currentPosition == advertisingAdapter.itemCount) {
            currentPosition = 0
        }

        scrollToPosition(currentPosition)
    }

    fun scheduleAutoScroll() {
        // Remove-then-send keeps a single pending message. Neither autoScrollEnabled nor
        // emptyStateShown is checked here.
        handler.apply {
            removeMessages(SCROLL_WHAT)
            sendEmptyMessageDelayed(SCROLL_WHAT, interval)
        }
    }

    fun setAdapter(model: AdvertisingModel?, clickListener: AdvertisingClickListener<AdvertisingModel.AdvertisingEntity>) {
        logDebug("Called", "setAdapter", "SelriraSliderView")

        // A null model or a missing data manager leads to showEmpty.
        if (model != null) {
            if (dataManager != null) {
                // A model already held by the loader, for example one passed to setup, takes
                // precedence over the argument. Its tiles are used with null entries removed.
                dataManager!!.getAdvertisingModel()?.let { customModel ->
                    logDebug("Setting custom model", "setAdapter", "SelriraSliderView")
                    setData(clickListener, customModel.tiles?.filterNotNull())
                } ?: run {
                    logDebug("Starting to wrap urls", "setAdapter", "SelriraSliderView")
                    // Otherwise the loader's filterValidUrls builds the entities from the given
                    // model.
                    val wrappedUrls: List<AdvertisingModel.AdvertisingEntity>? = dataManager?.filterValidUrls(model)
                    setData(clickListener, wrappedUrls)
                }
                // Returning here skips the showEmpty fallback below.
                return
            }
        }
        logError("result or data manager is null, showEmpty called", "setAdapter", "SelriraSliderView")
        showEmpty()
    }

    fun setupWithListener(context: Context, itemClickListener: AdvertisingClickListener<AdvertisingModel.AdvertisingEntity>) {
        // Passes no preset model, so setAdapter takes its tiles from the fetched model.
        setup(context, null, itemClickListener)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)

        // Reapplies the transformer so the ratio matches the new orientation; the scroll listener
        // is re-registered without being duplicated.
        if (::recyclerView.isInitialized) {
            setupLayoutManagerPostLayout(recyclerView)
        }
    }

    fun setup(context: Context, model: AdvertisingModel?, itemClickListener: AdvertisingClickListener<AdvertisingModel.AdvertisingEntity>) {
        val manager = KsAppConfigManager.getInstance()

        manager.logDebug("selriraSliderView initialization: Advertising data is loading...", "setup", "SelriraSliderView")

        try {
            // The order is: configure the loader, store it as the data manager, then start
            // loading, because loadAdvertisingData returns early without a data manager.
            val advertisingLoader = AdvertisingLoader(context).apply {
                setAcceptedLanguages(manager.defaultLocalization.getAvailableLanguages())

                setCallback(object : AdvertisingCallback {
                    override fun onResult(result: AdvertisingResult) {
                        when (result) {
                            is AdvertisingResult.Success -> {
                                logDebug("Success", "setup | onResult | Success", "SelriraSliderView")

                                // setAdapter changes views, so it is posted to the UI thread;
                                // showEmpty on failure posts its own view changes.
                                runOnUiThread { setAdapter(result.data, itemClickListener) }
                            }

                            is AdvertisingResult.Failure -> {
                                logDebug(result.reason, "setup | onResult | Failure", "SelriraSliderView")

                                showEmpty()
                            }
                        }
                    }
                })
            }
            var wicketServer = manager.preloginInformation
            // Without prelogin information the loader gets no definition URL, trust store or
            // credentials from here. The credentials may be passed as null.
            wicketServer?.let {
                advertisingLoader.apply {
                    setDefinitionUrl(it.definitionUrl ?: "")
                    setCertificateTrustStore(it.serverCertificateTrustStore)
                    setCredentials(
                        it.clientAuthentication?.username,
                        it.clientAuthentication?.password
                    )
                }
            }

            model?.let {
                // Stored so that setAdapter later prefers this model's tiles.
                advertisingLoader.setAdvertisingModel(it)
            }

            setupDataManager(advertisingLoader)
            loadAdvertisingData()

        } catch (exception: java.lang.Exception) {
            manager.logError("selriraSliderView error: Missing definitionUrl ", "setup", "SelriraSliderView")
            showEmpty()
        }
    }

    fun showContent() {
        // Resource 0 removes the background. These view changes run on the calling thread.
        setBackgroundResource(0)

        if (::recyclerView.isInitialized) {
            recyclerView.visible()
        }
        if (::pageIndicatorView.isInitialized) {
            pageIndicatorView.visible()
        }

        emptyStateShown = false
    }

    fun showEmpty() {
        logDebug("Called from " + context + " isEmptyState = " + emptyStateShown, "showEmpty", "SelriraSliderView")

        // The flag is set and auto scroll stopped at once, while the view changes are posted to
        // the UI thread. A repeat call while empty only logs.
        if (context != null && !emptyStateShown) {
            runOnUiThread {
                setBackgroundResource(emptyImageResId)
                if (::recyclerView.isInitialized) {
                    recyclerView.gone()
                }
                if (::pageIndicatorView.isInitialized) {
                    pageIndicatorView.gone()
                }
            }
            emptyStateShown = true

            stopAutoScroll()

        } else {
            logDebug(
                "context = " + context + ", DrawableResId = " + emptyImageResId +
                    ", isEmptyState() = " + emptyStateShown,
                "showEmpty",
                "SelriraSliderView"
            )
        }
    }

    fun stopAutoScroll() {
        logDebug("Called", "stopAutoScroll", "SelriraSliderView")

        // Removes only a pending message; nothing else needs to be reset.
        handler.removeMessages(SCROLL_WHAT)
    }

    fun setAutoScrollEnabled(isAutoScroll: Boolean) {
        logDebug("setAutoScrollEnabled " + isAutoScroll, "setAutoScrollEnabled", "SelriraSliderView")

        // Only stores the flag and does not cancel or post a message; it takes effect at the next
        // setData or resetAutoScroll.
        autoScrollEnabled = isAutoScroll
    }

    fun setEmptyImage(@DrawableRes emptyResId: Int) {
        // Takes effect at the next showEmpty; the current background is not changed.
        emptyImageResId = emptyResId
    }

    fun setInterval(interval: Long) {
        logDebug("setInterval $interval", "setInterval", "SelriraSliderView")

        this.interval = interval
        // Restarts the pending message with the new delay, unless auto scroll is disabled or the
        // empty state is showing.
        resetAutoScroll()
    }

    fun setupDataManager(dataManager: AdvertisingLoader): SelriraSliderView {
        logDebug("Called", "setupDataManager", "SelriraSliderView")

        // Stores the loader without starting a load; returns this so calls can be chained.
        this.dataManager = dataManager

        return this
    }
//endregion

//region Helper Methods
    fun setupLayoutManagerPostLayout(recyclerView: RecyclerView) {
        val layoutManager = recyclerView.layoutManager

        if (layoutManager !is CarouselLayoutManager) {
            logError(
                "Layout manager is not instance of CarouselLayoutManager",
                "setupLayoutManagerPostLayout",
                "SelriraSliderView"
            )
            return
        }

        // Scales the integer resource to the transformer's float: a resource value of 8 gives
        // 0.8f.
        val onePercentage = 0.1

        val res = resources

        if (res == null) {
            logError(
                "Resources is null, couldn't set layout manager properly",
                "setupLayoutManagerPostLayout",
                "SelriraSliderView"
            )
        } else {
            val transformer: ScaleTransformer

            // Every orientation other than landscape uses the portrait ratio.
            if (res.configuration != null && res.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                logDebug(
                    "PostLayoutListener setted for Landscape orientation",
                    "setupLayoutManagerPostLayout",
                    "SelriraSliderView"
                )
                transformer = ScaleTransformer(
                    (res.getInteger(Dimens.slider_landscape_itemspace_ratio)*onePercentage).toFloat()
                )
            } else {
                logDebug(
                    "PostLayoutListener setted for Portrait orientation",
                    "setupLayoutManagerPostLayout",
                    "SelriraSliderView"
                )
                transformer = ScaleTransformer(
                    (res.getInteger(Dimens.slider_portrait_itemspace_ratio)*onePercentage).toFloat()
                )
            }
            layoutManager.setItemTransformer(transformer)
        }

        // Remove-then-add leaves exactly one registration, even though this runs again on every
        // configuration change.
        recyclerView.removeOnScrollListener(carouselScrollListener)
        recyclerView.addOnScrollListener(carouselScrollListener)
    }

//endregion
}
