package com.selrira.ui.utils.widgets.multistatelayout

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.selrira.ui.R
import com.selrira.ui.utils.extensions.gone
import com.selrira.ui.utils.extensions.visible
import com.selrira.ui.views.KsProgressBar

/**
 * LinearMultiStateView is a LinearLayout that can show one of the following states:
 *     1. [contentStateType] -> to show the default content of the layout.
 *     2. [loadingStateType] -> to show a custom loading layout.
 *     3. [emptyStateType] -> to show a custom empty layout.
 *     4. [errorStateType] -> to show a custom error layout.
 *     5. [customStateType] -> to show a custom inflated layout.
 *
 * For all other states except [contentStateType], only the corresponding layout will be seen.
 * This means the content, error and empty views (and other custom states) will be hidden.
 * The [contentStateType] state will show the content view and hide all other registered states.
 *
 * This layout allows for easy state handling for a certain view within your viewController.
 **/
class LinearMultiStateView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    // Loading properties
    private var loadingProgressBarWidth = 0
    private var loadingProgressBarHeight = 0
    private var loadingBackgroundColor = 0
    private var loadingTitleTextSize = 0
    private var loadingTitleTextColor = 0
    private var loadingProgressBarColor = 0

    // Empty properties
    private var emptyImageWidth = 0
    private var emptyImageHeight = 0
    private var emptyTitleTextSize = 0
    private var emptyTitleTextColor = 0
    private var emptyContentTextSize = 0
    private var emptyContentTextColor = 0
    private var emptyBackgroundColor = 0

    // Error properties
    private var errorImageWidth = 0
    private var errorImageHeight = 0
    private var errorTitleTextSize = 0
    private var errorTitleTextColor = 0
    private var errorContentTextSize = 0
    private var errorContentTextColor = 0
    private var errorButtonTextSize = 0
    private var errorButtonTextColor = 0
    private var errorButtonBackgroundColor = 0
    private var errorBackgroundColor = 0

    // Custom inflatable properties
    private var customLayoutId = 0

    // ======= Final fields ========
    private val contentStateType = "type_content"
    private val loadingStateType = "type_loading"
    private val emptyStateType = "type_empty"
    private val errorStateType = "type_error"
    private val customStateType = "type_custom"
    // =============================

    // Stores the child views that are not state layouts.
    // Their visibility is toggled when the state changes.
    private val contentViews: ArrayList<View> = arrayListOf()

    // Represents the state that is shown by [LinearMultiStateView]
    // Valid values are [contentStateType, loadingStateType, emptyStateType, errorStateType, customStateType]
    @get:Suppress("unused")
    var currentState: String = contentStateType
        private set

    private lateinit var inflater: LayoutInflater
    /**
     * Holds the most recent inflation of any state layout; each state keeps its own reference
     * below.
     */
    private var inflatedView: View? = null
    private var loadingLayout: View? = null
    private var emptyLayout: View? = null
    private var errorLayout: View? = null
    var customView: View? = null

    // Loading layout views
    private var loadingTitleView: TextView? = null
    private var loadingProgressBar: KsProgressBar? = null

    // Empty layout views
    private var emptyImageView: ImageView? = null
    private var emptyTitleView: TextView? = null
    private var emptyContentView: TextView? = null

    // Error layout views
    private var errorImageView: ImageView? = null
    private var errorTitleView: TextView? = null
    private var errorContentView: TextView? = null
    private var errorRetryButton: Button? = null

    private var originalBackground: Drawable? = null

    init {
        applyAttributes(attrs)
    }

    /* ================================================ Overriding base class methods ====================================================== */
    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        // Every child goes through this overload, both children inflated from XML and state
        // layouts added later. A child becomes content unless its tag equals one of the state type
        // strings, so a state layout must be tagged before it is added.
        super.addView(child, index, params)
        val tag = child.tag
        // The tag is compared by equality with the state strings. An XML child whose tag is one of
        // them is never hidden or shown by state changes.
        if (tag == null || (tag != loadingStateType && tag != emptyStateType && tag != errorStateType && tag != customStateType)) {
            contentViews.add(child)
        }
    }
    /* ====================================================================================================================================== */

    /**
     * Shows up or hides the views depending on isContentVisible flag.
     *
     * @param isContentVisible              If true, will show up the views.
     * @param idsOfViewsNotToHide           List of view ids that should not be hidden by this function.
     */
    private fun setContentVisibility(isContentVisible: Boolean, idsOfViewsNotToHide: List<Int>) {
        for (view in contentViews) {
            val viewId = view.id

            // If current view is in the list of views that we don't want to hide
            if (idsOfViewsNotToHide.contains(viewId) == true) {
                continue
            }

            // Show or hide other views
            if (isContentVisible) {
                view.visible()
            } else {
                view.gone()
            }
        }
    }

    /**
     * Will show a layout corresponding to the [state] (parameter) with a [drawable].
     * If [title], [description] or [buttonText] are different from null, they will be shown, otherwise they will remain hidden.
     * [onRetryClickListener] is valid only if the state is [errorStateType].
     *
     * @param state             The state that [LinearMultiStateView] will move into.
     * @param drawable          [Drawable] to be set to the corresponding icon (empty or error).
     * @param title             Title text to be set.
     * @param description       Description text to be set.
     * @param buttonText        Button text to be set.
     * @param onRetryClickListener Click listener to set onto error retry button.
     * @param idsOfViewsNotToHide Ids of views that we do not want to set gone.
     */
    private fun showStateWithDrawable(state: String, drawable: Drawable?, title: String?, description: String?, buttonText: String?, onRetryClickListener: OnClickListener?, idsOfViewsNotToHide: List<Int>) {
        // Set the new state
        currentState = state

        // Restore original states' properties (restore size, color, etc.)
        resetViews()

        // A state string matching no branch leaves content visibility unchanged and shows no state
        // layout.
        when (state) {
            contentStateType -> {
                setContentVisibility(true, idsOfViewsNotToHide)
            }

            loadingStateType -> {
                setContentVisibility(false, idsOfViewsNotToHide)
                showLoadingView()

                // Show loading title
                if (title.isNullOrEmpty() == false) {
                    loadingTitleView?.visible()
                    loadingTitleView?.text = title
                } else {
                    loadingTitleView?.gone()
                }
            }

            emptyStateType -> {
                setContentVisibility(false, idsOfViewsNotToHide)
                showEmptyView()

                // Empty icon
                if (drawable != null) {
                    emptyImageView?.visible()
                    emptyImageView?.setImageDrawable(drawable)
                } else {
                    emptyImageView?.gone()
                }

                // Empty title
                if (title != null) {
                    emptyTitleView?.visible()
                    emptyTitleView?.text = title
                } else {
                    emptyTitleView?.gone()
                }

                // Empty description
                if (description != null) {
                    emptyContentView?.visible()
                    emptyContentView?.text = description
                } else {
                    emptyContentView?.gone()
                }
            }

            errorStateType -> {
                setContentVisibility(false, idsOfViewsNotToHide)
                showErrorView()

                // Error icon
                if (drawable != null) {
                    errorImageView?.visible()
                    errorImageView?.setImageDrawable(drawable)
                } else {
                    errorImageView?.gone()
                }

                // Error title
                if (title != null) {
                    errorTitleView?.visible()
                    errorTitleView?.text = title
                } else {
                    errorTitleView?.gone()
                }

                // Error description
                if (description != null) {
                    errorContentView?.visible()
                    errorContentView?.text = description
                } else {
                    errorContentView?.gone()
                }

                // Error button
                if (buttonText != null) {
                    errorRetryButton?.visible()
                    errorRetryButton?.text = buttonText
                } else {
                    errorRetryButton?.gone()
                }

                // Error click listener
                if (onRetryClickListener != null) {
                    errorRetryButton?.setOnClickListener(onRetryClickListener)
                }
            }

            customStateType -> {
                setContentVisibility(false, idsOfViewsNotToHide)
                showCustomView()
            }
        }
    }

    /**
     * Will show a layout corresponding to the [state] (parameter) with a [drawableResId].
     * If [title], [description] or [buttonText] are different from null, they will be shown, otherwise they will remain hidden.
     *
     * @param state         The state that [LinearMultiStateView] will move into.
     * @param drawableResId Drawable resource id to be set to the corresponding icon (empty or error).
     * @param title         Title text to be set.
     * @param description   Description text to be set.
     * @param buttonText    Button text to be set.
     * @param onRetryClickListener Click listener to set onto error retry button.
     * @param idsOfViewsNotToHide Ids of views that we do not want to set gone.
     */
    private fun showStateWithResource(state: String, drawableResId: Int?, title: String?, description: String?, buttonText: String?, onRetryClickListener: OnClickListener?, idsOfViewsNotToHide: List<Int>) {
        // Set the new state
        currentState = state

        // Restore original states' properties (restore size, color, etc.)
        resetViews()

        // For content and loading, the drawable id is ignored, so the 0 passed by showContent and
        // showLoading never reaches setImageResource.
        when (state) {
            contentStateType -> {
                setContentVisibility(true, idsOfViewsNotToHide)
            }

            loadingStateType -> {
                setContentVisibility(false, idsOfViewsNotToHide)
                showLoadingView()

                // Show loading title
                if (title != null) {
                    loadingTitleView?.visible()
                    loadingTitleView?.text = title
                } else {
                    loadingTitleView?.gone()
                }
            }

            emptyStateType -> {
                setContentVisibility(false, idsOfViewsNotToHide)
                showEmptyView()

                // Empty icon
                if (drawableResId != null) {
                    emptyImageView?.visible()
                    emptyImageView?.setImageResource(drawableResId)
                } else {
                    emptyImageView?.gone()
                }

                // Empty title
                if (title != null) {
                    emptyTitleView?.visible()
                    emptyTitleView?.text = title
                } else {
                    emptyTitleView?.gone()
                }

                // Empty description
                if (description != null) {
                    emptyContentView?.visible()
                    emptyContentView?.text = description
                } else {
                    emptyContentView?.gone()
                }
            }

            errorStateType -> {
                setContentVisibility(false, idsOfViewsNotToHide)
                showErrorView()

                // Error icon
                if (drawableResId != null) {
                    errorImageView?.visible()
                    errorImageView?.setImageResource(drawableResId)
                } else {
                    errorImageView?.gone()
                }

                // Error title
                if (title != null) {
                    errorTitleView?.visible()
                    errorTitleView?.text = title
                } else {
                    errorTitleView?.gone()
                }

                // Error description
                if (description != null) {
                    errorContentView?.visible()
                    errorContentView?.text = description
                } else {
                    errorContentView?.gone()
                }

                // Error button
                if (buttonText != null) {
                    errorRetryButton?.visible()
                    errorRetryButton?.text = buttonText
                } else {
                    errorRetryButton?.gone()
                }

                // Error click listener
                if (onRetryClickListener != null) {
                    errorRetryButton?.setOnClickListener(onRetryClickListener)
                }
            }

            customStateType -> {
                setContentVisibility(false, idsOfViewsNotToHide)
                showCustomView()
            }
        }
    }

    /**
     * Applies xml attributes to the views that are part of the layouts.
     *
     * @param attrs                         Attributes set for [LinearMultiStateView].
     */
    @SuppressLint("CustomViewStyleable")
    private fun applyAttributes(attrs: AttributeSet?) {
        // The inflater is always set here from init, before any show method can use the lateinit
        // property.
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        attrs?.let {
            val a = context.obtainStyledAttributes(it, R.styleable.MultiStateLayout)
            // Text sizes are read in pixels; their defaults are given in scaled points.
            val sp = resources.displayMetrics.scaledDensity

            // Loading properties
            loadingProgressBarWidth = a.getDimensionPixelSize(R.styleable.MultiStateLayout_loadingProgressBarWidth, 108)
            loadingProgressBarHeight = a.getDimensionPixelSize(R.styleable.MultiStateLayout_loadingProgressBarHeight, 108)
            loadingBackgroundColor = a.getColor(R.styleable.MultiStateLayout_loadingBackgroundColor, Color.TRANSPARENT)
            loadingTitleTextSize = a.getDimensionPixelSize(R.styleable.MultiStateLayout_loadingTitleTextSize, (15 * sp).toInt())
            loadingTitleTextColor = a.getColor(R.styleable.MultiStateLayout_loadingTitleTextColor, Color.GRAY)

            // Without the attribute, the progress bar uses the library accent color.
            loadingProgressBarColor = a.getColor(R.styleable.MultiStateLayout_loadingProgressBarColor, ContextCompat.getColor(context, R.color.colorAccent))

            // Empty properties
            emptyImageWidth = a.getDimensionPixelSize(R.styleable.MultiStateLayout_emptyImageWidth, 308)
            emptyImageHeight = a.getDimensionPixelSize(R.styleable.MultiStateLayout_emptyImageHeight, 308)
            emptyTitleTextSize = a.getDimensionPixelSize(R.styleable.MultiStateLayout_emptyTitleTextSize, (15 * sp).toInt())
            emptyContentTextSize = a.getDimensionPixelSize(R.styleable.MultiStateLayout_emptyContentTextSize, (14 * sp).toInt())
            emptyTitleTextColor = a.getColor(R.styleable.MultiStateLayout_emptyTitleTextColor, Color.BLACK)
            emptyContentTextColor = a.getColor(R.styleable.MultiStateLayout_emptyContentTextColor, Color.BLACK)
            emptyBackgroundColor = a.getColor(R.styleable.MultiStateLayout_emptyBackgroundColor, Color.TRANSPARENT)

            // Error properties
            errorImageWidth = a.getDimensionPixelSize(R.styleable.MultiStateLayout_errorImageWidth, 308)
            errorImageHeight = a.getDimensionPixelSize(R.styleable.MultiStateLayout_errorImageHeight, 308)
            errorTitleTextSize = a.getDimensionPixelSize(R.styleable.MultiStateLayout_errorTitleTextSize, (15 * sp).toInt())
            errorContentTextSize = a.getDimensionPixelSize(R.styleable.MultiStateLayout_errorContentTextSize, (14 * sp).toInt())
            errorTitleTextColor = a.getColor(R.styleable.MultiStateLayout_errorTitleTextColor, Color.BLACK)
            errorContentTextColor = a.getColor(R.styleable.MultiStateLayout_errorContentTextColor, Color.BLACK)
            errorButtonTextSize = a.getDimensionPixelSize(R.styleable.MultiStateLayout_errorButtonTextSize, (14 * sp).toInt())
            errorButtonTextColor = a.getColor(R.styleable.MultiStateLayout_errorButtonTextColor, Color.BLACK)
            errorButtonBackgroundColor = a.getColor(R.styleable.MultiStateLayout_errorButtonBackgroundColor, Color.WHITE)
            errorBackgroundColor = a.getColor(R.styleable.MultiStateLayout_errorBackgroundColor, Color.TRANSPARENT)

            // Custom layout properties
            customLayoutId = a.getResourceId(R.styleable.MultiStateLayout_customLayout, 0)

            // The typed array is recycled only after every attribute has been read.
            a.recycle()
        }
        // This runs after the superclass constructor, so it captures the background set in XML.
        // Every state change restores this drawable.
        originalBackground = background
    }

    /**
     * Restores the original background of the layout, which may have been changed by one of the state views.
     */
    private fun restoreBackground() {
        background = originalBackground
    }

    /**
     * Hides all views and restores the original states' properties.
     */
    private fun resetViews() {
        hideLoadingView()
        hideEmptyView()
        hideErrorView()
        hideCustomView()
        // The background goes back to the original before the next show method may change it.
        restoreBackground()
    }

    /**
     * Inflates the loading layout on first use and applies the attributes to it, otherwise makes it visible.
     */
    private fun showLoadingView() {
        // The layout is inflated and styled once. Later shows only toggle visibility and reapply
        // the background colour, so the other attributes are applied to the first instance only.
        if (loadingLayout == null) {
            // With a null parent the root's XML layout params are dropped, so match-parent
            // centered params are supplied at addView instead.
            inflatedView = inflater.inflate(R.layout.multistatelayout_loading_view, null)
            inflatedView?.let { inflateView ->
                loadingLayout = inflateView.findViewById(R.id.layout_loading)
                // The tag is set before addView below. Otherwise the override would register the
                // loading layout as content and hide it again on the next non-content state.
                loadingLayout!!.tag = loadingStateType
                loadingTitleView = inflateView.findViewById(R.id.loading_title)
                loadingProgressBar = inflateView.findViewById(R.id.progress_bar_loading)
                // BlendModeColorFilter needs API 29. Older versions use the PorterDuff overload.
                // SRC_IN keeps the drawable's shape and replaces its color.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    loadingProgressBar?.indeterminateDrawable?.colorFilter = BlendModeColorFilter(loadingProgressBarColor, BlendMode.SRC_IN)
                } else {
                    loadingProgressBar?.indeterminateDrawable?.setColorFilter(loadingProgressBarColor, PorterDuff.Mode.SRC_IN)
                }
                loadingProgressBar?.layoutParams?.width = loadingProgressBarWidth
                loadingProgressBar?.layoutParams?.height = loadingProgressBarHeight
                loadingProgressBar?.requestLayout()
                loadingTitleView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, loadingTitleTextSize.toFloat())
                loadingTitleView?.setTextColor(loadingTitleTextColor)
                // Color.TRANSPARENT is 0, so the default leaves the background alone. The color is
                // applied on every show, after resetViews has restored the original background.
                if (loadingBackgroundColor != 0) {
                    this.setBackgroundColor(loadingBackgroundColor)
                }

                val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                layoutParams.gravity = Gravity.CENTER
                // The view found by id is added, not the inflated root. Inflated with a null
                // parent, it can only be added if layout_loading is the root of the layout, since
                // a nested view already has a parent.
                addView(loadingLayout, layoutParams)
            }
        } else {
            loadingLayout?.visible()
            if (loadingBackgroundColor != 0) {
                this.setBackgroundColor(loadingBackgroundColor)
            }
        }
    }

    private fun hideLoadingView() {
        loadingLayout?.gone()
    }

    /**
     * Inflates the empty layout on first use and applies the attributes to it, otherwise makes it visible.
     */
    private fun showEmptyView() {
        // Inflated once and styled once; after that only visibility changes.
        if (emptyLayout == null) {
            inflatedView = inflater.inflate(R.layout.multistatelayout_empty_view, null)
            inflatedView?.let { inflateView ->
                emptyLayout = inflateView.findViewById(R.id.layout_empty)
                // The tag must be set before addView below so the layout is not counted as
                // content.
                emptyLayout?.tag = emptyStateType
                emptyImageView = inflateView.findViewById(R.id.image_icon)
                emptyTitleView = inflateView.findViewById(R.id.text_title)
                emptyContentView = inflateView.findViewById(R.id.text_description)
                emptyImageView?.layoutParams?.width = emptyImageWidth
                emptyImageView?.layoutParams?.height = emptyImageHeight
                emptyImageView?.requestLayout()
                emptyTitleView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, emptyTitleTextSize.toFloat())
                emptyTitleView?.setTextColor(emptyTitleTextColor)
                emptyContentView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, emptyContentTextSize.toFloat())
                emptyContentView?.setTextColor(emptyContentTextColor)
                if (emptyBackgroundColor != 0) {
                    this.setBackgroundColor(emptyBackgroundColor)
                }

                val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                layoutParams.gravity = Gravity.CENTER
                // As with loading, layout_empty must be the root of its layout, or addView fails
                // because the view already has a parent.
                addView(emptyLayout, layoutParams)
            }
        } else {
            emptyLayout?.visible()
        }
    }

    /**
     * Hides the empty layout.
     */
    private fun hideEmptyView() {
        emptyLayout?.gone()
    }

    /**
     * Inflates the error layout on first use and applies the attributes to it, otherwise makes it visible.
     */
    fun showErrorView() {
        // Inflated once and styled once; after that only visibility changes.
        if (errorLayout == null) {
            inflatedView = inflater.inflate(R.layout.multistatelayout_error_view, null)
            inflatedView?.let { inflateView ->
                errorLayout = inflateView.findViewById(R.id.layout_error)
                // The tag must be set before addView below so the layout is not counted as
                // content.
                errorLayout?.tag = errorStateType
                errorImageView = inflateView.findViewById(R.id.image_icon)
                errorTitleView = inflateView.findViewById(R.id.text_title)
                errorContentView = inflateView.findViewById(R.id.text_description)
                errorRetryButton = inflateView.findViewById(R.id.button_retry)
                errorImageView?.layoutParams?.width = errorImageWidth
                errorImageView?.layoutParams?.height = errorImageHeight
                errorImageView?.requestLayout()
                errorTitleView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, errorTitleTextSize.toFloat())
                errorTitleView?.setTextColor(errorTitleTextColor)
                errorContentView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, errorContentTextSize.toFloat())
                errorContentView?.setTextColor(errorContentTextColor)
                errorRetryButton?.setTextSize(TypedValue.COMPLEX_UNIT_PX, errorButtonTextSize.toFloat())
                errorRetryButton?.setTextColor(errorButtonTextColor)
                // A multiply color of 1 zeroes red and green and scales blue by 1/255 (255 becomes
                // 1). The add color then replaces almost all of the background's RGB, while alpha
                // is kept.
                errorRetryButton?.background?.setColorFilter(LightingColorFilter(1, errorButtonBackgroundColor))
                if (errorBackgroundColor != 0) {
                    this.setBackgroundColor(errorBackgroundColor)
                }

                val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                layoutParams.gravity = Gravity.CENTER
                // As with loading, layout_error must be the root of its layout, or addView fails
                // because the view already has a parent.
                addView(errorLayout, layoutParams)
            }
        } else {
            errorLayout?.visible()
        }
    }

    /**
     * Hides the error layout.
     */
    private fun hideErrorView() {
        errorLayout?.gone()
    }

    /**
     * Inflates and adds the custom layout on first use, otherwise makes it visible.
     */
    private fun showCustomView() {
        if (customView == null) {
            // Without a custom layout attribute the custom state adds nothing, but content views
            // are still hidden by the caller.
            if (customLayoutId != 0) {
                inflatedView = inflater.inflate(customLayoutId, null)
                inflatedView?.let { inflateView ->
                    customView = inflateView.rootView
                    // Tagged before addView so the custom view is not counted as content.
                    customView!!.tag = customStateType
                    val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                    layoutParams.gravity = Gravity.CENTER
                    addView(customView, layoutParams)
                }
            }
        } else {
            // A view assigned to customView from outside is only made visible here, never added as
            // a child.
            customView?.visible()
        }
    }

    /**
     * Hides the custom layout.
     */
    private fun hideCustomView() {
        customView?.gone()
    }

    /**
     * Returns true, if the current view is loading.
     *
     * @return If current view is loading.
     */
    @Suppress("unused")
    fun isLoading(): Boolean {
        // True from showLoading or showLoadingKeepingViews until another state is shown.
        return currentState == loadingStateType
    }

    /**
     * Shows default content view.
     */
    fun showContent() {
        // Shows every content view again, including those kept by showLoadingKeepingViews.
        showStateWithResource(contentStateType, 0, null, null, null, null, emptyList())
    }

    /**
     * Shows empty view.
     *
     * @param emptyDrawable         Drawable to set onto empty image view.
     * @param emptyTitleResId       Empty title resource id.
     * @param emptyDescriptionResId Empty description resource id.
     */
    fun showEmpty(emptyDrawable: Drawable?, emptyTitleResId: Int?, emptyDescriptionResId: Int?) {
        // A null resource id leaves that text view hidden.
        val emptyTitle = emptyTitleResId?.let { context.getString(it) }
        val emptyDescription = emptyDescriptionResId?.let { context.getString(it) }
        // The empty state gets no button and no listener.
        showStateWithDrawable(emptyStateType, emptyDrawable, emptyTitle, emptyDescription, null, null, emptyList())
    }

    /**
     * Shows loading view.
     */
    fun showLoading() {
        showStateWithResource(loadingStateType, 0, null, null, null, null, emptyList())
    }

    /**
     * Shows loading view, without hiding certain views from idsOfViewsNotToHide list.
     *
     * @param idsOfViewsNotToHide           List of view ids which should not be hidden (I.E: button, text view ..).
     */
    fun showLoadingKeepingViews(idsOfViewsNotToHide: List<Int>) {
        // Listed views keep their current visibility while loading. showContent later makes them
        // visible along with the rest.
        showStateWithResource(loadingStateType, 0, null, null, null, null, idsOfViewsNotToHide)
    }
}
