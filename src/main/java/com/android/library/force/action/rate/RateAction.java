package com.android.library.force.action.rate;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.library.force.action.BaseAction;
import com.android.library.force.action.ExtensionsKt;
import com.android.library.force.action.ForceActions;
import com.android.library.force.action.R;
import com.android.library.force.action.models.ForceActionModel;

import java.util.Set;

import kotlin.Unit;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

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
            return rates != null && rates.contains(ForceActions.Companion.getPackageId());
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
            ExtensionsKt.goStore(this.getContext(), ForceActions.Companion.getPackageId());
        }

    }

    @Override
    public void save() {
        Set<String> rates = new java.util.HashSet<>(this.getPrefs().getStringSet("KEY_RATE_US", SetsKt.mutableSetOf(new String[0])));
        if (rates == null) {
            Intrinsics.throwNpe();
        }

        String id = this.getAction().getId();
        if (id == null || id.length() == 0) {
            id = ForceActions.Companion.getPackageId();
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
