/*
 * Shows a horizontal row of story covers from the adapter's own copy of a list. updateListStory
 * swaps the whole contents and redraws, and tapping a cover pushes that story's detail screen onto
 * the main container.
 */
package com.android.apps.components.adapter.recyclerview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.android.apps.R
import com.android.apps.model.Story
import com.android.apps.utils.fragment.push
import com.android.apps.views.fragments.storydetail.StoryDetailFragment
import com.bumptech.glide.Glide

/** One row of story covers with their names; a tap opens the story. */
class ListStoryHorizontalAdapter : RecyclerView.Adapter<ListStoryHorizontalAdapter.ViewHolder>() {
    /**
     * The adapter owns this copy, so changes the caller later makes to its own list do not show
     * until updateListStory is called again.
     */
    private val listStory = ArrayList<Story>()

    fun updateListStory(data: List<Story>) {
        listStory.clear()
        listStory.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount() = listStory.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_story_horizontal, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val story = listStory[position]
        val itemView = holder.itemView
        itemView.findViewById<TextView>(R.id.name_story_horizontal).text = story.name
        // Loading into the same ImageView replaces that view's earlier request, so a recycled row
        // does not end up with the previous story's cover.
        Glide.with(itemView).load(story.thumbnail).placeholder(R.drawable.big_placeholder)
            .into(itemView.findViewById<ImageView>(R.id.thumbnail_story_horizontal))
        // The cast needs the row to sit in an AppCompatActivity. The lambda captures the story
        // bound at this time, so after recycling the row opens its new story.
        itemView.setOnClickListener {
            (itemView.context as AppCompatActivity).supportFragmentManager.push(
                StoryDetailFragment.getInstance(story), containerId = R.id.main, main = true
            )
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
