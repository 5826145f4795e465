/*
 * Shows a story's chapters in a RecyclerView. When the STYLES_LIST_CHAPTER preference is 0 they
 * appear as a one-column list with dividers, and otherwise as a five-column grid. initialVariable
 * swaps in the history copy of the story when one is stored, then builds the adapter and layout
 * manager and registers the style listener. That listener rebuilds the list in place when the
 * preference changes. The fragment opens a Realm when it is constructed and shares it with its
 * adapter; onDestroy unregisters the listener, clears the static adapter and closes the Realm.
 */
package com.android.apps.views.fragments.storydetail;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.apps.R;
import com.android.apps.components.adapter.recyclerview.ChapterAdapter;
import com.android.apps.extensions.FunctionsKt;
import com.android.apps.model.Chapter;
import com.android.apps.model.Story;
import com.android.apps.realm.RealmDBKt;
import com.android.apps.utils.divider.CustomItemDecoration;
import com.android.apps.utils.prefs.Preferences;
import com.android.apps.utils.prefs.PreferencesExtensionsKt;
import com.android.apps.views.fragments.BaseFragment;

import io.realm.Realm;

import java.util.Collection;
import java.util.Iterator;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.text.StringsKt;

public final class ChapterFragment extends BaseFragment {

    //<editor-fold defaultstate="collapsed" desc="Init">
    public static final Companion Companion = new Companion();

    /**
     * Static, so it is reachable through Companion and outlives a single fragment instance: the
     * adapter of the chapter list created last. onDestroy sets it back to null while it is this
     * fragment's.
     */
    public static ChapterAdapter chapterAdapter;
    /** This fragment's own adapter, which its style changes act on. */
    private ChapterAdapter adapter;

    /**
     * Empty until getInstance sets it, so a fragment built any other way has an empty title.
     */
    private String title = "";
    /**
     * Set by getInstance. initialVariable may replace it with the Realm copy from history, and a
     * null story leaves the list without a layout manager or adapter.
     */
    private Story story;

    /**
     * Opened when the fragment object is constructed, used for the history lookup and handed to
     * the adapter; it stays open until onDestroy closes it.
     */
    private final Realm realm = Realm.getDefaultInstance();

