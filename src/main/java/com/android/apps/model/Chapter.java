package com.android.apps.model;

import com.apps.library.manga_parser.model.ChapterContent;
import com.google.gson.annotations.Expose;

import io.realm.N;
import io.realm.X;
import io.realm.internal.s;

import java.util.ArrayList;
import java.util.List;

import kotlin.a.r;
import kotlin.e.b.g;
import kotlin.l;

@l(d1 = "\0 \n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\0\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0010\u000b\n\u0002\b\u0012\b\u0016\u0018\0 \u001a2\u00020\u0001:\u0001\u001aB7\u0012\b\b\u0002\u0010\u0002\u001a\u00020\u0003\u0012\b\b\u0002\u0010\u0004\u001a\u00020\u0005\u0012\b\b\u0002\u0010\u0006\u001a\u00020\u0005\u0012\b\b\u0002\u0010\u0007\u001a\u00020\u0005\u0012\b\b\u0002\u0010\b\u001a\u00020\t\u00a2\u0006\u0002\u0010\nR\u001e\u0010\u0006\u001a\u00020\u00058\u0006@\u0006X\u0087\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u000b\u0010\f\"\u0004\b\r\u0010\u000eR\u001e\u0010\u0004\u001a\u00020\u00058\u0006@\u0006X\u0087\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u000f\u0010\f\"\u0004\b\u0010\u0010\u000eR\u001e\u0010\u0007\u001a\u00020\u00058\u0006@\u0006X\u0087\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0011\u0010\f\"\u0004\b\u0012\u0010\u000eR\u001e\u0010\u0002\u001a\u00020\u00038\u0006@\u0006X\u0087\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0013\u0010\u0014\"\u0004\b\u0015\u0010\u0016R\u001e\u0010\b\u001a\u00020\t8\u0006@\u0006X\u0087\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\b\u0010\u0017\"\u0004\b\u0018\u0010\u0019\u00a8\u0006\u001b", d2 = {"Lcom/android/apps/model/Chapter;", "Lio/realm/RealmObject;", "index", "", "chapterName", "", "chapterLink", "dateUpdate", "isSelected", "", "(ILjava/lang/String;Ljava/lang/String;Ljava/lang/String;Z)V", "getChapterLink", "()Ljava/lang/String;", "setChapterLink", "(Ljava/lang/String;)V", "getChapterName", "setChapterName", "getDateUpdate", "setDateUpdate", "getIndex", "()I", "setIndex", "(I)V", "()Z", "setSelected", "(Z)V", "Companion", "app_automation"}, mv = {1, 1, 16})
public class Chapter extends N implements X {
    public static final Companion Companion = new Companion(null);
    @Expose
    private String chapterLink;
    @Expose
    private String chapterName;
    @Expose
    private String dateUpdate;
    @Expose
    private int index;
    private boolean isSelected;

    // Default-argument constructor: each set bit in mask replaces that argument with its default
    public Chapter(int index, String chapterName, String chapterLink, String dateUpdate, boolean isSelected, int mask, g marker) {
        this((mask & 1) != 0 ? 0 : index, (mask & 2) != 0 ? "" : chapterName, (mask & 4) != 0 ? "" : chapterLink, (mask & 8) == 0 ? dateUpdate : "", (mask & 16) != 0 ? false : isSelected);
        // Realm proxy initialisation
        if (this instanceof s) {
            ((s) this).b();
        }
    }

    public final String getChapterLink() {
        return realmGet$chapterLink();
    }

    public final String getChapterName() {
        return realmGet$chapterName();
    }

    public final String getDateUpdate() {
        return realmGet$dateUpdate();
    }

    public final int getIndex() {
        return realmGet$index();
    }

    public final boolean isSelected() {
        return this.isSelected;
    }

    public final void setChapterLink(String chapterLink) {
        kotlin.e.b.l.d(chapterLink, "<set-?>");
        realmSet$chapterLink(chapterLink);
    }

    public final void setChapterName(String chapterName) {
        kotlin.e.b.l.d(chapterName, "<set-?>");
        realmSet$chapterName(chapterName);
    }

    public final void setDateUpdate(String dateUpdate) {
        kotlin.e.b.l.d(dateUpdate, "<set-?>");
        realmSet$dateUpdate(dateUpdate);
    }

    public final void setIndex(int index) {
        realmSet$index(index);
    }

    public final void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public Chapter(int index, String chapterName, String chapterLink, String dateUpdate, boolean isSelected) {
        kotlin.e.b.l.d(chapterName, "chapterName");
        kotlin.e.b.l.d(chapterLink, "chapterLink");
        kotlin.e.b.l.d(dateUpdate, "dateUpdate");
        if (this instanceof s) {
            ((s) this).b();
        }
        realmSet$index(index);
        realmSet$chapterName(chapterName);
        realmSet$chapterLink(chapterLink);
        realmSet$dateUpdate(dateUpdate);
        this.isSelected = isSelected;
    }

    public Chapter() {
        this(0, null, null, null, false, 31, null);
        if (this instanceof s) {
            ((s) this).b();
        }
    }

    @Override
    public String realmGet$chapterLink() {
        return this.chapterLink;
    }

    @Override
    public String realmGet$chapterName() {
        return this.chapterName;
    }

    @Override
    public String realmGet$dateUpdate() {
        return this.dateUpdate;
    }

    @Override
    public int realmGet$index() {
        return this.index;
    }

    @Override
    public void realmSet$chapterLink(String chapterLink) {
        this.chapterLink = chapterLink;
    }

    @Override
    public void realmSet$chapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    @Override
    public void realmSet$dateUpdate(String dateUpdate) {
        this.dateUpdate = dateUpdate;
    }

    @Override
    public void realmSet$index(int index) {
        this.index = index;
    }

    @l(d1 = "\0\u001c\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010 \n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u001a\u0010\u0003\u001a\b\u0012\u0004\u0012\u00020\u00050\u00042\f\u0010\u0006\u001a\b\u0012\u0004\u0012\u00020\u00070\u0004\u00a8\u0006\b", d2 = {"Lcom/android/apps/model/Chapter$Companion;", "", "()V", "fromListChapterContent", "", "Lcom/android/apps/model/Chapter;", "chapterContents", "Lcom/apps/library/manga_parser/model/ChapterContent;", "app_automation"}, mv = {1, 1, 16})
    public static final class Companion {
        private Companion() {
        }

        public Companion(g marker) {
            this();
        }

        public final List<Chapter> fromListChapterContent(List<ChapterContent> chapterContents) {
            kotlin.e.b.l.d(chapterContents, "chapterContents");
            ArrayList chapters = new ArrayList(r.a(chapterContents, 10));
            for (ChapterContent chapterContent : chapterContents) {
                chapters.add(new Chapter(chapterContent.getIndex(), chapterContent.getChapterName(), chapterContent.getChapterLink(), chapterContent.getDateUpdate(), false, 16, null));
            }
            return chapters;
        }
    }
}
