// Stands in for Realm (not rebuilt: an in-memory replacement so the project's code runs on the JVM).
// Realm's annotation processor generates one such interface per model; the in-memory store needs no
// processor, so the one com.android.apps.model.RealmListStory implements is written out here.
package io.realm;

@SuppressWarnings("rawtypes")
public interface com_android_apps_model_RealmListStoryRealmProxyInterface {
    RealmList realmGet$realmListHistory();

    void realmSet$realmListHistory(RealmList value);

    RealmList realmGet$realmListFavorite();

    void realmSet$realmListFavorite(RealmList value);
}
