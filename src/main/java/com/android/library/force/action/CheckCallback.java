package com.android.library.force.action;

import com.android.library.force.action.models.ForceActionModel;
import com.android.library.force.action.utils.ForceActionsUtils;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

final class CheckCallback extends Lambda implements Function0 {
    final ForceActions.ForceActionsListener listener;
    final ForceActionModel model;
    final ForceActionsUtils utils;

    CheckCallback(ForceActionsUtils forceActionsUtils, ForceActions.ForceActionsListener forceActionsListener, ForceActionModel forceActionModel) {
        super(0);
        this.utils = forceActionsUtils;
        this.listener = forceActionsListener;
        this.model = forceActionModel;
    }

    @Override
    public Object invoke() {
        invokeDone();
        return Unit.INSTANCE;
    }

    public final void invokeDone() {
        this.utils.increaseOpenCount();
        this.listener.onDone(this.model);
    }
}
