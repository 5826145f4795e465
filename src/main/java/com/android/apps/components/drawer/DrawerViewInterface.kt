package com.android.apps.components.drawer

/** The main screen's drawer, locked while a screen above the home shows. */
interface DrawerViewInterface {
    /**
     * The drawer stays locked until unlockDrawer is called.
     */
    fun lockDrawer()
    fun unlockDrawer()
}
