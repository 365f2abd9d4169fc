/*
 * Estimates SMS segment counts for a text, turns pasted text into a deduplicated list of numbers,
 * and sends one message to each number in turn. sendBulk gets an SmsManager once, calls sendOne
 * for each number in order, reports a Progress after each, and pauses between sends. sendOne
 * registers a receiver for a one-off action, sends the message in parts with one PendingIntent per
 * part, waits for the sent broadcasts, and always unregisters the receiver.
 */
package com.melvenia.sender

import android.app.Activity
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.telephony.SmsManager
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.math.ceil

object SmsCore {

    data class Analysis(val chars: Int, val encoding: String, val perSegment: Int, val segments: Int)

    /**
     * Kod değeri 127'nin üstünde bir karakter varsa metin Unicode (tek parça 70, çok parçada 67),
     * yoksa GSM-7 (tek parça 160, çok parçada 153) sayılır.
     */
    fun analyze(text: String): Analysis {
        val n = text.length
        /**
         * A single character above 127 anywhere makes the whole text count as Unicode.
         */
        val unicode = text.any { it.code > 127 }
        val encoding = if (unicode) "Unicode" else "GSM-7"
        val single = if (unicode) 70 else 160
        val seg = if (unicode) 67 else 153
        val segments = when {
            n == 0 -> 0
            n <= single -> 1
            else -> ceil(n.toDouble() / seg).toInt()
        }
        /**
         * perSegment shows the multipart capacity only when more than one segment is needed.
         */
        return Analysis(n, encoding, if (segments > 1) seg else single, segments)
    }

    /**
     * Yapıştırılan numara listesini temizler:
     *  - satır, virgül, noktalı virgül, boşluk, sekme sınırlarına göre ayırır
     *  - her parçadan rakam dışı karakterleri atar
     *  - 6'dan kısa rakam dizilerini eler
     *  - orijinal yazılış '+' ile başlıyorsa '+' korunur
     *  - tekrar eden numaraları ilk görülme sırasıyla tekilleştirir
     */
    fun parseNumbers(raw: String): List<String> {
        // LinkedHashSet keeps first-seen order while dropping repeats, but "+123456" and "123456"
        // stay as separate entries.
        val out = LinkedHashSet<String>()
        raw.split('\n', '\r', ',', ';', '\t', ' ')
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .forEach { token ->
                val hasPlus = token.startsWith("+")
                // Example: the token "+90-555-1234" becomes "+905551234". A '+' that is not at the
                // start of the token is dropped.
                val digits = token.filter { it.isDigit() }
                if (digits.length >= 6) out.add(if (hasPlus) "+$digits" else digits)
            }
        return out.toList()
    }

    data class Progress(val index: Int, val total: Int, val number: String, val success: Boolean)
    data class Result(val sent: Int, val failed: Int, val failedNumbers: List<String>)

    /**
     * From Android 12 the manager comes from the context's system service. Older versions use the
     * deprecated default instance.
     */
    private fun manager(ctx: Context): SmsManager =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ctx.getSystemService(SmsManager::class.java)
        else @Suppress("DEPRECATION") SmsManager.getDefault()

    /**
     * Toplu gönderim: numaraları sırayla alır, arada [delayMs] bekler, her sonucu geri bildirir.
     */
    suspend fun sendBulk(
        ctx: Context,
        numbers: List<String>,
        message: String,
        delayMs: Long = 900L,
        onProgress: (Progress) -> Unit
    ): Result {
        val sm = manager(ctx)
        var sent = 0
        var failed = 0
        val failedNumbers = mutableListOf<String>()
        numbers.forEachIndexed { i, number ->
            val ok = sendOne(ctx, sm, number, message)
            if (ok) {
                sent++
            } else {
                failed++
                failedNumbers += number
            }
            onProgress(Progress(i + 1, numbers.size, number, ok))
            // No pause follows the last number. delay suspends, so cancelling the caller can stop
            // the loop here.
            if (i < numbers.lastIndex) delay(delayMs)
        }
        return Result(sent, failed, failedNumbers)
    }

    /**
     * Tek numara: multipart gönderir, tüm parçaların sunuldu sinyalini en fazla 20 sn bekler.
     * Permission yoksa, SmsManager exception fırlatırsa veya süre dolarsa false döner.
     */
    private suspend fun sendOne(ctx: Context, sm: SmsManager, number: String, message: String): Boolean {
        val parts = sm.divideMessage(message)
        // The hash and nanoTime make the action unique per call, so broadcasts from other sends
        // are not counted here.
        val action = "com.melvenia.sender.SENT.${number.hashCode()}.${System.nanoTime()}"
        val done = CompletableDeferred<Boolean>()
        var received = 0
        var allOk = true

        val receiver = object : BroadcastReceiver() {
            override fun onReceive(c: Context, i: Intent) {
                // Each part reports its status in its own broadcast. The result completes once as
                // many broadcasts as parts have arrived, and it is false if any of them was not
                // RESULT_OK.
                received++
                if (resultCode != Activity.RESULT_OK) allOk = false
                if (received >= parts.size && !done.isCompleted) done.complete(allOk)
            }
        }
        ContextCompat.registerReceiver(ctx, receiver, IntentFilter(action), ContextCompat.RECEIVER_NOT_EXPORTED)

        return try {
            val pis = ArrayList<PendingIntent>(parts.size)
            for (i in parts.indices) {
                // All parts share one action, so request code i keeps each part's PendingIntent
                // distinct. The explicit package matches the non-exported receiver.
                pis.add(PendingIntent.getBroadcast(
                    ctx, i, Intent(action).setPackage(ctx.packageName),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                ))
            }
            sm.sendMultipartTextMessage(number, null, parts, pis, null)
            // After 20 seconds withTimeoutOrNull returns null, which counts as a failure.
            withTimeoutOrNull(20_000) { done.await() } ?: false
        } catch (e: CancellationException) {
            // Cancellation is rethrown so it reaches the caller instead of being counted as a
            // failed send.
            throw e
        } catch (_: Exception) {
            false
        } finally {
            // This runs after success, failure, timeout and cancellation alike.
            try { ctx.unregisterReceiver(receiver) } catch (_: Exception) {}
        }
    }
}
