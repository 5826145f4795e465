/*
 * Keeps one in-app purchase client per process that stores a picked account email in shared
 * preferences and asks a remote API which products that email owns, caching owned product ids in
 * memory. launchPurchaseFlow saves the product details in a bundle, then either checks the saved
 * email directly or starts an account picker. The host must pass the picker's result to
 * onAccountPickResult, which saves the email and resumes the same check from the bundle. When a
 * product is not owned, a payment bottom sheet opens on the weakly held activity, and a successful
 * payment adds the id to the cache before reporting true.
 */
package com.apps.android.library.iab.client

import android.accounts.AccountManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.apps.android.library.iab.R
import com.apps.android.library.iab.api.APIClient
import com.apps.android.library.iab.api.model.User
import com.apps.android.library.iab.view.AccountPickerActivity
import com.apps.android.library.iab.view.PaymentBottomSheetDialogFragment
import com.github.kittinunf.result.Result
import java.lang.ref.WeakReference

class IAPClient private constructor(context: Context) {

	/**
	 * Held weakly so the long-lived singleton does not keep a finished activity in memory.
	 */
	private var weakContext: WeakReference<Context>? = null
	private val prefs: SharedPreferences
	private val apiClient: APIClient

	private var listener: OnIAPResultListener? = null

	/**
	 * Holds the product from the last launchPurchaseFlow call, because the account picker leaves
	 * that method and onAccountPickResult must read the product back later.
	 */
	private var bundle: Bundle
	/**
	 * In-memory only and never cleared here; filled by both checkPurchase overloads and by a
	 * successful payment.
	 */
	private var purchaseList = mutableListOf<String>()

	init {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
		apiClient = APIClient.build(context.getString(R.string.base_uri))
		bundle = Bundle()

		// Load the licenses of a previously picked account
		email?.let { email ->
			checkPurchase(email) {
			}
		}
	}

	/**
	 * Null if the activity was collected or is not a FragmentActivity, in which case
	 * startPurchaseFlow shows nothing and calls no listener.
	 */
	private val context: FragmentActivity?
		get() = weakContext?.get() as? FragmentActivity

	/**
	 * Meant for the result of ACCOUNT_PICKER_REQUEST_CODE; a null intent or an empty account name
	 * returns before anything is saved.
	 */
	fun onAccountPickResult(intent: Intent?) {
		val email = intent?.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)
		if (email.isNullOrEmpty()) return
		prefs.edit().putString(PREFS_KEY_EMAIl, email).apply()

		// If launchPurchaseFlow never ran, the id is null and only the email is stored.
		val productId = bundle.getString("id")
		val productName = bundle.getString("name")
		val price = bundle.getFloat("price", 0f)
		if (null == productId) return

