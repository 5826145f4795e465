/*
 * Shows a story's chapters in a RecyclerView, in one of two row layouts, and keeps the list in
 * step with Realm. The Story passed in is the data source; while it is managed, the adapter
 * registers itself as a listener on both the story and its chapter list. List changes become
 * fine-grained item notifications, and a change to the story's current chapter redraws every row.
 * A row tap can save the story to history, re-register the listeners on the returned object, tell
 * the detail fragment, and then pass the story and chapter index to the click callback.
 */
package com.android.apps.components.adapter.recyclerview;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.apps.R;
import com.android.apps.extensions.FunctionsKt;
import com.android.apps.model.Chapter;
import com.android.apps.model.DefindKt;
import com.android.apps.model.Story;
import com.android.apps.realm.RealmDBKt;
import com.android.apps.utils.prefs.Preferences;
import com.android.apps.utils.prefs.PreferencesExtensionsKt;
import com.android.apps.views.fragments.storydetail.DetailFragment;
import com.android.apps.views.fragments.storydetail.StoryDetailFragment;

import io.realm.ObjectChangeSet;
import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObjectChangeListener;

import java.io.File;
import java.util.Objects;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ChapterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements OrderedRealmCollectionChangeListener<RealmList<Chapter>>, RealmObjectChangeListener<Story> {

    /**
     * Chooses the layout for real chapter rows: 0 uses the named, dated chapter row, and any other
     * value uses the compact "#index" row. This is separate from the row types returned by
     * getItemViewType.
     */
    private int VIEW_TYPE;
    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_LOADING = 1;

    public static final Companion Companion = new Companion();

    /**
     * Used only by the row click handler, to look up and add the story in history.
     */
    final Realm realm;
    private OnClick clickItem;
    /**
     * Not final, because a row click can replace it with the object returned by addHistory.
     */
    Story story;

    /**
     * Listeners are registered here straight away, so an adapter built on a managed story starts
     * receiving Realm callbacks before it is attached.
     */
    public ChapterAdapter(@NotNull Story story, @NotNull Realm realm, int VIEW_TYPE) {
        this.VIEW_TYPE = VIEW_TYPE;
        this.story = story;
        this.realm = realm;
        addChangeListener();
    }

    // Default-argument entry point: VIEW_TYPE falls back to 0 when bit 4 of mask is set
    public ChapterAdapter(Story story, Realm realm, int VIEW_TYPE, int mask, DefaultConstructorMarker marker) {
        // For example, mask 4 with VIEW_TYPE 1 gives 0, while mask 0 with VIEW_TYPE 1 keeps 1.
        this(story, realm, (mask & 4) != 0 ? 0 : VIEW_TYPE);
    }

    public final void setVIEW_TYPE(int VIEW_TYPE) {
        this.VIEW_TYPE = VIEW_TYPE;
    }

    public final int getVIEW_TYPE() {
        return VIEW_TYPE;
    }

    public final void setClickItem(OnClick clickItem) {
        this.clickItem = clickItem;
    }

    public final OnClick getClickItem() {
        return clickItem;
    }

    /**
     * The position passed here is the chapter's own index, not the adapter position.
     */
    public interface OnClick {
        void onClick(Story data, int position);
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public final class LoadingHolder extends RecyclerView.ViewHolder {

        public LoadingHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty chapter list both give zero rows, so an unloaded story shows an empty
        // list.
        return story.getChapters() == null || story.getChapters().isEmpty() ? 0 : story.getChapters().size();
    }

    @Override
    public int getItemViewType(int position) {
        // A chapter named exactly "Loading" stands in as a placeholder row, and a null chapter or
        // null name counts as a normal item.
        Chapter chapter = story.getChapters().get(position);
        String chapterName = chapter == null ? null : chapter.getChapterName();
        return Objects.equals(chapterName, "Loading") ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public void onChange(@NotNull RealmList<Chapter> t, @NotNull OrderedCollectionChangeSet changeSet) {
        OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
        OrderedCollectionChangeSet.Range[] insertions = changeSet.getInsertionRanges();
        OrderedCollectionChangeSet.Range[] modifications = changeSet.getChangeRanges();

        // Deletion ranges are reported in reverse order, from the last range back to the first.
        // Removing a later block first leaves the indices of earlier blocks unchanged. For
        // example, deletions at 2..3 and 7 notify 7 first, then 2..3.
        for (int i = deletions.length - 1; i >= 0; i--) {
            OrderedCollectionChangeSet.Range range = deletions[i];
            notifyItemRangeRemoved(range.startIndex, range.length);
        }

        // Insertions are reported after deletions and in forward order, because their start
        // indices refer to the list as it is after the change.
        for (OrderedCollectionChangeSet.Range range : insertions) {
            notifyItemRangeInserted(range.startIndex, range.length);
        }

        // Modified ranges rebind rows in place without moving them.
        for (OrderedCollectionChangeSet.Range range : modifications) {
            notifyItemRangeChanged(range.startIndex, range.length);
        }
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int type) {
        // Any type other than the item type, which in practice is the "Loading" placeholder, gets
        // the loading layout.
        if (type != VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_loading, parent, false);
            return new ChapterAdapter.LoadingHolder(view);
        } else {
            // The layout is fixed when the holder is created, using VIEW_TYPE as it is at that
            // moment.
            if (VIEW_TYPE == 0) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_chapter, parent, false);
                return new ChapterAdapter.ViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_position_chapter, parent, false);
                return new ChapterAdapter.ViewHolder(view);
            }
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, int position) {
        // Loading holders are skipped entirely; only chapter rows are bound.
        if (holder instanceof ChapterAdapter.ViewHolder) {
            View itemView = holder.itemView;

            Chapter chapter = story.getChapters().get(position);

            if (chapter != null) {

                if (VIEW_TYPE == 0) {
                    // A chapter counts as downloaded if the folder ROOT_PATH/md5(story
                    // url)/chapter_<index> exists. INVISIBLE rather than GONE keeps the row's
                    // width the same whether or not the icon shows.
                    if (new File(DefindKt.getROOT_PATH() + "/" + FunctionsKt.md5(story.getUrl()) + "/chapter_" + chapter.getIndex()).exists()) {
                        ImageView icon_downloaded = itemView.findViewById(R.id.icon_downloaded);
                        icon_downloaded.setVisibility(View.VISIBLE);
                    } else {
                        ImageView icon_downloaded = itemView.findViewById(R.id.icon_downloaded);
                        icon_downloaded.setVisibility(View.INVISIBLE);
                    }

                    // The chapter the reader is on is shown in the accent colour. Both branches
                    // set a colour explicitly, so a recycled row never keeps another chapter's
                    // highlight.
                    if (chapter.getIndex() == story.getCurrentChapter()) {
                        ((TextView) itemView.findViewById(R.id.chapter_name)).setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.colorAccent));
                        ((TextView) itemView.findViewById(R.id.date_update)).setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.colorAccent));

                    } else {
                        // THEME defaults to 0, which gives black text; any other stored value
                        // gives white.
                        int COLOR_THEME = PreferencesExtensionsKt.get(Preferences.INSTANCE.getDefault(), "THEME", Integer.valueOf(0)).intValue();
                        if (COLOR_THEME == 0) {
                            ((TextView) itemView.findViewById(R.id.chapter_name)).setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.colorBlack));
                            ((TextView) itemView.findViewById(R.id.date_update)).setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.colorBlack));
                        } else {
                            ((TextView) itemView.findViewById(R.id.chapter_name)).setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.colorWhite));
                            ((TextView) itemView.findViewById(R.id.date_update)).setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.colorWhite));
                        }
                    }
                    TextView chapterName = itemView.findViewById(R.id.chapter_name);
                    chapterName.setText(chapter.getChapterName());

                    TextView date_update = itemView.findViewById(R.id.date_update);
                    date_update.setText(chapter.getDateUpdate());
                } else {
                    // This is the same download check as above, but the compact layout shows a
                    // whole RelativeLayout instead of an icon.
                    if (new File(DefindKt.getROOT_PATH() + "/" + FunctionsKt.md5(story.getUrl()) + "/chapter_" + chapter.getIndex()).exists()) {
                        RelativeLayout icon_downloaded = itemView.findViewById(R.id.view_downloaded);
                        icon_downloaded.setVisibility(View.VISIBLE);
                    } else {
                        RelativeLayout icon_downloaded = itemView.findViewById(R.id.view_downloaded);
                        icon_downloaded.setVisibility(View.INVISIBLE);
                    }

                    if (chapter.getIndex() == story.getCurrentChapter()) {
                        ((TextView) itemView.findViewById(R.id.position_chapter)).setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.colorAccent));

                    } else {
                        int COLOR_THEME = PreferencesExtensionsKt.get(Preferences.INSTANCE.getDefault(), "THEME", Integer.valueOf(0)).intValue();
                        if (COLOR_THEME == 0) {
                            ((TextView) itemView.findViewById(R.id.position_chapter)).setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.colorBlack));
                        } else {
                            ((TextView) itemView.findViewById(R.id.position_chapter)).setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.colorWhite));
                        }
                    }
                    TextView position_chapter = itemView.findViewById(R.id.position_chapter);
                    // For example, chapter index 12 shows as "#12".
                    position_chapter.setText("#" + chapter.getIndex());
                }

                // The listener is reattached on every bind. It captures this row's chapter, so a
                // recycled view always acts on the chapter it currently shows.
                itemView.setOnClickListener(view -> {
                    // The flag is read on each tap and defaults to false, so taps do nothing until
                    // the preference is set.
                    boolean IS_SUPPORT_COUNTRY_CODE = PreferencesExtensionsKt.get(Preferences.INSTANCE.getDefault(), "IS_SUPPORT_COUNTRY_CODE", false).booleanValue();
                    if (!IS_SUPPORT_COUNTRY_CODE) return;
                    // If the story is not in history yet, it is replaced by what addHistory
                    // returns. That object is then the one the listeners and the callback see.
                    if (!RealmDBKt.isExistsStoryInHistory(realm, story.getUrl()))
                        story = RealmDBKt.addHistory(realm, story);
                    // Registers on the current story, which may be the history object just
                    // created, so its changes reach this adapter.
                    addChangeListener();
                    // The detail fragment is optional. When present, it is pointed at the same
                    // story object as this adapter.
                    DetailFragment detailFragment = StoryDetailFragment.Companion.getDetailFragment();
                    if (detailFragment != null) {
                        detailFragment.addChangeListener(story);
                    }

                    OnClick clickItem = getClickItem();
                    if (clickItem != null) {
                        clickItem.onClick(story, chapter.getIndex());
                    }
                });
            }
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NotNull RecyclerView recyclerView) {
        // remove change listener when adapter is detached
        if (story.isManaged()) {
            // Both listeners are removed together, matching the pair that addChangeListener adds.
            // An unmanaged story had none registered.
            story.removeChangeListener(this);
            story.getChapters().removeChangeListener(this);
        }
    }

    /**
     * Used when the caller has a new Story object; it swaps the data source and then subscribes to
     * it if it is managed.
     */
    public final void addChangeListener(@NotNull Story obj) {
        story = obj;
        if (story.isManaged()) {
            story.addChangeListener(this);
            story.getChapters().addChangeListener(this);
        }
    }

    final void addChangeListener() {
        // start listening to changes of the story and its chapters
        if (story.isManaged()) {
            story.addChangeListener(this);
            story.getChapters().addChangeListener(this);
        }
    }

    @Override
    public void onChange(@NotNull Story t,
                         @Nullable ObjectChangeSet changeSet) {
        // Only a change to currentChapter triggers a full redraw, which moves the accent
        // highlight. Other field changes, or a null change set, are ignored here.
        if (changeSet != null && changeSet.isFieldChanged("currentChapter")) {
            notifyDataSetChanged();
        }
    }


    /**
     * Holds no members; it exists only as the static Companion instance.
     */
    public static final class Companion {
        private Companion() {
        }
    }

}
