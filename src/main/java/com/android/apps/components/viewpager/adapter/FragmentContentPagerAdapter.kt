package com.android.apps.components.viewpager.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.android.apps.views.fragments.BaseFragment

/**
 * The tabs of a screen, one fragment each, titled by the fragment. A state adapter removes its
 * fragments when a newer adapter is set on the pager, so the new fragments are the ones shown.
 */
class FragmentContentPagerAdapter(fm: FragmentManager, private val fragments: Array<BaseFragment>) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Only the page on screen is resumed; the others stop at STARTED.
     */
    override fun getCount() = fragments.size

    /**
     * The given instances are returned, not new ones, so a position always yields the same
     * fragment object.
     */
    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getPageTitle(position: Int): CharSequence = fragments[position].getFragmentTitle()
}
