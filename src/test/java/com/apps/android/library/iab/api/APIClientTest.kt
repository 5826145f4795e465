/*
 * Stores a User's data under an email and app name through an APIClient built from base_uri, reads
 * it back, and reads an email with no data. await turns each callback into a return value by
 * idling the main looper every 10 ms until the callback fires or 10 seconds pass.
 */
package com.apps.android.library.iab.api

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.apps.android.library.iab.R
import com.apps.android.library.iab.api.model.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandIn

// Backup and restore of user data against the stand-in server (the host base_uri names).
@RunWith(RobolectricTestRunner::class)
class APIClientTest {
    private fun <T> await(call: ((T?) -> Unit) -> Unit): T? {
        var done = false
        var value: T? = null
        call { value = it; done = true }
        val end = System.currentTimeMillis() + 10_000
        while (!done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // done, not value, marks the answer, so a null result, as for the unknown email, still
        // counts as answered.
        assertTrue("no answer", done)
        return value
    }

    @Test
    fun storesThenReadsBackUserData() {
        StandIn.start()
        val api = APIClient.build(ApplicationProvider.getApplicationContext<android.app.Application>().getString(R.string.base_uri))
        // Fuel's Result.component1() gives the success value, or null on failure.
        val stored = await<User> { cb -> api.updateUserData("reader@mail.example", "manga_reader", """{"h":[1]}""") { _, _, r -> cb(r.component1()) } }
        assertEquals("""{"h":[1]}""", stored?.data)
        val read = await<User> { cb -> api.getUserData("reader@mail.example", "manga_reader") { _, _, r -> cb(r.component1()) } }
        assertEquals(User("reader@mail.example", "manga_reader", """{"h":[1]}"""), read)
        assertEquals(null, await<User> { cb -> api.getUserData("other@mail.example", "manga_reader") { _, _, r -> cb(r.component1()) } })
    }
}
