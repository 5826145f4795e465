package com.android.apps.model;

import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class RecommendedStory extends io.realm.RealmObject implements io.realm.com_android_apps_model_RecommendedStoryRealmProxyInterface {
    @PrimaryKey
    @org.jetbrains.annotations.NotNull()
    private java.lang.String id;
    @org.jetbrains.annotations.Nullable()
    private com.android.apps.model.Story story;
    @org.jetbrains.annotations.NotNull()
    private java.util.Date date;
    
    // Kotlin default-arguments constructor: bits in mask select the defaulted parameters
    public RecommendedStory(String id, Story story, Date date, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? String.valueOf(System.currentTimeMillis()) : id, (mask & 2) != 0 ? null : story,
                (mask & 4) != 0 ? new Date() : date);
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getId() {
        return realmGet$id();
    }
    
    public final void setId(@org.jetbrains.annotations.NotNull()
    java.lang.String id) {
        realmSet$id(id);
    }
    
    @org.jetbrains.annotations.Nullable()
    public final com.android.apps.model.Story getStory() {
        return realmGet$story();
    }
    
    public final void setStory(@org.jetbrains.annotations.Nullable()
    com.android.apps.model.Story story) {
        realmSet$story(story);
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.util.Date getDate() {
        return realmGet$date();
    }
    
    public final void setDate(@org.jetbrains.annotations.NotNull()
    java.util.Date date) {
        realmSet$date(date);
    }
    
    public RecommendedStory(@org.jetbrains.annotations.NotNull()
    java.lang.String id, @org.jetbrains.annotations.Nullable()
    com.android.apps.model.Story story, @org.jetbrains.annotations.NotNull()
    java.util.Date date) {
        super();
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$id(id);
        realmSet$story(story);
        realmSet$date(date);
    }
    
    public RecommendedStory(String id, Story story) {
        this(id, story, null, 4, null);
    }

    public RecommendedStory() {
        this(null, null, null, 7, null);
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }
    
    @Override
    public Date realmGet$date() {
        return date;
    }
    
    @Override
    public String realmGet$id() {
        return id;
    }
    
    @Override
    public Story realmGet$story() {
        return story;
    }
    
    @Override
    public void realmSet$date(Date date) {
        this.date = date;
    }
    
    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }
    
    @Override
    public void realmSet$story(Story story) {
        this.story = story;
    }
}
