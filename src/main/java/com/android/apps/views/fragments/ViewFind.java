package com.android.apps.views.fragments;

import android.view.View;
import androidx.fragment.app.Fragment;

/** Finds a view of a fragment's layout; null while the fragment has no view. */
public final class ViewFind {
    private ViewFind() {
    }

    /**
     * Returns null before the view exists and after it is destroyed. The cast to T is unchecked.
     */
    public static <T extends View> T find(Fragment fragment, int id) {
        View view = fragment.getView();
        return view == null ? null : view.findViewById(id);
    }
}
