/*
 * Shows one action in a non-cancelable dialog. show puts the model in the arguments and the
 * listener in a field. onViewCreated maps the model's type to a RATE, INSTALL or SUBSCRIBE_YOUTUBE
 * action, then fills the title and button. A click calls onBeforeAction and then doAction. The
 * done callback raises the open count through ForceActionsUtils, calls onDone and dismisses the
 * dialog.
 */
package com.android.library.force.action.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.android.library.force.action.BaseAction
import com.android.library.force.action.ForceActions
import com.android.library.force.action.R
import com.android.library.force.action.install.InstallAction
import com.android.library.force.action.models.ForceActionModel
import com.android.library.force.action.rate.RateAction
import com.android.library.force.action.subsribe.SubscribeAction
import com.android.library.force.action.utils.ForceActionsUtils

/** Asks for one action; it stays until the action is done (the open is counted then). */
class ForceActionDialog : DialogFragment() {

    private var listener: ForceActions.ForceActionsListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.force_action_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val model = arguments?.getSerializable(ForceActions.KEY_FORCE_ACTION_MODEL) as? ForceActionModel
        // A local copy can be smart-cast to non-null inside the click lambdas, which a mutable
        // property cannot.
        val listener = listener
        // the action outlives the dialog (an install is waited for), so it keeps the application context
        val appContext = requireContext().applicationContext
        val action: BaseAction? = when (model?.type) {
            ForceActionModel.ForceActionType.RATE -> RateAction(appContext, model)
            ForceActionModel.ForceActionType.INSTALL -> InstallAction(appContext, model)
            ForceActionModel.ForceActionType.SUBSCRIBE_YOUTUBE -> SubscribeAction(appContext, model)
            else -> null
        }
        // recreated by the system: the listener is gone, the next open asks again
        if (model == null || action == null || listener == null) {
            dismissAllowingStateLoss()
            return
        }
        view.findViewById<TextView>(R.id.force_action_title).text = action.getTitle()
        view.findViewById<Button>(R.id.force_action_button).apply {
            text = action.getButtonText()
            setOnClickListener {
                // Anything that onBeforeAction or doAction throws while the click runs goes to
                // onError, such as SubscribeAction's null id; the dialog stays open.
                try {
                    listener.onBeforeAction(model)
                    action.doAction {
                        ForceActionsUtils(appContext).increaseOpenCount()
                        listener.onDone(model)
                        // done can run after the dialog has gone, so it dismisses only while still
                        // attached, and without failing after state was saved.
                        if (isAdded) dismissAllowingStateLoss()
                    }
                } catch (e: Throwable) {
                    listener.onError(e)
                }
            }
        }
    }

    companion object {
        private const val TAG = "ForceActionDialog"

        fun show(fragmentManager: FragmentManager, action: ForceActionModel, listener: ForceActions.ForceActionsListener) {
            ForceActionDialog().apply {
                arguments = Bundle().apply { putSerializable(ForceActions.KEY_FORCE_ACTION_MODEL, action) }
                this.listener = listener
                // Back and outside taps do nothing, so the dialog closes only through done or its
                // own dismissal.
                isCancelable = false
            }.show(fragmentManager, TAG)
        }
    }
}
