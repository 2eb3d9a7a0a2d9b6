package com.selrira.ui.format;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/***
* Class to handle a stack of fragments.
*/
public class FragmentStack {

    // fragment id of the handled stack
    private int stackId;

    // list of fragments in the stack
    private List<Fragment> fragments;

    /**
     * Constructor
     *
     * @param stackId fragment id of the fragment stack
     * @param fragment the fragment to be added into the stack
     */
    protected FragmentStack(int stackId, Fragment fragment) {
        // The list is never empty. It starts with the first fragment, and popFragment keeps at
        // least one.
        this.stackId = stackId;
        this.fragments = new ArrayList<>();
        this.fragments.add(fragment);
    }

    /**
     * Adds a fragment to the stack
     *
     * @param fragment the fragment to be added into the stack
     */
    protected final void addFragment(Fragment fragment) {
        this.fragments.add(fragment);
    }

    /**
     * Returns the fragmentId of the stack
     *
     * @return the stackId
     */
    protected final int getId() {
        return stackId;
    }

    /**
     * Returns the fragment list of the stack
     *
     * @return list with the stack fragments
     */
    protected final List<Fragment> getFragments() {
        // Returns the live list, not a copy. CustomFragmentManager removes entries through it, and
        // the last element is the top.
        return this.fragments;
    }
}