    @Override
    public String getFragmentTitle() {
        return title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_chapter;
    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Variables">
    private GridLayoutManager gridLayoutManager;
    /**
     * Built on first use only, so the drawable follows the THEME value at that moment: 0 picks the
     * light divider, any other value the dark one. Keeping one instance lets the grid branch
     * remove exactly the decoration the list branch added.
     */
    private final Lazy<CustomItemDecoration> dividerItemDecoration = LazyKt.lazy(() -> {
        int drawable = PreferencesExtensionsKt.get(Preferences.INSTANCE.getDefault(), "THEME",
                Integer.valueOf(0)).intValue() == 0 ? R.drawable.custom_divider
                : R.drawable.custom_divider_dark_mode;
        return new CustomItemDecoration(requireContext(), DividerItemDecoration.VERTICAL, drawable);
    });
    /**
     * Ignores every key except STYLES_LIST_CHAPTER, which is matched case-insensitively. Without a
     * view (the screen is on the back stack) it does nothing: the view made again takes the style.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener styleListChapterChange = (prefs, key) -> {
        if (getView() != null && StringsKt.equals(key, "STYLES_LIST_CHAPTER", true)) {
            // Style 0 means a one-column list with dividers; any other value means a five-column
            // grid.
            if (PreferencesExtensionsKt.get(prefs, key, Integer.valueOf(0)).intValue() == 0) {
                // Span count, view type and a fresh recycled-view pool change together. The new
                // pool drops holders made for the old view type, and setting the adapter again and
                // notifying makes every row bind anew.
                if (gridLayoutManager != null) {
                    gridLayoutManager.setSpanCount(1);
                }
                if (adapter != null) {
                    adapter.setVIEW_TYPE(0);
                }
                ((RecyclerView) getView().findViewById(R.id.list_chapter))
                        .setRecycledViewPool(new RecyclerView.RecycledViewPool());
                ((RecyclerView) getView().findViewById(R.id.list_chapter))
                        .addItemDecoration(getDividerItemDecoration());
                ((RecyclerView) getView().findViewById(R.id.list_chapter)).setAdapter(adapter);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                // Grid mode removes the shared divider, since dividers are only drawn in list
                // mode.
                if (gridLayoutManager != null) {
                    gridLayoutManager.setSpanCount(5);
                }
                if (adapter != null) {
                    adapter.setVIEW_TYPE(1);
                }
                ((RecyclerView) getView().findViewById(R.id.list_chapter))
                        .setRecycledViewPool(new RecyclerView.RecycledViewPool());
                ((RecyclerView) getView().findViewById(R.id.list_chapter))
                        .removeItemDecoration(getDividerItemDecoration());
                ((RecyclerView) getView().findViewById(R.id.list_chapter)).setAdapter(adapter);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Reading the value creates the decoration on the first call and returns the same object after
     * that.
     */
    private RecyclerView.ItemDecoration getDividerItemDecoration() {
        return dividerItemDecoration.getValue();
    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Load Data">
    private void eventClick() {
        // Uses the static adapter, so the handler goes onto whichever adapter is shared when this
        // runs; if none is set, no click handler is attached.
        if (chapterAdapter != null) {
            chapterAdapter.setClickItem(new ChapterAdapter.OnClick() {
                @Override
                public void onClick(Story data, int position) {
                    Context context = getContext();
                    if (context != null) {
                        // Passes on the clicked position and the story URL and ignores the data
                        // argument; nothing starts when the fragment has no context.
                        FunctionsKt.startReading(context, Integer.valueOf(position),
                                story != null ? story.getUrl() : null);
                    }
                }
            });
        }
    }

    @Override
    protected void initialVariable() {
        super.initialVariable();
        //if it exists in history(load from realm if it exists) else it's  data
        Story storyInHistory = story != null ? RealmDBKt.getStoryInHistory(realm, story.getUrl()) : null;
        story = storyInHistory != null ? storyInHistory : story;
        // Registered before the story check, so a fragment without a story still listens;
        // onDestroy unregisters it.
        Preferences.INSTANCE.getDefault().registerOnSharedPreferenceChangeListener(styleListChapterChange);
        if (story != null) {
            // The preference the listener watches also picks the first layout: 0 gives one column
            // with the divider, anything else five columns without it.
            if (PreferencesExtensionsKt.get(Preferences.INSTANCE.getDefault(), "STYLES_LIST_CHAPTER",
                    Integer.valueOf(0)).intValue() == 0) {
                chapterAdapter = new ChapterAdapter(story, realm, 0);
                gridLayoutManager = new GridLayoutManager(requireContext(), 1);
                ((RecyclerView) getView().findViewById(R.id.list_chapter))
                        .addItemDecoration(getDividerItemDecoration());
            } else {
                chapterAdapter = new ChapterAdapter(story, realm, 1);
                gridLayoutManager = new GridLayoutManager(requireContext(), 5);
            }
            // The own field keeps this instance after another fragment replaces the static one. It
            // also lets onDestroy tell whether the static adapter is still this fragment's.
            adapter = chapterAdapter;
            ((RecyclerView) getView().findViewById(R.id.list_chapter)).setLayoutManager(gridLayoutManager);
            ((RecyclerView) getView().findViewById(R.id.list_chapter)).setAdapter(chapterAdapter);
            // Only a Realm-managed story, meaning one found in history, is scrolled. The loop
            // finds the list position whose chapter index equals the current chapter: for chapter
            // indexes 12, 11, 10 and current chapter 11, it gives position 1.
            if (story.isManaged()) {
                // position of the current chapter, -1 when it is not in the list
                int index = -1;
                int position = 0;
                Iterator<Chapter> iterator = story.getChapters().iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getIndex() == story.getCurrentChapter()) {
                        index = position;
                        break;
                    }
                    position++;
                }
                ((RecyclerView) getView().findViewById(R.id.list_chapter)).scrollToPosition(index);
            }
            Collection<Chapter> chapters = story.getChapters();
            // Hides the downloaded tick when there are no chapters, or when the story URL contains
            // one fixed host matched case-insensitively.
            if (chapters == null || chapters.isEmpty()
                    || StringsKt.contains(story.getUrl(), "https://loveheaven.net/", true)) {
                getView().findViewById(R.id.tick_is_downloaded_chapter).setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initialViewComponent() {
        super.initialViewComponent();
        // Attaches the reading click handler after the base view setup.
        eventClick();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering first stops preference changes from reaching a fragment that is being
        // destroyed.
        Preferences.INSTANCE.getDefault().unregisterOnSharedPreferenceChangeListener(styleListChapterChange);
        // Clears the shared adapter, while it is this fragment's, so Companion no longer returns it.
        if (chapterAdapter == adapter) {
            chapterAdapter = null;
        }
        // Closed last, after the listener is gone. The adapter shares this Realm, so it must not
        // read from it afterwards.
        realm.close();
    }

    //</editor-fold>

    /** Companion.getInstance in the form Kotlin callers use. */
    public static ChapterFragment getInstance(String title, Story data) {
        return Companion.getInstance(title, data);
    }

    /**
     * Reads and writes the shared adapter, and builds fragments with their title and story set.
     */
    public static final class Companion {

        private Companion() {
        }

        public final ChapterAdapter getChapterAdapter() {
            return chapterAdapter;
        }

        public final void setChapterAdapter(ChapterAdapter adapter) {
            chapterAdapter = adapter;
        }

        /**
         * Sets the fields directly instead of through fragment arguments, so the title and story
         * live only on this instance.
         */
        public final ChapterFragment getInstance(String title, Story data) {
            ChapterFragment fragment = new ChapterFragment();
            fragment.title = title;
            fragment.story = data;
            return fragment;
        }
    }

}
