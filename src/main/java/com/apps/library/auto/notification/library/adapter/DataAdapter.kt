/*
 * super.getView inflates or reuses the platform two-line row and fills text1 with the item's
 * toString; that is then replaced by title, and text2 gets subtitle.
 */
package com.apps.library.auto.notification.library.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.apps.library.auto.notification.library.models.RealmData

/** Rows of the debug dialog: title, then subtitle. */
class DataAdapter(context: Context, list: List<RealmData>) :
    ArrayAdapter<RealmData>(context, android.R.layout.simple_list_item_2, android.R.id.text1, list) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        // A null item leaves the row as the base adapter built it.
        val data = getItem(position) ?: return view
        view.findViewById<TextView>(android.R.id.text1).text = data.title
        view.findViewById<TextView>(android.R.id.text2).text = data.subtitle
        return view
    }
}
