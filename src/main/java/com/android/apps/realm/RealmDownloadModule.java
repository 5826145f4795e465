/*
 * Declares a Realm module whose schema holds only the RealmDownload class.
 */
package com.android.apps.realm;

import com.android.apps.model.RealmDownload;

import io.realm.annotations.RealmModule;

@RealmModule(classes = RealmDownload.class)
public final class RealmDownloadModule {}
