package com.selrira.ui.utils.widgets.recylerview

import android.graphics.Canvas
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ItemDecoration
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import java.util.HashMap

/**
 * Draws each group's header over the list and, unless overlay is set, reserves space for it above
 * the group's first item.
 */
class StickyHeaderDecoration(
    private val adapter: StickyHeaderAdapter,
    private val overlay: Boolean,
    private val stickyHeaderAtTop: Boolean,
) :
    ItemDecoration() {
    companion object {
        private const val NO_HEADER_ID: Long = -1
    }

    // cache for headers
    private val headerCache = HashMap<Long, ViewHolder>()

    private fun getChildTop(view: RecyclerView, child: View): Int {
        val top: Int
        if (Build.VERSION.SDK_INT < 11) {
            val rect = Rect()
            view.getChildVisibleRect(child, rect, null)
            top = rect.top
        } else {
            top = child.y.toInt()
        }
        return top
    }

    private fun isReverseLayout(view: RecyclerView): Boolean {
        var reverseLayout = false
        if (view.layoutManager is LinearLayoutManager) {
            val layoutManager = view.layoutManager as LinearLayoutManager
            reverseLayout = layoutManager.reverseLayout
        }
        return reverseLayout
    }

    /**
     * Gets index of child that will be drawn in ith iteration of a loop from 0 to childCount - 1
     *
     * @param view
     * @param i    index in loop from 0 to childCount - 1
     * @return child index
     */
    private fun getDrawIndex(view: RecyclerView, i: Int): Int {
        // In reverse layout the loop walks children from last to first. With 5 children, i = 0
        // gives index 4.
        return if (isReverseLayout(view)) (view.childCount - 1 - i) else i
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        // Children being removed have no adapter position and get no offset.
        val itemPosition: Int = parent.getChildAdapterPosition(view)
        if (itemPosition == RecyclerView.NO_POSITION) {
            // Kotlin's indexed set maps to Rect.set(left, top, right, bottom).
            outRect[0, 0, 0] = 0
            return
        }
        if (isHeader(parent, adapter, itemPosition)) {
            val headerView: View = getHeader(
                parent,
                adapter,
                itemPosition
            ).itemView
            val headerHeight: Int = getHeaderHeight(headerView)
            outRect[0, headerHeight, 0] = 0
        } else {
            outRect[0, 0, 0] = 0
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val childCount = parent.childCount

        for (layoutPos in 0 until childCount) {
            val childIndex = getDrawIndex(parent, layoutPos)
            val child = parent.getChildAt(childIndex)
            val itemPosition: Int = parent.getChildAdapterPosition(child)
            if (itemPosition == RecyclerView.NO_POSITION) {
                continue
            }
            // The first drawn child always gets a header when stickyHeaderAtTop is set, even
            // mid-group, so the current group's header stays visible.
            if (layoutPos == 0 && stickyHeaderAtTop || isHeader(parent, adapter, itemPosition)
            ) {
                val headerView: View = getHeader(
                    parent,
                    adapter,
                    itemPosition
                ).itemView
                c.save()
                val left: Int = child.left
                val top: Int = getHeaderTop(parent, child, headerView, itemPosition, layoutPos)
                c.translate(left.toFloat(), top.toFloat())
                headerView.draw(c)
                c.restore()
            }
        }
    }

    protected fun getHeader(
        parent: RecyclerView,
        adapter: StickyHeaderAdapter,
        itemPosition: Int,
    ): ViewHolder {
        val headerId: Long = adapter.getHeaderId(itemPosition)
        var holder = headerCache[headerId]
        if (holder == null) {
            holder = adapter.onCreateHeaderViewHolder(parent)
            adapter.onBindHeaderViewHolder(holder, itemPosition)
            headerCache[headerId] = holder
        }
        val headerView: View = holder.itemView
        // Headers are measured against the parent's full width and unbounded height, minus
        // padding, each time they are fetched.
        val widthSpec: Int = MeasureSpec.makeMeasureSpec(parent.width, MeasureSpec.EXACTLY)
        val heightSpec: Int =
            MeasureSpec.makeMeasureSpec(parent.height, MeasureSpec.UNSPECIFIED)
        val childWidthSpec: Int = ViewGroup.getChildMeasureSpec(
            widthSpec,
            parent.paddingLeft + parent.paddingRight,
            headerView.layoutParams.width
        )
        val childHeightSpec: Int = ViewGroup.getChildMeasureSpec(
            heightSpec,
            parent.paddingTop + parent.paddingBottom,
            headerView.layoutParams.height
        )
        headerView.measure(childWidthSpec, childHeightSpec)
        headerView.layout(
            0,
            0,
            headerView.measuredWidth,
            headerView.measuredHeight
        )
        return holder
    }

    /**
     * With overlay set, headers take no space and are drawn on top of their items.
     */
    protected fun getHeaderHeight(header: View): Int {
        return if (overlay) 0 else header.height
    }

    protected fun getHeaderTop(
        parent: RecyclerView,
        child: View,
        header: View,
        childAdapterPosition: Int,
        i: Int,
    ): Int {
        val headerHeight: Int = getHeaderHeight(header)
        // Example: child top 30 and header height 40 give top -10. The sticky header is clamped to
        // 0 below.
        var top: Int = getChildTop(parent, child) - headerHeight
        if (stickyHeaderAtTop && i == 0) {
            val childCount = parent.childCount
            val headerId: Long = adapter.getHeaderId(childAdapterPosition)

            /*
             * indices start from 1 because if i == 0, header at the position top has
             * no other headers above, so it always stSick at the top
             */for (childIndex in 1 until childCount) {
                val iChildIndex: Int = getDrawIndex(parent, childIndex)
                val _iPosition: Int =
                    parent.getChildAdapterPosition(parent.getChildAt(iChildIndex))

                /*
                 * let's find a header from next items. If there is no other headers,
                 * header at the top is always stuck
                 */
                if (_iPosition != RecyclerView.NO_POSITION) {
                    val headerIdNext: Long = adapter.getHeaderId(_iPosition)
                    if (headerIdNext != headerId) {
                        // there is next header in next items, let's find its top
                        val childNext: View = parent.getChildAt(iChildIndex)
                        val childNextTop: Int = getChildTop(parent, childNext)
                        val headerNext: View = getHeader(
                            parent, adapter, _iPosition
                        ).itemView
                        // Example: next group's child at 70, both headers 40 tall: 70 - (40 + 40)
                        // = -10, so the current header is drawn 10 px above the top.
                        val nextTop: Int =
                            childNextTop - (headerNext.height + headerHeight)

                        // the next header pushes the current one up
                        if (nextTop < 0) {
                            // This return skips the clamp to 0, so the pushed header can move
                            // partly off screen.
                            return nextTop
                        }
                        break
                    }
                }
            }
            if (stickyHeaderAtTop) top = Math.max(0, top)
        }
        return top
    }

    protected fun isHeader(
        parent: RecyclerView,
        adapter: StickyHeaderAdapter,
        itemPosition: Int,
    ): Boolean {
        val reverseLayout = isReverseLayout(parent)
        // The adapter passed in must also be a RecyclerView.Adapter, or this cast throws.
        val itemCount = (adapter as RecyclerView.Adapter<*>).itemCount
        return if (reverseLayout && (itemPosition == itemCount - 1)) {
            adapter.getHeaderId(itemPosition) != NO_HEADER_ID
        } else if (!reverseLayout && (itemPosition == 0)) {
            true
        } else {
            // A group starts where the id differs from the previous item's (the next item's in
            // reverse layout). NO_HEADER_ID on either side means no header.
            val offset = if (reverseLayout) 1 else -1
            val headerId = adapter.getHeaderId(itemPosition)
            val nextHeaderId = adapter.getHeaderId(itemPosition + offset)
            headerId != NO_HEADER_ID && nextHeaderId != NO_HEADER_ID && headerId != nextHeaderId
        }
    }


    interface StickyHeaderAdapter {
        /**
         * Binds the header for the item at the given position to the given holder.
         *
         * @param viewHolder The header ViewHolder to update.
         * @param position   The position of the item within the adapter's data set.
         */
        fun onBindHeaderViewHolder(viewHolder: ViewHolder, position: Int)

        /**
         * Creates a new header [ViewHolder].
         *
         * @param parent The RecyclerView the header is drawn in.
         * @return A new header ViewHolder.
         */
        fun onCreateHeaderViewHolder(
            parent: ViewGroup
        ): ViewHolder

        /**
         * Returns the header id for the item at the given position.
         *
         * @param position the item position
         * @return the header id
         */
        fun getHeaderId(position: Int): Long
    }
}
