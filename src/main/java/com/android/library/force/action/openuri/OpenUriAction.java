package com.android.library.force.action.openuri;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.library.force.action.BaseAction;
import com.android.library.force.action.ExtensionsKt;
import com.android.library.force.action.models.ForceActionModel;

import java.util.Set;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

@Metadata(mv = {1, 1, 16}, d1 = {"\u00002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000b\n\u0000\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u000e\n\u0002\b\u0003\u0018\u00002\u00020\u0001B\u0015\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u00a2\u0006\u0002\u0010\u0006J\b\u0010\u0007\u001a\u00020\bH\u0016J\u0016\u0010\t\u001a\u00020\n2\f\u0010\u000b\u001a\b\u0012\u0004\u0012\u00020\n0\fH\u0016J\b\u0010\r\u001a\u00020\u000eH\u0016J\b\u0010\u000f\u001a\u00020\u000eH\u0016J\b\u0010\u0010\u001a\u00020\nH\u0016\u00a8\u0006\u0011"}, d2 = {"Lcom/android/library/force/action/openuri/OpenUriAction;", "Lcom/android/library/force/action/BaseAction;", "context", "Landroid/content/Context;", "action", "Lcom/android/library/force/action/models/ForceActionModel;", "(Landroid/content/Context;Lcom/android/library/force/action/models/ForceActionModel;)V", "check", "", "doAction", "", "done", "Lkotlin/Function0;", "getButtonText", "", "getTitle", "save", "force-action_release"})
public final class OpenUriAction extends BaseAction {
    @Override
    public boolean check() {
        Set<String> rates = this.getPrefs().getStringSet("KEY_OPEN_URI", SetsKt.mutableSetOf(new String[0]));
        return rates != null && rates.contains(this.getAction().getId());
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
        Set<String> rates = this.getPrefs().getStringSet("KEY_OPEN_URI", SetsKt.mutableSetOf(new String[0]));
        if (rates == null) {
            Intrinsics.throwNpe();
        }
        if (!rates.contains(this.getAction().getId())) {
            rates.add(this.getAction().getId());
            SharedPreferences prefs = this.getPrefs();
            Intrinsics.checkExpressionValueIsNotNull(prefs, "prefs");
            ExtensionsKt.put(prefs, "KEY_OPEN_URI", rates);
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
