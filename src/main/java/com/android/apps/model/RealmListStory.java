package com.android.apps.model;

import io.realm.RealmList;
import io.realm.internal.RealmObjectProxy;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class RealmListStory extends io.realm.RealmObject implements io.realm.com_android_apps_model_RealmListStoryRealmProxyInterface {
    @org.jetbrains.annotations.NotNull()
    private io.realm.RealmList<com.android.apps.model.Story> realmListHistory;
    @org.jetbrains.annotations.NotNull()
    private io.realm.RealmList<com.android.apps.model.Story> realmListFavorite;
    
    // Kotlin default-arguments constructor: bits in mask select the defaulted parameters
    public RealmListStory(RealmList<Story> realmListHistory, RealmList<Story> realmListFavorite, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? new RealmList<Story>() : realmListHistory, (mask & 2) != 0 ? new RealmList<Story>() : realmListFavorite);
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }
    
    @org.jetbrains.annotations.NotNull()
    public final io.realm.RealmList<com.android.apps.model.Story> getRealmListFavorite() {
        return realmGet$realmListFavorite();
    }
    
    public final void setRealmListFavorite(@org.jetbrains.annotations.NotNull()
    io.realm.RealmList<com.android.apps.model.Story> realmListFavorite) {
        realmSet$realmListFavorite(realmListFavorite);
    }
    
    @org.jetbrains.annotations.NotNull()
    public final io.realm.RealmList<com.android.apps.model.Story> getRealmListHistory() {
        return realmGet$realmListHistory();
    }
    
    public final void setRealmListHistory(@org.jetbrains.annotations.NotNull()
    io.realm.RealmList<com.android.apps.model.Story> realmListHistory) {
        realmSet$realmListHistory(realmListHistory);
    }
    
    public RealmListStory(@org.jetbrains.annotations.NotNull()
    io.realm.RealmList<com.android.apps.model.Story> realmListHistory, @org.jetbrains.annotations.NotNull()
    io.realm.RealmList<com.android.apps.model.Story> realmListFavorite) {
        super();
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$realmListHistory(realmListHistory);
        realmSet$realmListFavorite(realmListFavorite);
    }
    
    public RealmListStory() {
        this(null, null, 3, null);
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }
    
    @Override
    public RealmList realmGet$realmListFavorite() {
        return realmListFavorite;
    }
    
    @Override
    public RealmList realmGet$realmListHistory() {
        return realmListHistory;
    }
    
    @Override
    public void realmSet$realmListFavorite(RealmList realmListFavorite) {
        this.realmListFavorite = realmListFavorite;
    }
    
    @Override
    public void realmSet$realmListHistory(RealmList realmListHistory) {
        this.realmListHistory = realmListHistory;
    }
}
