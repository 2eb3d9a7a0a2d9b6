/*
 * Fragment whose whole view is the navigation layout, inflated anew on each view creation.
 */
package com.selrira.ui.screen.navigation.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.selrira.ui.LayoutIds

public class KsNavigationFragment : Fragment() {
    /**
     * The container only supplies layout parameters; attachToRoot stays false because the fragment
     * manager adds the returned view itself.
     */
    public override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(LayoutIds.ks_layout_navigation, container, /*attachToRoot =*/ false)

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
