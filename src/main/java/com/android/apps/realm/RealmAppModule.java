/*
 * Groups the Chapter, RealmListStory, Story and RecommendedStory models into one Realm module, so
 * a configuration can load that schema.
 */
package com.android.apps.realm;

import com.android.apps.model.Chapter;
import com.android.apps.model.RealmListStory;
import com.android.apps.model.RecommendedStory;
import com.android.apps.model.Story;

import io.realm.annotations.RealmModule;

@RealmModule(classes = { Chapter.class, RealmListStory.class, Story.class, RecommendedStory.class })
public final class RealmAppModule {}
