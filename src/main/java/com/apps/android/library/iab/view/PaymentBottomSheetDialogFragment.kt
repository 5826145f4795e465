/*
 * show puts the email, product id and name, and price in the arguments, and the listener in a
 * field. The view shows the name, formatted price and email. Pay disables itself and starts
 * PaypalCheckout.pay, whose callback reports the result and dismisses the sheet. A cancel reports
 * false. sendResult clears the listener before calling it, so only the first of these reaches the
 * listener.
 */
package com.apps.android.library.iab.view

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import com.apps.android.library.iab.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.paypal.PaypalCheckout

/** The Paypal checkout of one product; the listener hears once: paid (onSuccess) or not (onFailed). */
class PaymentBottomSheetDialogFragment : BottomSheetDialogFragment() {

    private var listener: OnPaymentResultListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.iab_payment_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // recreated by the system: nobody waits for the result any more
        if (listener == null) {
            dismissAllowingStateLoss()
            return
        }
        val args = requireArguments()
        val email = args.getString(KEY_EMAIL).orEmpty()
        val productId = args.getString(KEY_PRODUCT_ID).orEmpty()
        val productName = args.getString(KEY_PRODUCT_NAME).orEmpty()
        // getFloat gives 0f when the price is missing.
        val price = args.getFloat(KEY_PRICE)
        view.findViewById<TextView>(R.id.iab_product_name).text = productName
        view.findViewById<TextView>(R.id.iab_price).text = getString(R.string.iab_price, price)
        view.findViewById<TextView>(R.id.iab_email).text = email
        val pay = view.findViewById<Button>(R.id.iab_pay_button)
        pay.setOnClickListener {
            // Disabling the button first stops a second tap from starting a second checkout.
            pay.isEnabled = false
            PaypalCheckout.pay(email, productId, productName, price) { paid ->
                sendResult(paid)
                // The checkout can answer after the sheet is gone, so it dismisses only while
                // still attached.
                if (isAdded) dismissAllowingStateLoss()
            }
        }
    }

    /**
     * Back, an outside tap or a swipe-down counts as not paid.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        sendResult(false)
    }

    private fun sendResult(paid: Boolean) {
        val listener = listener ?: return
        // Clearing before the call makes later calls return at the line above: after onSuccess, a
        // cancel adds no onFailed.
        this.listener = null
        if (paid) listener.onSuccess() else listener.onFailed()
    }

    interface OnPaymentResultListener {
        fun onFailed()
        fun onSuccess()
    }

    companion object {
        private const val TAG = "PaymentBottomSheet"
        private const val KEY_EMAIL = "email"
        private const val KEY_PRODUCT_ID = "productId"
        private const val KEY_PRODUCT_NAME = "productName"
        private const val KEY_PRICE = "price"

        fun show(
            email: String,
            productId: String,
            productName: String,
            price: Float,
            fm: FragmentManager,
            listener: OnPaymentResultListener
        ) {
            PaymentBottomSheetDialogFragment().apply {
                arguments = bundleOf(
                    KEY_EMAIL to email,
                    KEY_PRODUCT_ID to productId,
                    KEY_PRODUCT_NAME to productName,
                    KEY_PRICE to price
                )
                this.listener = listener
            }.show(fm, TAG)
        }
    }
}
