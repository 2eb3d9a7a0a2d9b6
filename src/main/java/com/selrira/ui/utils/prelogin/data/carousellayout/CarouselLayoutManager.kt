/*
 * Places the carousel items from one pixel scroll offset: the offset divided by the item size
 * gives the fractional index that sits in the centre. Each layout or scroll detaches all views,
 * lays out the items within two of that index, asks the transformer for their scale and
 * translation, recycles what was not reused and reports a new centre item to the listener. The
 * item size is measured once from adapter position 0 and used for every item. scrollToPosition
 * only stores a pending position, which the next onLayoutChildren turns into an offset.
 */
package com.selrira.ui.utils.prelogin.data.carousellayout

import android.graphics.PointF
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

/**
 * Lays the items out in one row (or column) with the selected item in the centre and its
 * neighbours beside it. With [circleLayout] the last item is followed by the first again.
 * An [ItemTransformer] scales and moves each item by its distance from the centre.
 */
class CarouselLayoutManager(val orientation: Int, private val circleLayout: Boolean) :
    RecyclerView.LayoutManager(), RecyclerView.SmoothScroller.ScrollVectorProvider {

    interface ItemTransformer {
        /** [value] is the item's distance from the centre in items: 0 centred, -1 one before, 1 one after. */
        fun transform(child: View, value: Float, orientation: Int): TransformResult
    }

    private var itemTransformer: ItemTransformer? = null
    private var positionChangedListener: ((Int) -> Unit)? = null
    private var itemWidth = 0
    private var itemHeight = 0
    /**
     * Distance in pixels from item 0. In a circle it is kept in 0 until count times the item size,
     * otherwise in 0 up to (count - 1) times the item size.
     */
    private var scrollOffset = 0
    private var pendingPosition = RecyclerView.NO_POSITION
    /**
     * The last centre position reported, so that the listener fires only when the centre item
     * changes.
     */
    private var centerPosition = RecyclerView.NO_POSITION

    fun setItemTransformer(transformer: ItemTransformer) {
        itemTransformer = transformer
        // Lays the items out again so that the new transformer applies to the items already shown.
        requestLayout()
    }

    /** [listener] is called with the adapter position of the item that comes to the centre. */
    fun setOnPositionChangedListener(listener: (Int) -> Unit) {
        positionChangedListener = listener
    }

    /** The distance in pixels to scroll so that the nearest item is centred. */
    fun offsetToCenter(): Int {
        val size = itemSize()
        if (size == 0) return 0
        // Rounds the fractional index to the nearest item: size 100 and offset 260 give 3 * 100 -
        // 260 = 40, while offset 240 gives -40.
        return (scrollOffset.toFloat() / size).roundToInt() * size - scrollOffset
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
        RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    /**
     * Scrolling is offered only once items are attached, since scrollBy returns 0 without
     * children.
     */
    override fun canScrollHorizontally() = orientation == RecyclerView.HORIZONTAL && childCount > 0

    override fun canScrollVertically() = orientation == RecyclerView.VERTICAL && childCount > 0

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        if (state.itemCount == 0) {
            removeAndRecycleAllViews(recycler)
            centerPosition = RecyclerView.NO_POSITION
            return
        }
        // Measured only while unknown, so later layouts keep the size of position 0.
        if (itemWidth == 0 || itemHeight == 0) {
            val first = recycler.getViewForPosition(0)
            addView(first)
            measureChildWithMargins(first, 0, 0)
            itemWidth = getDecoratedMeasuredWidth(first)
            itemHeight = getDecoratedMeasuredHeight(first)
            // This view only served for measuring; fill fetches the views it shows itself.
            removeAndRecycleView(first, recycler)
        }
        if (pendingPosition != RecyclerView.NO_POSITION) {
            // A requested position becomes an offset: position 4 with items 100 wide gives 400.
            scrollOffset = pendingPosition * itemSize()
            pendingPosition = RecyclerView.NO_POSITION
        }
        // Brings the offset back into range, e.g. after the item count has shrunk.
        scrollOffset = normalizedOffset(scrollOffset, state.itemCount)
        fill(recycler, state.itemCount)
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int =
        scrollBy(dx, recycler, state)

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int =
        scrollBy(dy, recycler, state)

    override fun scrollToPosition(position: Int) {
        // Applied in onLayoutChildren, where the item size is known.
        pendingPosition = position
        requestLayout()
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            // Ends with the target item in the centre instead of merely visible.
            override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int) =
                (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2
        }
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }

    override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
        if (childCount == 0 || itemSize() == 0) return null
        var diff = targetPosition - currentPosition()
        // With 10 items, going from 9 to 0 gives diff -9, and floorMod(-9 + 5, 10) - 5 = 1, so the
        // scroll runs forward by one.
        if (circleLayout && itemCount > 0) {
            // The short way round: from the last item, the first one lies ahead.
            diff = Math.floorMod(diff + itemCount / 2, itemCount) - itemCount / 2
        }
        // Only the sign is given; the scroller moves in this direction until the target view is
        // attached and then centres it through calculateDtToFit.
        val direction = if (diff < 0) -1f else 1f
        return if (orientation == RecyclerView.HORIZONTAL) PointF(direction, 0f) else PointF(0f, direction)
    }

    private fun scrollBy(delta: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        val count = state.itemCount
        if (childCount == 0 || count == 0 || delta == 0) return 0
        val consumed = if (circleLayout) {
            // A circle has no ends, so every delta is taken in full.
            delta
        } else {
            // A list stops at its ends: with 5 items 100 wide, offset 350 and delta 100, the
            // target 450 is held at 400 and 50 is returned, which tells RecyclerView that the edge
            // was reached.
            val max = (count - 1) * itemSize()
            (scrollOffset + delta).coerceIn(0, max) - scrollOffset
        }
        // Wraps a circle's offset back into one turn.
        scrollOffset = normalizedOffset(scrollOffset + consumed, count)
        fill(recycler, count)
        return consumed
    }

    private fun fill(recycler: RecyclerView.Recycler, count: Int) {
        // Every attached view goes to the scrap, so the loop below can take the same views back
        // from the recycler.
        detachAndScrapAttachedViews(recycler)
        val size = itemSize()
        // The fractional index at the centre: offset 260 with size 100 gives 2.6.
        val center = if (size == 0) 0f else scrollOffset.toFloat() / size
        val centerIndex = center.roundToInt()
        // Each adapter position may be shown once, so a circle shows at most count items.
        val side = if (circleLayout) minOf(2, (count - 1) / 2) else 2
        val parentCenterX = paddingLeft + (width - paddingLeft - paddingRight) / 2
        val parentCenterY = paddingTop + (height - paddingTop - paddingBottom) / 2
        // Up to two slots on each side of the nearest index; in a circle of 3 items side is 1, and
        // with 2 items it is 0, so only the centre item is drawn.
        for (index in centerIndex - side..centerIndex + side) {
            // A circle maps any index to a position, e.g. -1 to count - 1; a list skips indexes
            // past either end.
            val position = if (circleLayout) Math.floorMod(index, count) else index
            if (position < 0 || position >= count) continue
            val view = recycler.getViewForPosition(position)
            addView(view)
            measureChildWithMargins(view, 0, 0)
            // Signed distance in items: index 2 with centre 2.6 gives -0.6, so the item sits 0.6
            // item widths before the centre.
            val distance = index - center
            val left: Int
            val top: Int
            if (orientation == RecyclerView.HORIZONTAL) {
                left = parentCenterX - itemWidth / 2 + (distance * itemWidth).roundToInt()
                top = parentCenterY - itemHeight / 2
            } else {
                left = parentCenterX - itemWidth / 2
                top = parentCenterY - itemHeight / 2 + (distance * itemHeight).roundToInt()
            }
            // Every item gets the size measured from position 0, whatever size it measured itself.
            layoutDecoratedWithMargins(view, left, top, left + itemWidth, top + itemHeight)
            // Without a transformer a view keeps the scale and translation it already had.
            itemTransformer?.transform(view, distance, orientation)?.let {
                view.scaleX = it.scaleX
                view.scaleY = it.scaleY
                view.translationX = it.translationX
                view.translationY = it.translationY
            }
        }
        // Scrapped views that the loop did not take back are recycled; the copy keeps the scrap
        // list from changing while it is iterated.
        recycler.scrapList.toList().forEach { recycler.recycleView(it.itemView) }
        // A centre of 2.6 rounds to 3; a circle wraps that into 0 until count, and a list clamps
        // it to a valid position.
        val newCenter = if (circleLayout) Math.floorMod(centerIndex, count) else centerIndex.coerceIn(0, count - 1)
        if (newCenter != centerPosition) {
            centerPosition = newCenter
            positionChangedListener?.invoke(newCenter)
        }
    }

    private fun currentPosition(): Int {
        val size = itemSize()
        return if (size == 0) 0 else (scrollOffset.toFloat() / size).roundToInt()
    }

    private fun itemSize() = if (orientation == RecyclerView.HORIZONTAL) itemWidth else itemHeight

    private fun normalizedOffset(offset: Int, count: Int): Int {
        val size = itemSize()
        if (size == 0 || count == 0) return 0
        // With 5 items 100 wide, a circle wraps offset -30 to 470, while a list clamps any offset
        // to 0 up to 400.
        return if (circleLayout) Math.floorMod(offset, count * size) else offset.coerceIn(0, (count - 1) * size)
    }
}
