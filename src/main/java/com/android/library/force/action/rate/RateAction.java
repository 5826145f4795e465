package com.android.library.force.action.rate;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.library.force.action.BaseAction;
import com.android.library.force.action.ExtensionsKt;
import com.android.library.force.action.ForceActions;
import com.android.library.force.action.R;
import com.android.library.force.action.models.ForceActionModel;

import java.util.Set;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

@Metadata(mv = {1, 1, 16}, d1 = {"\u00002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000b\n\u0000\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u000e\n\u0002\b\u0003\u0018\u00002\u00020\u0001B\u0015\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u00a2\u0006\u0002\u0010\u0006J\b\u0010\u0007\u001a\u00020\bH\u0016J\u0016\u0010\t\u001a\u00020\n2\f\u0010\u000b\u001a\b\u0012\u0004\u0012\u00020\n0\fH\u0016J\b\u0010\r\u001a\u00020\u000eH\u0016J\b\u0010\u000f\u001a\u00020\u000eH\u0016J\b\u0010\u0010\u001a\u00020\nH\u0016\u00a8\u0006\u0011"}, d2 = {"Lcom/android/library/force/action/rate/RateAction;", "Lcom/android/library/force/action/BaseAction;", "context", "Landroid/content/Context;", "action", "Lcom/android/library/force/action/models/ForceActionModel;", "(Landroid/content/Context;Lcom/android/library/force/action/models/ForceActionModel;)V", "check", "", "doAction", "", "done", "Lkotlin/Function0;", "getButtonText", "", "getTitle", "save", "force-action_release"})
public final class RateAction extends BaseAction {
    @Override
    public boolean check() {
        Set<String> rates;
        // Without an id of its own the action rates the host app's package
        if (this.getAction().getId() != null && this.getAction().getId().length() != 0) {
            rates = this.getPrefs().getStringSet("KEY_RATE_US", SetsKt.mutableSetOf(new String[0]));
            return rates != null && rates.contains(this.getAction().getId());
        } else {
            rates = this.getPrefs().getStringSet("KEY_RATE_US", SetsKt.mutableSetOf(new String[0]));
            return rates != null && rates.contains(ForceActions.Companion.getPackageId$force_action_release());
        }
    }

    @Override
    public void doAction(Function0<Unit> done) {
        Intrinsics.checkParameterIsNotNull(done, "done");
        this.save();
        done.invoke();
        if (this.getAction().getId() != null && this.getAction().getId().length() != 0) {
            ExtensionsKt.goStore(this.getContext(), this.getAction().getId());
        } else {
            ExtensionsKt.goStore(this.getContext(), ForceActions.Companion.getPackageId$force_action_release());
        }

    }

    @Override
    public void save() {
        Set<String> rates = this.getPrefs().getStringSet("KEY_RATE_US", SetsKt.mutableSetOf(new String[0]));
        if (rates == null) {
            Intrinsics.throwNpe();
        }

        String id = this.getAction().getId();
        if (id == null || id.length() == 0) {
            id = ForceActions.Companion.getPackageId$force_action_release();
        }

        if (!rates.contains(id)) {
            rates.add(id);
            SharedPreferences prefs = this.getPrefs();
            Intrinsics.checkExpressionValueIsNotNull(prefs, "prefs");
            ExtensionsKt.put(prefs, "KEY_RATE_US", rates);
        }

    }

    @Override
    public String getButtonText() {
        String text = this.getContext().getString(R.string.text_rate_button);
        Intrinsics.checkExpressionValueIsNotNull(text, "context.getString(R.string.text_rate_button)");
        return text;
    }

    @Override
    public String getTitle() {
        String title = this.getContext().getString(R.string.text_rate_title);
        Intrinsics.checkExpressionValueIsNotNull(title, "context.getString(R.string.text_rate_title)");
        return title;
    }

    public RateAction(Context context, ForceActionModel action) {
        super(context, action);
    }
}
