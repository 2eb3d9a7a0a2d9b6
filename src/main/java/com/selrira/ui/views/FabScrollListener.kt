/*
 * Extends the floating action button when the attached list scrolls up and shrinks it when the
 * list scrolls down.
 */
package com.selrira.ui.views

import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton

class FabScrollListener(private val floatingActionButton: ExtendedFloatingActionButton) :
    RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        //dy > 0 = scrolling down
        //dy < 0 = scrolling up
        if (dy < 0) floatingActionButton.extend()
        else if (dy > 0) floatingActionButton.shrink()
    }
}
