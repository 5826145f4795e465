package com.android.library.force.action.install;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.library.force.action.BaseAction;
import com.android.library.force.action.ExtensionsKt;
import com.android.library.force.action.R;
import com.android.library.force.action.models.ForceActionModel;

import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class InstallAction extends BaseAction {
    private BroadcastReceiver broadcastReceiver;

    @Override
    public boolean check() {
        Set<String> apps =
                new java.util.HashSet<>(this.getPrefs().getStringSet("KEY_INSTALL_APPS", SetsKt.mutableSetOf(new String[0])));
        if (apps == null) {
            Intrinsics.throwNpe();
        }

        List installed = ExtensionsKt.getInstalledApps(this.getContext());
        if (apps.contains(this.getAction().getId())) {
            return true;
        } else if (installed.contains(this.getAction().getId())) {
            apps.add(this.getAction().getId());
            SharedPreferences prefs = this.getPrefs();
            Intrinsics.checkExpressionValueIsNotNull(prefs, "prefs");
            ExtensionsKt.put(prefs, "KEY_INSTALL_APPS", apps);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void doAction(Function0<Unit> done) {
        Intrinsics.checkParameterIsNotNull(done, "done");
        // Waits until the target package shows up as installed, then marks the action as done
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String dataString = intent != null ? intent.getDataString() : null;
                if (dataString == null) {
                    dataString = "";
                }

                Log.w("install", dataString);

                String receivedData = intent != null ? intent.getDataString() : null;
                boolean matches = Intrinsics.areEqual(receivedData, "package:" + InstallAction.this.getAction().getId());
                if (matches &&
                        null != InstallAction.this.broadcastReceiver) {
                    try {
                        InstallAction.this.getContext().unregisterReceiver(InstallAction.this.broadcastReceiver);
                        InstallAction.this.broadcastReceiver = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    InstallAction.this.save();
                    done.invoke();
                }
            }
        };
        if (this.broadcastReceiver != null) {
            this.getContext().unregisterReceiver(this.broadcastReceiver);
        }
        this.broadcastReceiver = receiver;
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        filter.addDataScheme("package");
        this.getContext().registerReceiver(this.broadcastReceiver, filter);
        Context context = this.getContext();
        String id = this.getAction().getId();
        if (id == null) {
            Intrinsics.throwNpe();
        }

        ExtensionsKt.goStore(context, id);
    }

    @Override
    public String getButtonText() {
        String text = this.getContext().getString(R.string.text_install_button);
        Intrinsics.checkExpressionValueIsNotNull(text, "context.getString(R.string.text_install_button)");
        return text;
    }

    @Override
    public String getTitle() {
        String title = this.getContext().getString(R.string.text_install_title, new Object[]{this.getAction().getTitle()});
        Intrinsics.checkExpressionValueIsNotNull(title, "context.getString(R.stri\u2026tall_title, action.title)");
        return title;
    }

    @Override
    public void save() {
        Set<String> apps =
                new java.util.HashSet<>(this.getPrefs().getStringSet("KEY_INSTALL_APPS", SetsKt.mutableSetOf(new String[0])));
        if (apps == null) {
            Intrinsics.throwNpe();
        }
        if (!apps.contains(this.getAction().getId())) {
            apps.add(this.getAction().getId());
            SharedPreferences prefs = this.getPrefs();
            Intrinsics.checkExpressionValueIsNotNull(prefs, "prefs");
            ExtensionsKt.put(prefs, "KEY_INSTALL_APPS", apps);
        }

    }

    public InstallAction(Context context, ForceActionModel action) {
        super(context, action);
    }
}
