// Stands in for Realm (not rebuilt: an in-memory replacement so the project's code runs on the JVM).
// Realm's annotation processor generates one such interface per model; the in-memory store needs no
// processor, so the one com.android.apps.model.RecommendedStory implements is written out here.
package io.realm;

public interface com_android_apps_model_RecommendedStoryRealmProxyInterface {
    String realmGet$id();

    void realmSet$id(String value);

    com.android.apps.model.Story realmGet$story();

    void realmSet$story(com.android.apps.model.Story value);

    java.util.Date realmGet$date();

    void realmSet$date(java.util.Date value);
}
