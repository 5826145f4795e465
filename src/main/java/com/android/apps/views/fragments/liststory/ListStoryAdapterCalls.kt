/*
 * Wraps ListStoryAdapter's property writes as setter calls, and its getSelectedIndex and
 * getSelectedItem calls as read-only properties. Each one only forwards, with no checks of its
 * own.
 */
package com.android.apps.views.fragments.liststory

import com.android.apps.components.adapter.recyclerview.ListStoryAdapter

// ListStoryAdapter's members in the forms this package calls them.

fun ListStoryAdapter.setShowDetailInfo(show: Boolean) {
    showDetailInfo = show
}

fun ListStoryAdapter.setOnLongClickSelect(select: Boolean) {
    onLongClickSelect = select
}

fun ListStoryAdapter.setItemClick(click: ListStoryAdapter.OnClick) {
    itemClick = click
}

val ListStoryAdapter.selectedIndex get() = getSelectedIndex()

val ListStoryAdapter.selectedItem get() = getSelectedItem()
