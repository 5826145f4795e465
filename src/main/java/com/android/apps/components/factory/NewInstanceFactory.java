package com.android.apps.components.factory;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import kotlin.l;

@l(d1 = "\0\u001a\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0004\b&\u0018\0*\b\b\0\u0010\u0001*\u00020\u00022\u00020\u0003B\u0005\u00a2\u0006\u0002\u0010\u0004J'\u0010\u0005\u001a\u0002H\u0006\"\n\b\u0001\u0010\u0006*\u0004\u0018\u00010\u00022\f\u0010\u0007\u001a\b\u0012\u0004\u0012\u0002H\u00060\bH\u0016\u00a2\u0006\u0002\u0010\tJ\r\u0010\n\u001a\u00028\0H&\u00a2\u0006\u0002\u0010\u000b\u00a8\u0006\f", d2 = {"Lcom/android/apps/components/factory/NewInstanceFactory;", "VM", "Landroidx/lifecycle/ViewModel;", "Landroidx/lifecycle/ViewModelProvider$NewInstanceFactory;", "()V", "create", "T", "modelClass", "Ljava/lang/Class;", "(Ljava/lang/Class;)Landroidx/lifecycle/ViewModel;", "createInstance", "()Landroidx/lifecycle/ViewModel;", "app_automation"}, mv = {1, 1, 16})
public abstract class NewInstanceFactory<VM extends ViewModel> extends ViewModelProvider.NewInstanceFactory {
    public abstract VM createInstance();

    // Ignores the requested class and always returns the instance built by createInstance()
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        kotlin.e.b.l.d(modelClass, "modelClass");
        return (T) createInstance();
    }
}
