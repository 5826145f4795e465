package com.android.apps.model;

import io.realm.internal.s;

import java.util.Date;

import kotlin.e.b.g;
import kotlin.l;

@l(d1 = {"\u0000\u001e\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u000e\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u000e\b\u0016\u0018\u00002\u00020\u0001B%\u0012\b\b\u0002\u0010\u0002\u001a\u00020\u0003\u0012\n\b\u0002\u0010\u0004\u001a\u0004\u0018\u00010\u0005\u0012\b\b\u0002\u0010\u0006\u001a\u00020\u0007\u00a2\u0006\u0002\u0010\bR\u001a\u0010\u0006\u001a\u00020\u0007X\u0086\u000e\u00a2\u0006\u000e\n\u0000\u001a\u0004\b\t\u0010\n\"\u0004\b\u000b\u0010\fR\u001e\u0010\u0002\u001a\u00020\u00038\u0006@\u0006X\u0087\u000e\u00a2\u0006\u000e\n\u0000\u001a\u0004\b\r\u0010\u000e\"\u0004\b\u000f\u0010\u0010R\u001c\u0010\u0004\u001a\u0004\u0018\u00010\u0005X\u0086\u000e\u00a2\u0006\u000e\n\u0000\u001a\u0004\b\u0011\u0010\u0012\"\u0004\b\u0013\u0010\u0014\u00a8\u0006\u0015"}, d2 = {"Lcom/android/apps/model/RecommendedStory;", "Lio/realm/RealmObject;", "id", "", "story", "Lcom/android/apps/model/Story;", "date", "Ljava/util/Date;", "(Ljava/lang/String;Lcom/android/apps/model/Story;Ljava/util/Date;)V", "getDate", "()Ljava/util/Date;", "setDate", "(Ljava/util/Date;)V", "getId", "()Ljava/lang/String;", "setId", "(Ljava/lang/String;)V", "getStory", "()Lcom/android/apps/model/Story;", "setStory", "(Lcom/android/apps/model/Story;)V", "app_automation"}, mv = {1, 1, 16})
public class RecommendedStory extends io.realm.N implements io.realm.aa {
    @org.jetbrains.annotations.NotNull()
    private java.lang.String id;
    @org.jetbrains.annotations.Nullable()
    private com.android.apps.model.Story story;
    @org.jetbrains.annotations.NotNull()
    private java.util.Date date;
    
    // Kotlin default-arguments constructor: bits in mask select the defaulted parameters
    public RecommendedStory(String id, Story story, Date date, int mask, g marker) {
        this((mask & 1) != 0 ? String.valueOf(System.currentTimeMillis()) : id, (mask & 2) != 0 ? null : story,
                (mask & 4) != 0 ? new Date() : date);
        if (this instanceof s) {
            ((s) this).b();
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
        if (this instanceof s) {
            ((s) this).b();
        }
        realmSet$id(id);
        realmSet$story(story);
        realmSet$date(date);
    }
    
    public RecommendedStory() {
        this(null, null, null, 7, null);
        if (this instanceof s) {
            ((s) this).b();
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
