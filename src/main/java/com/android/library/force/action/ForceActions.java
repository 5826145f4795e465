package com.android.library.force.action;

import com.android.library.force.action.install.InstallAction;
import com.android.library.force.action.models.ForceActionModel;
import com.android.library.force.action.openuri.OpenUriAction;
import com.android.library.force.action.rate.RateAction;
import com.android.library.force.action.subsribe.SubscribeAction;
import com.android.library.force.action.utils.ForceActionsUtils;
import com.android.library.force.action.view.ForceActionDialog;

import kotlin.l;

@l(d1 = "\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0004\u0018\0 \u00032\u00020\u0001:\u0002\u0003\u0004B\u0005\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0005", d2 = {"Lcom/android/library/force/action/ForceActions;", "", "()V", "Companion", "ForceActionsListener", "force-action_release"}, mv = {1, 1, 16})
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
    
    @l(d1 = "\0\u001e\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u0003\n\0\bf\u0018\u00002\u00020\u0001J\u0010\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u0005H&J\u0010\u0010\u0006\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u0005H&J\u0010\u0010\u0007\u001a\u00020\u00032\u0006\u0010\b\u001a\u00020\tH&\u00a8\u0006\n", d2 = {"Lcom/android/library/force/action/ForceActions$ForceActionsListener;", "", "onBeforeAction", "", "action", "Lcom/android/library/force/action/models/ForceActionModel;", "onDone", "onError", "t", "", "force-action_release"}, mv = {1, 1, 16})
    public static abstract interface ForceActionsListener {
        
        public abstract void onBeforeAction(@org.jetbrains.annotations.NotNull()
        com.android.library.force.action.models.ForceActionModel action);
        
        public abstract void onDone(@org.jetbrains.annotations.NotNull()
        com.android.library.force.action.models.ForceActionModel action);
        
        public abstract void onError(@org.jetbrains.annotations.NotNull()
        java.lang.Throwable t);
    }
    
    @l(d1 = "\08\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\b\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010 \n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J,\u0010\f\u001a\u00020\r2\u0006\u0010\u000e\u001a\u00020\u000f2\f\u0010\u0010\u001a\b\u0012\u0004\u0012\u00020\u00120\u00112\u0006\u0010\u0013\u001a\u00020\u00142\u0006\u0010\u0015\u001a\u00020\u0016J\r\u0010\u0017\u001a\u00020\u0004H\0\u00a2\u0006\u0002\b\u0018J\u000e\u0010\u0019\u001a\u00020\r2\u0006\u0010\u000b\u001a\u00020\u0004R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\b\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\t\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\n\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u000b\u001a\u00020\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006\u001a", d2 = {"Lcom/android/library/force/action/ForceActions$Companion;", "", "()V", "KEY_FORCE_ACTION_MODEL", "", "KEY_INSTALL_APPS", "KEY_OPEN_COUNT", "KEY_OPEN_URI", "KEY_RATE_APPS", "KEY_SHARE_PREFERENCE", "KEY_SUBSCRIBED_CHANNELS", "packageId", "check", "", "context", "Landroid/content/Context;", "actions", "", "Lcom/android/library/force/action/models/ForceActionModel;", "fragmentManager", "Landroidx/fragment/app/FragmentManager;", "listener", "Lcom/android/library/force/action/ForceActions$ForceActionsListener;", "getPackageId", "getPackageId$force_action_release", "setPackageId", "force-action_release"}, mv = {1, 1, 16})
    public static final class Companion {
        
        public final void setPackageId(@org.jetbrains.annotations.NotNull()
        java.lang.String packageId) {
            ForceActions.packageId = packageId;
        }
        
        public final java.lang.String getPackageId$force_action_release() {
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
                ForceActionModel.ForceActionType type = action != null ? action.getType_2() : null;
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
