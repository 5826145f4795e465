package com.android.library.force.action;

import com.android.library.force.action.install.InstallAction;
import com.android.library.force.action.models.ForceActionModel;
import com.android.library.force.action.openuri.OpenUriAction;
import com.android.library.force.action.rate.RateAction;
import com.android.library.force.action.subsribe.SubscribeAction;
import com.android.library.force.action.utils.ForceActionsUtils;
import com.android.library.force.action.view.ForceActionDialog;


public final class ForceActions {
    public static final java.lang.String KEY_SHARE_PREFERENCE = "com.android.library.force.action";
    public static final java.lang.String KEY_INSTALL_APPS = "KEY_INSTALL_APPS";
    public static final java.lang.String KEY_OPEN_COUNT = "KEY_OPEN_COUNT";
    public static final java.lang.String KEY_RATE_APPS = "KEY_RATE_US";
    public static final java.lang.String KEY_SUBSCRIBED_CHANNELS = "KEY_SUBSCRIBED_CHANNELS";
    public static final java.lang.String KEY_OPEN_URI = "KEY_OPEN_URI";
    public static final java.lang.String KEY_FORCE_ACTION_MODEL = "KEY_FORCE_ACTION_MODEL";
    private static java.lang.String packageId = "";
    @org.jetbrains.annotations.NotNull()
    public static final com.android.library.force.action.ForceActions.Companion Companion = new Companion();
    
    public ForceActions() {
        super();
    }

    // Kotlin callers (ForceActions.setPackageId / ForceActions.check) cannot reach the Companion field
    public static void setPackageId(java.lang.String packageId) {
        Companion.setPackageId(packageId);
    }

    public static void check(android.content.Context context, java.util.List<ForceActionModel> actions,
            androidx.fragment.app.FragmentManager fragmentManager, ForceActionsListener listener) {
        Companion.check(context, actions, fragmentManager, listener);
    }
    
    public static abstract interface ForceActionsListener {
        
        public abstract void onBeforeAction(@org.jetbrains.annotations.NotNull()
        com.android.library.force.action.models.ForceActionModel action);
        
        public abstract void onDone(@org.jetbrains.annotations.NotNull()
        com.android.library.force.action.models.ForceActionModel action);
        
        public abstract void onError(@org.jetbrains.annotations.NotNull()
        java.lang.Throwable t);
    }
    
    public static final class Companion {
        
        public final void setPackageId(@org.jetbrains.annotations.NotNull()
        java.lang.String packageId) {
            ForceActions.packageId = packageId;
        }
        
        public final java.lang.String getPackageId() {
            try {
                if (ForceActions.packageId.length() == 0) {
                    throw new ForceActionsException("forget set package id");
                }
                return ForceActions.packageId;
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }
        
        public final void check(@org.jetbrains.annotations.NotNull()
        android.content.Context context, @org.jetbrains.annotations.NotNull()
        java.util.List<com.android.library.force.action.models.ForceActionModel> actions, @org.jetbrains.annotations.NotNull()
        androidx.fragment.app.FragmentManager fragmentManager, @org.jetbrains.annotations.NotNull()
        com.android.library.force.action.ForceActions.ForceActionsListener listener) {
            try {
                ForceActionsUtils utils = new ForceActionsUtils(context);
                ForceActionModel action = utils.getAction(actions);
                ForceActionModel.ForceActionType type = action != null ? action.getType() : null;
                BaseAction baseAction = null;
                if (type != null) {
                    switch (type) {
                        case RATE:
                            baseAction = new RateAction(context, action);
                            break;
                        case INSTALL:
                            baseAction = new InstallAction(context, action);
                            break;
                        case SUBSCRIBE_YOUTUBE:
                            baseAction = new SubscribeAction(context, action);
                            break;
                        case OPEN_URI:
                            baseAction = new OpenUriAction(context, action);
                            break;
                        default:
                            baseAction = null;
                            break;
                    }
                }
                if (baseAction == null) {
                    utils.increaseOpenCount();
                    return;
                }
                // opening an uri runs directly without showing the dialog
                if (baseAction instanceof OpenUriAction) {
                    listener.onBeforeAction(action);
                    baseAction.doAction(new CheckCallback(utils, listener, action));
                    return;
                }
                if (baseAction.check()) {
                    utils.increaseOpenCount();
                    return;
                }
                ForceActionDialog.Companion.show(fragmentManager, action, listener);
            } catch (Throwable e) {
                listener.onError(e);
            }
        }
        
        private Companion() {
            super();
        }
        
        // rethrows checked exceptions without declaring them
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
