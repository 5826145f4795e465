/*
 * Shows a dialog with two paid plans, yearly and forever, priced from the config's PayPal price
 * list at indexes 1 and 2. The view is set up in onViewCreated, which fills the price labels and
 * then wires the click handlers, so eventListener runs only after iapClient, appName and location
 * are set. A tap starts the purchase flow for that plan and closes the dialog at once. Only a
 * successful result sends a Slack message and stores the PRO_VERSION flag.
 */
package com.android.apps.views.fragments.dialogfragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.android.apps.R
import com.android.apps.extensions.Slack
import com.android.apps.repository.config.ConfigRepository
import com.android.apps.repository.location.LocationRepository
import com.android.apps.utils.prefs.Preferences
import com.android.apps.utils.prefs.put
import com.apps.android.library.iab.client.IAPClient

class DialogPaypalPayment : DialogFragment() {

    /**
     * Loaded lazily, so the repository is first fetched when the view is built or a plan is
     * tapped.
     */
    private val configRepository: ConfigRepository by lazy { ConfigRepository.getInstance() }
    private lateinit var iapClient: IAPClient
    private var appName = ""
    private var location = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_paypal_payment, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Stops setup if the fragment has no context, which leaves iapClient unset and registers
        // no click handlers.
        context ?: return
        iapClient = IAPClient.getInstance(requireContext())
        appName = getString(R.string.app_name)
        // Read once here and kept in a field so the purchase callbacks can report it after the
        // dialog is gone.
        location = LocationRepository.getInstance(requireContext()).getLocation()

        // The labels are set only for a non-empty price list; otherwise they keep whatever text
        // the layout gives them.
        configRepository.paypalPrice?.takeIf { it.isNotEmpty() }?.run {
            requireView().findViewById<TextView>(R.id.year).text = "${configRepository.paypalPrice[1]}$ / ${getString(R.string.text_year)}"
            requireView().findViewById<TextView>(R.id.forever).text = "${configRepository.paypalPrice[2]}$ / ${getString(R.string.text_forever)}"
        }
        eventListener()
    }

    // Marks the dialog as shown through reflection and commits allowing state loss.
    override fun show(manager: FragmentManager, tag: String?) {
        setVariable("mDismissed", false)
        setVariable("mShownByMe", true)
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    /**
     * Uses DialogFragment's class rather than this one because the private fields belong to the
     * base class; getDeclaredField throws NoSuchFieldException if the name does not exist there.
     */
    private fun setVariable(name: String, value: Any?) {
        val field = DialogFragment::class.java.getDeclaredField(name).apply {
            isAccessible = true
        }
        field.set(this, value)
    }

    private fun eventListener() {
        context ?: return
        // The yearly plan uses the same SKU as the forever plan and differs only by label and by
        // price index 1.
        requireView().findViewById<CardView>(R.id.block_year).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                iapClient.launchPurchaseFlow(
                    configRepository.iapProVersionSKU,
                    "Pro Version - 1 Year",
                    configRepository.paypalPrice[1],
                    requireContext(),
                    object : IAPClient.OnIAPResultListener {
                        override fun onResult(isSuccess: Boolean) {
                            if (isSuccess) {
                                Slack.sendMessage(
                                    price = configRepository.paypalPrice[1],
                                    productName = "Pro Version - 1 Year",
                                    productId = configRepository.iapProVersionSKU,
                                    appName = appName,
                                    paymentMethod = ConfigRepository.PaymentMethod.PAYPAL,
                                    location = location
                                )
                                // Both plans write the same value, so the stored flag does not
                                // record which plan was bought.
                                Preferences.default.put("PRO_VERSION", 1)
                            }
                        }
                    }
                )
                // Runs right after the flow is launched, without waiting for its result; the
                // callback still uses the fields set in onViewCreated.
                dismiss()
            }
        })

        // Mirrors the yearly handler but uses price index 2 and the forever label.
        requireView().findViewById<CardView>(R.id.block_forever).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                iapClient.launchPurchaseFlow(
                    configRepository.iapProVersionSKU,
                    "Pro Version - Forever",
                    configRepository.paypalPrice[2],
                    requireContext(),
                    object : IAPClient.OnIAPResultListener {
                        override fun onResult(isSuccess: Boolean) {
                            if (isSuccess) {
                                Slack.sendMessage(
                                    price = configRepository.paypalPrice[2],
                                    productName = "Pro Version - Forever",
                                    productId = configRepository.iapProVersionSKU,
                                    appName = appName,
                                    paymentMethod = ConfigRepository.PaymentMethod.PAYPAL,
                                    location = location
                                )
                                // Written only after a successful result, after the Slack message
                                // call.
                                Preferences.default.put("PRO_VERSION", 1)
                            }
                        }
                    }
                )
                dismiss()
            }
        })
    }
}
