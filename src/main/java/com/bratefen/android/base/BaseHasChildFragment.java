package com.bratefen.android.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * A tab fragment whose tag buttons switch child fragments in one of its own frames.
 */
public abstract class BaseHasChildFragment extends BaseFragment {

    private Fragment mContent;

    /**
     * Shows list.get(index) in containerId. A child is added once under tag (its category, read
     * back with getTag()) and after that only shown or hidden, as IndexActivity.addFragmentStack.
     */
    protected void addFragmentStack(List<? extends Fragment> list, int containerId, int index, String tag) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        Fragment fragment = list.get(index);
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
