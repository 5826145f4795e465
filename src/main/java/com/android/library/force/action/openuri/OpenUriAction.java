package com.android.library.force.action.openuri;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.library.force.action.BaseAction;
import com.android.library.force.action.ExtensionsKt;
import com.android.library.force.action.models.ForceActionModel;

import java.util.Set;

import kotlin.Unit;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class OpenUriAction extends BaseAction {
    @Override
    public boolean check() {
        Set<String> openedUris = this.getPrefs().getStringSet("KEY_OPEN_URI", SetsKt.mutableSetOf(new String[0]));
        return openedUris != null && openedUris.contains(this.getAction().getId());
    }

    @Override
    public void doAction(Function0<Unit> done) {
        Intrinsics.checkParameterIsNotNull(done, "done");
        this.save();
        done.invoke();
        Context context;
        // Ids starting with "https" are opened in the browser, anything else in the store
        if (this.getAction().getId() == null || !StringsKt.startsWith(this.getAction().getId(), "https", false)) {
            context = this.getContext();
            String id = this.getAction().getId();
            if (id != null) {
                ExtensionsKt.goStore(context, id);
            }
        } else {
            context = this.getContext();
            String url = this.getAction().getId();
            ExtensionsKt.openBrowser(context, url);
        }

    }

    @Override
    public void save() {
        Set<String> openedUris = new java.util.HashSet<>(this.getPrefs().getStringSet("KEY_OPEN_URI", SetsKt.mutableSetOf(new String[0])));
        if (openedUris == null) {
            Intrinsics.throwNpe();
        }
        if (!openedUris.contains(this.getAction().getId())) {
            openedUris.add(this.getAction().getId());
            SharedPreferences prefs = this.getPrefs();
            Intrinsics.checkExpressionValueIsNotNull(prefs, "prefs");
            ExtensionsKt.put(prefs, "KEY_OPEN_URI", openedUris);
        }

    }

    @Override
    public String getButtonText() {
        return "";
    }

    @Override
    public String getTitle() {
        return "";
    }

    public OpenUriAction(Context context, ForceActionModel action) {
        super(context, action);
    }
}
