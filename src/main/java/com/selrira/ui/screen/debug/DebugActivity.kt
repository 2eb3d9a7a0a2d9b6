/*
 * Shows a debug screen that pages through fragments built from a list of factory functions. The
 * ViewPager asks the adapter for a page count, titles and page fragments, and each answer is read
 * from the factory list.
 */
package com.selrira.ui.screen.debug

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.selrira.ui.LayoutIds
import com.selrira.ui.ResourceIds
import com.selrira.ui.screen.base.BaseActivity

class DebugActivity: BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LayoutIds.debug_activity_layout)
        val pager = findViewById<ViewPager>(ResourceIds.debug_activity_view_pater)
        val adapter = FragmentFactoryAdapter(supportFragmentManager)
        pager.adapter = adapter

    }

    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, off-screen pages stay STARTED and only the
     * visible page reaches RESUMED.
     */
    inner class FragmentFactoryAdapter(fm: FragmentManager): FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        // Each entry creates a fresh fragment for its page
        private val fragmentFactories = ArrayList<()->Fragment>()

        override fun getCount(): Int {
            return fragmentFactories.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // The title is the simple class name of a newly built fragment, so naming a tab
            // creates an instance.
            return fragmentFactories[position]()::class.java.simpleName
        }

        override fun getItem(position: Int): Fragment {
            return fragmentFactories[position]()
        }


    }

}
