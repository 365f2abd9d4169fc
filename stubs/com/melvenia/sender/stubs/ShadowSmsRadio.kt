// Stand-in for the phone's SMS radio, which Robolectric (the Android host of the tests and of the
// start) does not have: a shadow of SmsManager that splits a text into parts by the sizes that
// SmsCore.analyze names, records each send, and reports every part as sent, or as failed for a
// number that a test's own call has put in [failing].
package com.melvenia.sender.stubs

import android.app.Activity
import android.app.PendingIntent
import android.telephony.SmsManager
import com.melvenia.sender.SmsCore
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(SmsManager::class)
class ShadowSmsRadio {

    @Implementation
    fun divideMessage(text: String): ArrayList<String> = ArrayList(text.chunked(SmsCore.analyze(text).perSegment))

    /**
     * Fires every sent intent at once with a single code and never fires the delivery intents,
     * whereas Android reports each part once the network answers.
     */
    @Implementation
    fun sendMultipartTextMessage(
        destination: String,
        scAddress: String?,
        parts: ArrayList<String>,
        sentIntents: ArrayList<PendingIntent>?,
        deliveryIntents: ArrayList<PendingIntent>?
    ) {
        sent += destination to parts.joinToString("")
        val code = if (destination in failing) SmsManager.RESULT_ERROR_GENERIC_FAILURE else Activity.RESULT_OK
        sentIntents?.forEach { it.send(code) }
    }

    companion object {
        /** Each send: the number and its parts joined again. */
        val sent = mutableListOf<Pair<String, String>>()
        /** The numbers whose parts report a failure. */
        val failing = mutableSetOf<String>()
    }
}
