package com.android.apps.utils.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Shows fragment in containerId in place of what is there. addToBackStack (or main: a screen opened
 * from the main screen) lets back return to the previous one.
 */
fun FragmentManager.push(
    fragment: Fragment,
    enterAnim: Int = 0,
    exitAnim: Int = 0,
    containerId: Int = android.R.id.content,
    addToBackStack: Boolean = false,
    main: Boolean = false
) {
    val transaction = beginTransaction()
    // Set only when one animation is given; a 0 for the other means none for it.
    if (enterAnim != 0 || exitAnim != 0) transaction.setCustomAnimations(enterAnim, exitAnim)
    // Tagged by class name, so two fragments of one class share a tag.
    transaction.replace(containerId, fragment, fragment.javaClass.name)
    // The back stack entry is named by class name as well.
    if (addToBackStack || main) transaction.addToBackStack(fragment.javaClass.name)
    transaction.commit()
}
