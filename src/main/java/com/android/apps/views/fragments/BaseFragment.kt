package com.android.apps.views.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/** A screen part with its layout; once the view exists it sets up variables, then views, then loads. */
abstract class BaseFragment : Fragment() {

    abstract fun getLayoutId(): Int

    /**
     * Defaults to an empty title, so screens without one need not override it.
     */
    open fun getFragmentTitle(): String = ""

    protected open fun initialVariable() {}

    protected open fun initialViewComponent() {}

    protected open fun load() {}

    /**
     * attachToRoot is false because the fragment manager adds the view to the container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order is fixed: views may use the variables, and load may fill the views.
        initialVariable()
        initialViewComponent()
        load()
    }
}
