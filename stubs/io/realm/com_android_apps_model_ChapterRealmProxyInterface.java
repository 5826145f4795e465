// Stands in for Realm (not rebuilt: an in-memory replacement so the project's code runs on the JVM).
// Realm's annotation processor generates one such interface per model; the in-memory store needs no
// processor, so the one com.android.apps.model.Chapter implements is written out here.
package io.realm;

public interface com_android_apps_model_ChapterRealmProxyInterface {
    String realmGet$chapterLink();

    void realmSet$chapterLink(String value);

    String realmGet$chapterName();

    void realmSet$chapterName(String value);

    String realmGet$dateUpdate();

    void realmSet$dateUpdate(String value);

    int realmGet$index();

    void realmSet$index(int value);
}
