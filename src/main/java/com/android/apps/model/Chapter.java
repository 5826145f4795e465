package com.android.apps.model;

import com.apps.library.manga_parser.model.ChapterContent;
import com.google.gson.annotations.Expose;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.com_android_apps_model_ChapterRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class Chapter extends RealmObject implements com_android_apps_model_ChapterRealmProxyInterface {
    public static final Companion Companion = new Companion(null);

    // the companion's function, as Kotlin callers reach it
    public static List<Chapter> fromListChapterContent(List<ChapterContent> chapterContents) {
        return Companion.fromListChapterContent(chapterContents);
    }
    @Expose
    private String chapterLink;
    @Expose
    private String chapterName;
    @Expose
    private String dateUpdate;
    @Expose
    private int index;
    @Ignore
    private boolean isSelected;

    // Default-argument constructor: each set bit in mask replaces that argument with its default
    public Chapter(int index, String chapterName, String chapterLink, String dateUpdate, boolean isSelected, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 0 : index, (mask & 2) != 0 ? "" : chapterName, (mask & 4) != 0 ? "" : chapterLink, (mask & 8) == 0 ? dateUpdate : "", (mask & 16) != 0 ? false : isSelected);
        // Realm proxy initialisation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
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
        Intrinsics.checkParameterIsNotNull(chapterLink, "<set-?>");
        realmSet$chapterLink(chapterLink);
    }

    public final void setChapterName(String chapterName) {
        Intrinsics.checkParameterIsNotNull(chapterName, "<set-?>");
        realmSet$chapterName(chapterName);
    }

    public final void setDateUpdate(String dateUpdate) {
        Intrinsics.checkParameterIsNotNull(dateUpdate, "<set-?>");
        realmSet$dateUpdate(dateUpdate);
    }

    public final void setIndex(int index) {
        realmSet$index(index);
    }

    public final void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public Chapter(int index, String chapterName, String chapterLink, String dateUpdate, boolean isSelected) {
        Intrinsics.checkParameterIsNotNull(chapterName, "chapterName");
        Intrinsics.checkParameterIsNotNull(chapterLink, "chapterLink");
        Intrinsics.checkParameterIsNotNull(dateUpdate, "dateUpdate");
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$index(index);
        realmSet$chapterName(chapterName);
        realmSet$chapterLink(chapterLink);
        realmSet$dateUpdate(dateUpdate);
        this.isSelected = isSelected;
    }

    public Chapter() {
        this(0, null, null, null, false, 31, null);
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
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

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final List<Chapter> fromListChapterContent(List<ChapterContent> chapterContents) {
            Intrinsics.checkParameterIsNotNull(chapterContents, "chapterContents");
            ArrayList chapters = new ArrayList(CollectionsKt.collectionSizeOrDefault(chapterContents, 10));
            for (ChapterContent chapterContent : chapterContents) {
                chapters.add(new Chapter(chapterContent.getIndex(), chapterContent.getChapterName(), chapterContent.getChapterLink(), chapterContent.getDateUpdate(), false, 16, null));
            }
            return chapters;
        }
    }
}
