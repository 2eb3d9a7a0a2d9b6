/*
 * Keeps a list of fragment stacks, each keyed by the container id it fills, and swaps fragments
 * into that container through the FragmentTransaction the caller passes in. pushFragment appends
 * to the stack for an id, creating the stack if absent, and moves a fragment whose class is
 * already there to the top. popFragment drops the top and shows the fragment beneath it. The list
 * is a static field set by the private constructor, so getInstance must run before the static
 * helpers can see any stack.
 */
package com.selrira.ui.format;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selrira.ui.utils.extensions.LoggerExtKt;

import java.util.ArrayList;
import java.util.List;

/**
 * CustomFragmentManager keeps one stack of fragments per container id and shows fragments from it.
 */
public class CustomFragmentManager {

    // fragment stacks, one per container id
    private static List<FragmentStack> fragmentStacks;
    private static CustomFragmentManager instance;

    /**
     * getInstance constructs only once, so the stacks live until removeStack drops them.
     */
    private CustomFragmentManager() {
        fragmentStacks = new ArrayList<>();
    }

    public static CustomFragmentManager getInstance() {
        if (instance == null) {
            instance = new CustomFragmentManager();
        }

        return instance;
    }

    /**
     * Drops the stack for the id, so the next pushFragment with that id starts a fresh one. The
     * break right after removal ends the loop before its iterator sees the changed list.
     */
    public static void removeStack(int id) {
        if (fragmentStacks == null) {
            return;
        }

        for (FragmentStack stack : fragmentStacks) {
            if (stack.getId() == id) {
                fragmentStacks.remove(stack);
                break;
            }
        }
    }

    /**
     * Returns -1 before getInstance has created the list, 0 for an id with no stack, and otherwise
     * the number of fragments on that stack.
     */
    public static int getStackSize(int id) {
        if (fragmentStacks == null) {
            return -1;
        }

        for (FragmentStack stack : fragmentStacks) {
            if (stack.getId() == id) {
                return stack.getFragments().size();
            }
        }

        return 0;
    }

    /**
     * The transaction passed in is committed here, so callers need a fresh FragmentTransaction for
     * each push or pop, because committing one twice throws IllegalStateException.
     */
    private synchronized void commitFragment(Fragment fragment, FragmentTransaction fragmentManager,
                                             int fragmentId) {
        if (fragment == null) {
            return;
        }

        fragmentManager.replace(fragmentId, fragment);
        fragmentManager.commit();
    }

    /**
     * Removes the top fragment of the stack and shows the fragment below it.
     *
     * @param data if not null, it is handed to the fragment that is shown next.
     */
    public synchronized final void popFragment(Bundle data, FragmentTransaction fragmentManager, int stackId) {
        if (fragmentStacks.isEmpty()) {
            return;
        }

        // get stack with id
        FragmentStack currentFragmentStack = null;
        for (FragmentStack fragmentStack : fragmentStacks) {
            if (fragmentStack.getId() == stackId) {
                currentFragmentStack = fragmentStack;
                break;
            }
        }

        if (currentFragmentStack == null) {
            return;
        }

        // the last fragment of a stack is never popped
        if (currentFragmentStack.getFragments().size() <= 1) {
            return;
        }

        // Example: the stack [A, B, C] becomes [A, B], and B, now at index 1, gets the data and is
        // shown in the container whose id is the stack id.
        currentFragmentStack.getFragments().remove(currentFragmentStack.getFragments().size() - 1);

        int currentFragmentPosition = currentFragmentStack.getFragments().size() - 1;

        if (data != null) {
            currentFragmentStack.getFragments().get(currentFragmentPosition).setArguments(data);
        }

        commitFragment(currentFragmentStack.getFragments().get(currentFragmentPosition), fragmentManager, stackId);
    }


    /**
     * Shows the previous fragment (on the stack)
     */
    public final synchronized void popFragmentNoData(FragmentTransaction fragmentManager, int stackId) {
        popFragment(null, fragmentManager, stackId);
    }

    /**
     * Fragment will be displayed and saved on its stack.
     */
    public final synchronized void pushFragment(Fragment fragment, FragmentTransaction fragmentManager, int stackId) {
        if (fragment == null) {
            return;
        }

        try {
            boolean fragmentAlreadyExist = false;
            if (!fragmentStacks.isEmpty()) {

                for (FragmentStack fragmentStack : fragmentStacks) {

                    if (fragmentStack.getId() == stackId) {

                        // check if this fragment was already reached
                        int position = -1;
                        for (int i = 0; i < fragmentStack.getFragments().size(); i++) {
                            // Matching is by class, not by instance. Pushing a new B onto [A, B,
                            // C] removes the old B and appends the new one, which gives [A, C, B].
                            if (fragmentStack.getFragments().get(i).getClass() == fragment.getClass()) {
                                position = i;

                                LoggerExtKt.logTrace(this, "Fragment(" + fragment + ") is already available at position(" + position + ")", "showFragment", "CustomFragmentManager");
                                break;
                            }
                        }

                        // fragment is already on stack
                        if (position != -1) {
                            LoggerExtKt.logTrace(this, "Remove existing Fragment(" + fragment + ")", "showFragment", "CustomFragmentManager");
                            fragmentStack.getFragments().remove(position);
                        }

                        // add fragment to existing stack
                        fragmentStack.addFragment(fragment);

                        fragmentAlreadyExist = true;

                        break;
                    }
                }
            }

            if (!fragmentAlreadyExist) {
                // No stack exists for this id yet, so one is created that holds only this
                // fragment.
                fragmentStacks.add(new FragmentStack(stackId, fragment));
            }

            // The container id is the stack id, so each stack fills one container view.
            fragmentManager.replace(stackId, fragment);
            fragmentManager.commit();
        } catch (Exception e) {
            // Errors are only logged, and the stack may already list the fragment.
            LoggerExtKt.logError(this, "could not display fragment(" + e.getMessage() + ").", "showFragment", "CustomFragmentManager");
        }
    }
}