		// The listener is set only on the picker branch of launchPurchaseFlow; if it is null, the
		// check still updates the cache but no one is told.
		checkPurchase(email, productId) { isPurchase ->
			listener?.run {
				if (isPurchase) onResult(true)
				else startPurchaseFlow(
					email,
					productId,
					productName!!,
					price,
					this
				)
			}
		}
	}

	fun launchPurchaseFlow(
		productId: String = "",
		productName: String = "",
		price: Float = -1f,
		context: Context,
		listener: OnIAPResultListener,
		forcePick: Boolean = false
	) {
		// An activity is required because the payment sheet needs its supportFragmentManager.
		if (context !is FragmentActivity) throw IllegalArgumentException("Context must be instance of activity")

		this.weakContext = WeakReference(context)
		bundle.putAll(
			bundleOf(
				"id" to productId,
				"name" to productName,
				"price" to price
			)
		)

		val email = this.email
		// forcePick ignores a saved email so a different account can be chosen.
		if (email != null && email.isNotEmpty() && !forcePick) {
			checkPurchase(email, productId) { isSubscribed ->
				if (isSubscribed) listener.onResult(true)
				else startPurchaseFlow(email, productId, productName, price, listener)
			}
		} else {
			// Stored in a field only here, since the outcome arrives later through
			// onAccountPickResult.
			this.listener = listener
			pickAccount(context)
		}
	}

	fun isPurchased(productId: String): Boolean {
		return purchaseList.contains(productId)
	}

	fun isPurchaseNotEmpty(): Boolean {
		return purchaseList.isNotEmpty()
	}

	/**
	 * Read from preferences on every access; null until an account has been picked.
	 */
	val email: String? get() = prefs.getString(PREFS_KEY_EMAIl, null)

	fun updateUserData(
		email: String,
		source: String,
		data: String,
		onSuccess: (User) -> Unit,
		onFailed: (() -> Unit)? = null
	) {
		apiClient.updateUserData(email, source, data) { _, _, result ->
			when (result) {
				is Result.Success -> onSuccess(result.get())
				is Result.Failure -> {
					Log.e(TAG, "Failed to update user data", result.error)
					onFailed?.invoke()
				}
			}
		}
	}

	fun getUserData(
		email: String,
		source: String,
		onSuccess: (User) -> Unit,
		onFailed: (() -> Unit)? = null
	) {
		apiClient.getUserData(email, source) { _, _, result ->
			when (result) {
				is Result.Success -> onSuccess(result.get())
				is Result.Failure -> {
					Log.e(TAG, "Failed to get user data", result.error)
					onFailed?.invoke()
				}
			}
		}
	}

	fun checkPurchase(
		email: String, productId: String, action: (Boolean) -> Unit
	) {
		apiClient.checkPurchase(email, productId) { _, _, result ->
			when (result) {
				is Result.Success -> {
					val purchase = result.get()
					// The contains check keeps ids unique; on failure the cache is left unchanged
					// and the action gets false.
					if (purchase.success && !purchaseList.contains(productId)) {
						purchaseList.add(productId)
					}
					action(purchase.success)
				}
				is Result.Failure -> {
					Log.e(TAG, "Failed to check purchase", result.error)
					action(false)
				}
			}
		}
	}

	/**
	 * Loads every license for the email; unlike the per-product overload, addAll does not skip ids
	 * already in the list.
	 */
	fun checkPurchase(email: String, action: (Boolean) -> Unit) {
		apiClient.checkPurchase(email) { _, _, result ->
			when (result) {
				is Result.Success -> {
					val licenseResponse = result.get()
					if (licenseResponse.success) {
						purchaseList.addAll(licenseResponse.licenses)
					}
					action(licenseResponse.success)
				}
				is Result.Failure -> {
					Log.e(TAG, "Failed to check purchase", result.error)
					action(false)
				}
			}
		}
	}

	fun pickAccount(activity: FragmentActivity) {
		// From API 23 the system chooser is used, limited to Google accounts; older devices use
		// the library's own picker. Both return under ACCOUNT_PICKER_REQUEST_CODE.
		val intent =
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) AccountManager.newChooseAccountIntent(null, null, arrayOf("com.google"), null, null, null, null)
				else Intent(activity, AccountPickerActivity::class.java)

		activity.startActivityForResult(intent, ACCOUNT_PICKER_REQUEST_CODE)
	}

	fun pickAccount(fragment: Fragment) {
		val intent =
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) AccountManager.newChooseAccountIntent(null, null, arrayOf("com.google"), null, null, null, null)
				else Intent(fragment.context, AccountPickerActivity::class.java)

		// The result goes to the fragment's onActivityResult rather than the activity's.
		fragment.startActivityForResult(intent, ACCOUNT_PICKER_REQUEST_CODE)
	}

	private fun startPurchaseFlow(
		email: String,
		productId: String,
		productName: String,
		price: Float,
		listener: OnIAPResultListener
	) {
		context?.supportFragmentManager?.let { fm ->
			PaymentBottomSheetDialogFragment.show(
				email,
				productId,
				productName,
				price,
				fm,
				object : PaymentBottomSheetDialogFragment.OnPaymentResultListener {
					override fun onFailed() {
						listener.onResult(false)
					}

					override fun onSuccess() {
						if (!purchaseList.contains(productId)) purchaseList.add(
							productId
						)
						listener.onResult(true)
					}
				})
		}
	}

	interface OnIAPResultListener {
		fun onResult(isSuccess: Boolean)
	}

	companion object {
		/**
		 * The host compares requestCode against this before calling onAccountPickResult.
		 */
		const val ACCOUNT_PICKER_REQUEST_CODE = 9999

		private const val TAG = "IAPClient"
		private const val PREFIX = "com.apps.android.library.iab.client"
		private const val PREFS_NAME = "$PREFIX.IAP_PREFS"
		private const val PREFS_KEY_EMAIl = "$PREFIX.EMAIL"
		private const val PREFS_KEY_IS_PURCHASED = "$PREFIX.IS_PURCHASED"

		/**
		 * Set through the setters below; not read anywhere in this class.
		 */
		internal var countryCode: String = ""
		internal var packageId: String = ""

		private var INSTANCE: IAPClient? = null

		fun getInstance(context: Context): IAPClient {
			// Only the first caller's context builds the preferences and API client; contexts
			// passed in later calls are ignored.
			return INSTANCE ?: synchronized(IAPClient::class.java) {
				INSTANCE ?: IAPClient(context).also { INSTANCE = it }
			}
		}

		fun setCountryCode(countryCode: String) {
			this.countryCode = countryCode
		}

		fun setPackageId(packageId: String) {
			this.packageId = packageId
		}
	}
}
