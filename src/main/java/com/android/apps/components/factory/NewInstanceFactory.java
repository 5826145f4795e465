package com.android.apps.components.factory;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import kotlin.jvm.internal.Intrinsics;


public abstract class NewInstanceFactory<VM extends ViewModel> extends ViewModelProvider.NewInstanceFactory {
    public abstract VM createInstance();

    // Ignores the requested class and always returns the instance built by createInstance()
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        Intrinsics.checkParameterIsNotNull(modelClass, "modelClass");
        return (T) createInstance();
    }
}
