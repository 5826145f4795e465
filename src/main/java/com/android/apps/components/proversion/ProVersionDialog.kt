/*
 * Builds the pro version's alert dialogs. The one-argument upgrade offer chooses a payment route
 * from the user's location, then calls the three-argument form with either the licence client
 * (Paypal dialog) or the billing repository (Google purchase flow). A completed Google purchase is
 * reported through Slack and then confirmed with the success dialog. The download-feature dialog
 * only collects an email and passes it to the caller.
 */
package com.android.apps.components.proversion

import android.content.Context
import android.text.InputType
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.android.apps.R
import com.android.apps.extensions.Slack
import com.android.apps.extensions.toast
import com.android.apps.repository.config.ConfigRepository
import com.android.apps.repository.iap.IAPRepository
import com.android.apps.repository.location.LocationRepository
import com.android.apps.views.fragments.dialogfragment.DialogPaypalPayment
import com.apps.android.library.iab.client.IAPClient

/** The pro version's dialogs: the offer, the download gate, and the restored purchase. */
object ProVersionDialog {

    /**
     * A plain confirmation; OK only closes it.
     */
    fun showDialogRestorePurchaseSuccess(context: Context) {
        AlertDialog.Builder(context)
            .setTitle(R.string.text_pro_version_is_activated)
            .setMessage(R.string.text_restore_purchase_success)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /** Downloads are for the pro version: asks the account it was bought with, then onEmail(email). */
    fun showDialogDownloadFeature(context: Context, onEmail: (String) -> Unit) {
        // Prefilled with the email the licence client already holds, so a returning buyer can
        // simply confirm.
        val input = EditText(context).apply {
            inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            setHint(R.string.text_email_hint)
            setText(IAPClient.getInstance(context).email)
        }
        // OK with a blank or whitespace-only entry closes the dialog without calling onEmail;
        // Cancel never calls it.
        AlertDialog.Builder(context)
            .setTitle(R.string.text_upgrade_to_pro_version)
            .setMessage(R.string.text_download_feature)
            .setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                input.text.toString().trim().takeIf { it.isNotEmpty() }?.let(onEmail)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** The upgrade offer: Paypal (the licence client's) with client, Google billing with repository. */
    fun showDialogUpgradeProVersion(client: IAPClient? = null, repository: IAPRepository? = null, activity: FragmentActivity) {
        // client wins when both are passed, so the Paypal dialog shows; when neither is passed,
        // Upgrade just closes the dialog.
        AlertDialog.Builder(activity)
            .setTitle(R.string.text_upgrade_to_pro_version)
            .setMessage(R.string.text_remove_ads_dark_zoom_download)
            .setPositiveButton(R.string.text_upgrade) { _, _ ->
                if (client != null) {
                    DialogPaypalPayment().show(activity.supportFragmentManager, DialogPaypalPayment::class.java.name)
                } else repository?.launchPurchaseFlow(activity) { purchased ->
                    if (purchased) {
                        // Reached only on a successful purchase: it sends the SKU, its details,
                        // the app name and the location before the confirmation shows.
                        val config = ConfigRepository.getInstance()
                        Slack.sendMessage(
                            skuDetails = repository.skuDetails,
                            sku = config.getIAPProVersion(),
                            appName = activity.getString(R.string.app_name),
                            type = ConfigRepository.PaymentMethod.GOOGLE,
                            location = LocationRepository.getInstance(activity).getLocation()
                        )
                        showDialogRestorePurchaseSuccess(activity)
                    } else {
                        // A cancelled or failed flow ends in a toast, and nothing offers a retry.
                        activity.toast(activity.getString(R.string.text_not_purchased))
                    }
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** The upgrade offer, paid the way the user's country pays (config paypalIAPCountries). */
    fun showDialogUpgradeProVersion(activity: FragmentActivity) {
        // The location is read on every call, so the route follows whatever LocationRepository
        // reports at that moment.
        if (ConfigRepository.getInstance().isPaymentPaypal(LocationRepository.getInstance(activity).getLocation())) {
            // Named arguments set only client, and repository stays null, so only the Paypal
            // branch can run.
            showDialogUpgradeProVersion(client = IAPClient.getInstance(activity), activity = activity)
        } else {
            // Here only repository is set, so the Google billing branch runs.
            showDialogUpgradeProVersion(repository = IAPRepository.getInstance(activity), activity = activity)
        }
    }
}
