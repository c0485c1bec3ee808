/*
 * Lets a tab fragment swap child fragments inside one of its own frames through its child
 * FragmentManager. mContent remembers the child now shown, so each call hides it and shows or adds
 * the requested one in a single committed transaction.
 */
package com.bratefen.android.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * A tab fragment whose tag buttons switch child fragments in one of its own frames.
 */
public abstract class BaseHasChildFragment extends BaseFragment {

    /**
     * The child currently shown. It is null until the first call, which the restore branch relies
     * on to tell a fresh start from a recreated tab.
     */
    private Fragment mContent;

    /**
     * Shows list.get(index) in containerId. A child is added once under tag (its category, read
     * back with getTag()) and after that only shown or hidden, as IndexActivity.addFragmentStack.
     */
    protected void addFragmentStack(List<? extends Fragment> list, int containerId, int index, String tag) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // A recreated tab gets back the children it had added, all shown: the first call hides
        // them, and a child given back under tag is used in place of the new one.
        if (mContent == null && getChildFragmentManager().getFragments() != null) {
            for (Fragment restored : getChildFragmentManager().getFragments()) {
                if (restored != null) {
                    ft.hide(restored);
                }
            }
        }
        Fragment restored = getChildFragmentManager().findFragmentByTag(tag);
        Fragment fragment = restored != null ? restored : list.get(index);
        // Asking for the child already shown changes nothing, but the empty transaction is still
        // committed.
        if (mContent != fragment) {
            if (mContent != null) {
                ft.hide(mContent);
            }
            if (!fragment.isAdded()) {
                ft.add(containerId, fragment, tag);
            } else {
                ft.show(fragment);
            }
            mContent = fragment;
        }
        ft.commit();
    }
}
