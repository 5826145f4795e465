/*
 * Tests IAPClient with Fuel's HTTP client swapped for one that answers every request with the body
 * in answer, or throws IOException when answer is null. setUp clears the IAPClient singleton by
 * reflection and saves the real client, and tearDown puts the real client back. Each test
 * therefore gets a fresh IAPClient, and the swap ends with the test. waitFor idles the main looper
 * until a value appears, giving callbacks posted there a chance to run.
 */
package com.apps.android.library.iab.client

import android.accounts.AccountManager
import android.content.Intent
import android.os.Looper
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.apps.android.library.iab.R
import com.apps.android.library.iab.view.PaymentBottomSheetDialogFragment
import com.github.kittinunf.fuel.core.Client
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.core.Headers
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.core.requests.DefaultBody
import com.paypal.PaypalCheckout
import java.io.IOException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IAPClientTest {
    private lateinit var savedClient: Client
    // what the licence server answers: it refuses (null: it can't be reached)
    private var answer: String? = """{"success":false,"licenses":[]}"""

    @Before
    fun setUp() {
        IAPClient::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        savedClient = FuelManager.instance.client
        FuelManager.instance.client = object : Client {
            override fun executeRequest(request: Request): Response {
                // The status is 200 even for a refusal, so only the body tells the client no.
                val body = answer ?: throw IOException("unreachable")
                return Response(request.url, 200, "OK", Headers(), -1,
                    DefaultBody.from({ body.byteInputStream() }, null))
            }

            // Coroutine requests get the same answer as blocking ones.
            override suspend fun awaitRequest(request: Request) = executeRequest(request)
        }
    }

    @After
    fun tearDown() {
        FuelManager.instance.client = savedClient
    }

    private fun client() = IAPClient.getInstance(ApplicationProvider.getApplicationContext())

    private fun <T> waitFor(value: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    private fun pick(client: IAPClient) =
        client.onAccountPickResult(Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "reader@mail.example"))

    @Test
    fun pickedAccountIsStored() {
        pick(client())
        // Clearing the singleton again makes client() build a new instance, which must read the
        // email back from storage.
        IAPClient::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        assertEquals("reader@mail.example", client().email)
    }

    @Test
    fun checkPurchaseIsFalseWhenTheServerRefusesOrCannotBeReached() {
        val client = client()
        var result: Boolean? = null
        client.checkPurchase("reader@mail.example", "pro") { result = it }
        // Both forms of checkPurchase, with a product and without one, answer false when the
        // server refuses.
        assertFalse(waitFor { result })
        result = null
        client.checkPurchase("reader@mail.example") { result = it }
        assertFalse(waitFor { result })
        // With answer null every request throws, and checkPurchase still ends in false.
        answer = null
        result = null
        client.checkPurchase("reader@mail.example", "pro") { result = it }
        assertFalse(waitFor { result })
        // After the refusals no purchase is recorded.
        assertFalse(client.isPurchased("pro"))
        assertFalse(client.isPurchaseNotEmpty())
    }

    @Test
    fun purchaseFlowShowsThePaypalSheetWhichAnswersUnpaid() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val client = client()
        pick(client)
        val results = mutableListOf<Boolean>()
        // Launches the flow for pro at 4.99, presses the sheet's pay button and waits for the
        // sheet to close. The listener appends each result.
        val pay = {
            client.launchPurchaseFlow("pro", "Pro version", 4.99f, activity, object : IAPClient.OnIAPResultListener {
                override fun onResult(isSuccess: Boolean) { results += isSuccess }
            })
            val sheet = waitFor { activity.supportFragmentManager.fragments.filterIsInstance<PaymentBottomSheetDialogFragment>().firstOrNull() }
            sheet.requireView().findViewById<Button>(R.id.iab_pay_button).performClick()
            waitFor { activity.supportFragmentManager.fragments.none { it is PaymentBottomSheetDialogFragment }.takeIf { it } }
        }
        pay()
        assertEquals(listOf(false), results)
        assertFalse(client.isPurchased("pro"))

        // Only the next payment is approved, so this second run reports true and pro counts as
        // purchased.
        PaypalCheckout.approveNextPayment() // a payment approved on the Paypal side
        pay()
        assertEquals(listOf(false, true), results)
        assertTrue(client.isPurchased("pro"))
    }
}
