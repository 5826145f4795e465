package com.android.library.force.action;

import com.android.library.force.action.models.ForceActionModel;
import com.android.library.force.action.utils.ForceActionsUtils;

import kotlin.e.a.a_2;
import kotlin.e.b.m;
import kotlin.l;
import kotlin.v;

@l(d1 = "\0\b\n\0\n\u0002\u0010\u0002\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002", d2 = {"<anonymous>", "", "invoke"}, mv = {1, 1, 16})
final class CheckCallback extends m implements a_2 {
    final ForceActions.ForceActionsListener $listener;
    final ForceActionModel $model;
    final ForceActionsUtils $utils;

    CheckCallback(ForceActionsUtils forceActionsUtils, ForceActions.ForceActionsListener forceActionsListener, ForceActionModel forceActionModel) {
        super(0);
        this.$utils = forceActionsUtils;
        this.$listener = forceActionsListener;
        this.$model = forceActionModel;
    }

    @Override
    public Object invoke() {
        invokeDone();
        return v.a;
    }

    public final void invokeDone() {
        this.$utils.increaseOpenCount();
        this.$listener.onDone(this.$model);
    }
}
