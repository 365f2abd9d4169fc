/*
 * Drives MainActivity's Compose screen under Robolectric and finds its nodes by their exact
 * visible texts, so any change to a screen string must be made here too. Picking a file writes it
 * to the cache folder, serves that folder through StubDocumentsProvider and answers the app's
 * open-document request with the file's URI. Sends reach ShadowSmsRadio, whose shared lists
 * outlive a single test and are emptied before each one. The fixed qualifiers give every test the
 * same screen size, so the scrolls and overlays the tests rely on stay the same.
 */
package com.melvenia.sender

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.melvenia.sender.stubs.ShadowSmsRadio
import com.melvenia.sender.stubs.StubDocumentsProvider
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class AppScreenTest {

    /**
     * Starts MainActivity before each test; rule.activity is that instance and is the target of
     * the shadow calls below.
     */
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Before
    fun clearTheRadio() {
        // The lists live in a companion object, so without clearing, sends and failing numbers
        // from one test would show up in the next.
        ShadowSmsRadio.sent.clear()
        ShadowSmsRadio.failing.clear()
    }

    /**
     * Matched as whole texts: the pick button's label, and the label the send button shows while
     * it is disabled.
     */
    private val pickButton = "اختر ملف الأرقام (.txt أو .csv)"
    private val sendHint = "أدخل الرسالة واختر ملف الأرقام"
    private val numbers = listOf("0555123456", "0555000111", "+905551234567")

    /** Plays the system picker: the user chooses [name] from a folder served by the provider stand-in. */
    private fun pick(name: String, text: String?) {
        // A null text writes no file, so the provider finds nothing under that name and the app's
        // read fails.
        val dir = File(rule.activity.cacheDir, "picked").apply { mkdirs() }
        if (text != null) File(dir, name).writeText(text)
        StubDocumentsProvider.serve(rule.activity, dir)
        rule.onNodeWithText(pickButton).performScrollTo().performClick()
        // Takes the intent the app launched for a result, so the assertion fails if the click
        // started anything other than the document picker.
        val started = shadowOf(rule.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, started.intent.action)
        // Answers that request as the picker does when the user chooses [name], handing back the
        // provider's URI for it.
        shadowOf(rule.activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(StubDocumentsProvider.uri(name)))
        rule.waitForIdle()
    }

    private fun typeMessage(text: String) = rule.onNode(hasSetTextAction()).performTextInput(text)

    /**
     * Polls for up to 30 seconds until the text's presence equals [shown]; shown = false waits for
     * a message, such as a snackbar, to go away.
     */
    private fun waitForText(text: String, shown: Boolean = true) =
        rule.waitUntil(30_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() == shown }

    @Test
    fun startShowsAppScreenWithTheSendButtonDisabled() {
        rule.onNodeWithText("MelveNia Sender").assertExists()
        rule.onNodeWithText(pickButton).assertExists()
        rule.onNodeWithText(sendHint).assertIsNotEnabled()
    }

    @Test
    fun chipsFollowTheMessage() {
        typeMessage("a".repeat(160))
        rule.onNodeWithText("160").assertExists()
        rule.onNodeWithText("1").assertExists()
        rule.onNodeWithText("GSM-7").assertExists()
        // One Arabic letter makes the text Unicode: 161 characters at 67 per part need 3 parts,
        // against 1 part for 160 GSM-7 characters.
        typeMessage("م")
        rule.onNodeWithText("161").assertExists()
        rule.onNodeWithText("3").assertExists()
        rule.onNodeWithText("Unicode").assertExists()
    }

    @Test
    fun pickedFileShowsItsNameCountAndPreview() {
        // Newlines, commas, semicolons and spaces all separate numbers; the repeated 0555123456
        // and the short 1234 are dropped, which leaves 5, and the preview shows the first three.
        pick("clients.csv", "0555123456\n+905551234567,0555000111;0555222333 0555444555\n0555123456 1234")
        rule.onNodeWithText("clients.csv").assertExists()
        rule.onNodeWithText("5 رقم صالح").assertExists()
        rule.onNodeWithText("معاينة: 0555123456، +905551234567، 0555000111 …").assertExists()
    }

    @Test
    fun unreadableAndEmptyFilesShowTheirMessages() {
        val noNumbers = "لم يُعثر على أرقام صالحة في الملف."
        pick("missing.txt", null)
        waitForText("تعذّر قراءة الملف.")
        // With no list yet, a failed read shows the empty-file message after it too.
        waitForText(noNumbers)
        waitForText(noNumbers, shown = false)
        // The file exists, so its name is shown, but nothing in it is a valid number.
        pick("empty.txt", "12 34 abc")
        rule.onNodeWithText("empty.txt").assertExists()
        waitForText(noNumbers)
    }

    @Test
    fun removingTheFileBringsThePickButtonBack() {
        typeMessage("Hello")
        pick("clients.txt", "0555123456\n0555000111")
        rule.onNodeWithText("إرسال لـ 2 رقم").assertIsEnabled()
        rule.onNodeWithText("إزالة").performClick()
        rule.onNodeWithText(pickButton).assertExists()
        rule.onNodeWithText(sendHint).assertIsNotEnabled()
    }

    private fun readyToSend() {
        typeMessage("Hello")
        pick("clients.txt", numbers.joinToString("\n"))
    }

    @Test
    fun sendReportsSentAndFailedNumbers() {
        // Granted beforehand, so the send starts without a permission request.
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.SEND_SMS)
        ShadowSmsRadio.failing += "0555000111"
        readyToSend()
        rule.onNodeWithText("إرسال لـ 3 رقم").performClick()
        // The overlay takes the touches meant for the button under it: no second send starts.
        waitForText("جاري الإرسال…")
        // The radio records each number once, as the check on sent below shows; a second send
        // would have recorded them twice.
        rule.onNodeWithText("إرسال لـ 3 رقم").performClick()
        waitForText("اكتمل الإرسال")
        rule.onNode(hasText("2") and hasAnySibling(hasText("ناجحة"))).assertExists()
        rule.onNode(hasText("1") and hasAnySibling(hasText("فاشلة"))).assertExists()
        rule.onNodeWithText("أرقام لم تُرسل: 0555000111").assertExists()
        // Every number is recorded in list order, the failing one included, since a failure is
        // only reported back after the send.
        assertEquals(numbers.map { it to "Hello" }, ShadowSmsRadio.sent)
        rule.onNodeWithText("حسناً").performClick()
        rule.onNodeWithText("اكتمل الإرسال").assertDoesNotExist()
    }

    @Test
    fun sendAsksForThePermissionAndARefusalSendsNothing() {
        readyToSend()
        val shadow = shadowOf(rule.activity)
        // The extra under which the platform's permission request carries the permission names;
        // the app's request and the answer built below both use it.
        val names = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"
        // Plays the system's permission dialog: answers its request as the system does.
        fun answer(result: Int) {
            rule.onNodeWithText("إرسال لـ 3 رقم").performClick()
            val request = shadow.nextStartedActivityForResult.intent
            assertEquals(listOf(Manifest.permission.SEND_SMS), request.getStringArrayExtra(names)!!.toList())
            // The app's later permission check reads the application's grants, so the grant must
            // be made there and not only in the result.
            if (result == PackageManager.PERMISSION_GRANTED) shadowOf(rule.activity.application).grantPermissions(Manifest.permission.SEND_SMS)
            shadow.receiveResult(request, Activity.RESULT_OK, Intent().putExtra(names, arrayOf(Manifest.permission.SEND_SMS))
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(result)))
            rule.waitForIdle()
        }
        answer(PackageManager.PERMISSION_DENIED)
        waitForText("تم رفض إذن إرسال الرسائل.")
        assertTrue(ShadowSmsRadio.sent.isEmpty())
        // The snackbar covers the send button until it is gone.
        waitForText("تم رفض إذن إرسال الرسائل.", shown = false)
        // After the refusal, a second press asks again, and this time all three numbers are sent.
        answer(PackageManager.PERMISSION_GRANTED)
        waitForText("تم الإرسال بنجاح")
        assertEquals(numbers, ShadowSmsRadio.sent.map { it.first })
    }
}
