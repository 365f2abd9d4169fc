/*
 * Runs a Compose screen where the user types one SMS text, loads a plain-text file of phone
 * numbers, and sends that text to each number in the list. AppScreen owns the message, file name,
 * number list and send state. The file picker fills the list through SmsCore.parseNumbers, and
 * SmsCore.analyze recomputes the character, segment and encoding figures as the text changes. The
 * send button calls attemptSend, which checks the input and the SEND_SMS permission, then either
 * calls sendAll directly or requests the permission and sends from the grant callback. sendAll
 * moves the shared send state from Idle through Sending to Done. AppScreen shows a touch-blocking
 * overlay while Sending and a result dialog on Done, and dismissing that dialog returns the state
 * to Idle.
 */
package com.melvenia.sender

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import androidx.activity.ComponentActivity
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.setContent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Sms
import androidx.compose.material.icons.filled.UploadFile
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.Groups
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.melvenia.sender.ui.theme.bgBottom
import com.melvenia.sender.ui.theme.bgTop
import com.melvenia.sender.ui.theme.amber
import com.melvenia.sender.ui.theme.cyan
import com.melvenia.sender.ui.theme.emerald
import com.melvenia.sender.ui.theme.onSurfaceHigh
import com.melvenia.sender.ui.theme.onSurfaceMuted
import com.melvenia.sender.ui.theme.rose
import com.melvenia.sender.ui.theme.surface1
import com.melvenia.sender.ui.theme.surface2
import com.melvenia.sender.ui.theme.violet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The activity only installs AppScreen as its content. All screen state lives in the composition,
 * not in fields of the activity.
 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { AppScreen() }
    }
}

/**
 * الشاشة الرئيسية — رسالة واحدة في المنتصف، وملف أرقام واحد في الأسفل.
 */
@Composable
fun AppScreen() {
    // Coroutines launched from this scope, including the whole send loop in sendAll, are cancelled
    // when AppScreen leaves the composition.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val snackbar = remember { SnackbarHostState() }

    // These values are held with remember only, so they reset whenever this composable is created
    // afresh.
    // attemptSend takes the state objects themselves; AppScreen reads them by delegation.
    val messageState = remember { mutableStateOf("") }
    // Holding messageState separately from the delegated var keeps a single source. The text field
    // writes through `message`, while attemptSend and sendAll read `messageState.value` when they
    // run.
    var message by messageState
    var fileName by remember { mutableStateOf<String?>(null) }
    val numbersState = remember { mutableStateOf<List<String>>(emptyList()) }
    var numbers by numbersState
    val sendStateHolder = remember { mutableStateOf<SendState>(SendState.Idle) }
    var sendState by sendStateHolder
    // Keyed on message, so the analysis is recomputed only when the text changes. Picking a file
    // or changing the send state reuses the cached result.
    val analysis = remember(message) { SmsCore.analyze(message) }

    // اختيار ملف الأرقام (txt) عبر واجهة النظام
    val pickFile = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri: Uri? ->
        if (uri != null) {
            // Reading and parsing share one runCatching. numbers and fileName are assigned only
            // after the text has been read, so a read failure leaves any list loaded earlier in
            // place.
            runCatching {
                // If the provider returns no stream, the text becomes empty and still goes through
                // parseNumbers rather than failing.
                val text = context.contentResolver.openInputStream(uri)?.use {
                    it.bufferedReader().readText()
                } ?: ""
                numbers = SmsCore.parseNumbers(text)
                // When the provider reports no display name, or the query throws, the card shows
                // this fallback name instead.
                fileName = queryFileName(context, uri) ?: "numbers.txt"
            }.onFailure {
                scope.launch { snackbar.showSnackbar("تعذّر قراءة الملف.") }
            }
            // This check runs after both success and failure. If a read fails with no earlier list
            // loaded, two snackbars are launched, the read error and then this one, and
            // SnackbarHostState shows them one after another. A parsed file with no valid numbers
            // still sets fileName, so the card shows the file row with a count of zero and the
            // send button stays disabled.
            if (numbers.isEmpty()) scope.launch { snackbar.showSnackbar("لم يُعثر على أرقام صالحة في الملف.") }
        }
    }

    // طلب إذن إرسال الرسائل
    val requestPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) {
            // Numbers and message are read when the permission result arrives.
            sendAll(scope, context, messageState, numbersState, sendStateHolder)
        } else {
            // A denial only informs the user. The next press of the send button runs attemptSend
            // again and launches the request anew.
            scope.launch { snackbar.showSnackbar("تم رفض إذن إرسال الرسائل.") }
        }
    }

    // A local function so the button's lambda passes the remembered state holders, not snapshots
    // of their values.
    fun onSendClicked() {
        attemptSend(scope, context, requestPermission, messageState, snackbar, numbersState, sendStateHolder)
    }

    // The container is transparent so the vertical gradient set on the modifier shows behind every
    // card.
    Scaffold(
        modifier = Modifier.background(Brush.verticalGradient(listOf(bgTop, bgBottom))),
        snackbarHost = { SnackbarHost(snackbar) },
        containerColor = Color.Transparent,
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.spacedBy(18.dp),
        ) {
            Spacer(Modifier.height(8.dp))
            Header()

            // Each keystroke writes message, which recomposes the screen and, through the remember
            // key above, recomputes analysis.
            MessageCard(
                message = message,
                onMessageChange = { message = it },
                analysis = analysis,
            )

            NumbersCard(
                fileName = fileName,
                numbers = numbers,
                onPick = { pickFile.launch(arrayOf("text/plain", "text/*")) },
                onClear = { fileName = null; numbers = emptyList() },
            )

            // The enabled condition mirrors the first two checks in attemptSend, so those
            // snackbars are a second guard behind the disabled button.
            SendButton(
                enabled = message.isNotBlank() && numbers.isNotEmpty(),
                count = numbers.size,
                onClick = { onSendClicked() },
            )

            Spacer(Modifier.height(24.dp))
        }
    }

    // شاشة التقدم أثناء الإرسال، ثم نافذة النتيجة
    when (val s = sendState) {
        is SendState.Sending -> SendingOverlay(s.done, s.total, s.current)
        is SendState.Done -> ResultDialog(s.result) { sendState = SendState.Idle }
        else -> {}
    }
}

/**
 * The send button's action. Without SEND_SMS it asks for the permission, and the grant sends in
 * AppScreen's permission callback.
 */
fun attemptSend(
    scope: CoroutineScope,
    context: Context,
    permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    message: MutableState<String>,
    snackbar: SnackbarHostState,
    numbers: MutableState<List<String>>,
    sendState: MutableState<SendState>,
) {
    // isBlank rejects whitespace-only text as well as an empty one. The return exits attemptSend,
    // not the launched coroutine.
    if (message.value.isBlank()) { scope.launch { snackbar.showSnackbar("اكتب نص الرسالة أولاً") }; return }
    if (numbers.value.isEmpty()) { scope.launch { snackbar.showSnackbar("ارفع ملف الأرقام أولاً") }; return }

    // The permission is checked on every press because it can be granted or revoked outside the
    // app between presses.
    val hasPermission = ContextCompat.checkSelfPermission(
        context, Manifest.permission.SEND_SMS
    ) == PackageManager.PERMISSION_GRANTED

    if (hasPermission) {
        // With the permission already held, sending starts at once and no permission callback is
        // involved.
        sendAll(scope, context, message, numbers, sendState)
    } else {
        // The result arrives in AppScreen's RequestPermission callback, which calls sendAll
        // itself. Nothing else happens here after the launch.
        permissionLauncher.launch(Manifest.permission.SEND_SMS)
    }
}

/**
 * The send sequence, after the checks of attemptSend or a granted permission.
 */
private fun sendAll(
    scope: CoroutineScope,
    context: Context,
    message: MutableState<String>,
    numbers: MutableState<List<String>>,
    sendState: MutableState<SendState>,
) {
    // Sending runs in AppScreen's composition scope. While the state is Sending, the overlay
    // blocks touches, so the button cannot start a second run.
    scope.launch {
        // The state switches to Sending before the first message, so the overlay appears at once
        // showing 0 / total and no current number.
        sendState.value = SendState.Sending(0, numbers.value.size, "")
        // The list and text are read once at this point. Each progress report from sendBulk
        // replaces the state, so the overlay recomposes with the new index, total and number.
        val result = SmsCore.sendBulk(context, numbers.value, message.value) { progress ->
            sendState.value = SendState.Sending(progress.index, progress.total, progress.number)
        }
        // Done holds the result until ResultDialog is dismissed, and the dismiss handler in
        // AppScreen sets the state back to Idle.
        sendState.value = SendState.Done(result)
    }
}

// ---------------- مكوّنات الواجهة ----------------

@Composable
private fun Header() {
    Column {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // A 48dp rounded square filled with a violet-to-cyan gradient, with the icon centred
            // on it.
            Box(
                modifier = Modifier
                    .size(48.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(Brush.linearGradient(listOf(violet, cyan))),
                contentAlignment = Alignment.Center,
            ) {
                Icon(Icons.Filled.Sms, null, tint = Color.White, modifier = Modifier.size(26.dp))
            }
            Spacer(Modifier.width(14.dp))
            Column {
                Text("MelveNia Sender", style = MaterialTheme.typography.headlineSmall, color = onSurfaceHigh)
                Text("إرسال جماعي للرسائل النصية", style = MaterialTheme.typography.bodyMedium, color = onSurfaceMuted)
            }
        }
    }
}

/**
 * The shared card container for MessageCard and NumbersCard. Its content lambda runs in
 * ColumnScope, so callers place children directly in the padded column.
 */
@Composable
private fun GlassCard(content: @Composable ColumnScope.() -> Unit) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(22.dp),
        color = surface1,
        tonalElevation = 2.dp,
    ) {
        Column(modifier = Modifier.padding(20.dp), content = content)
    }
}

/**
 * The icon has no content description, so the title text alone carries the meaning for
 * accessibility.
 */
@Composable
private fun SectionTitle(icon: ImageVector, title: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(icon, null, tint = cyan, modifier = Modifier.size(20.dp))
        Spacer(Modifier.width(8.dp))
        Text(title, style = MaterialTheme.typography.titleMedium, color = onSurfaceHigh)
    }
}

/**
 * Stateless: the text and its change handler both come from AppScreen, and analysis is computed
 * there from the same text.
 */
@Composable
private fun MessageCard(
    message: String,
    onMessageChange: (String) -> Unit,
    analysis: SmsCore.Analysis,
) {
    GlassCard {
        SectionTitle(Icons.Outlined.Edit, "نص الرسالة")
        Spacer(Modifier.height(14.dp))
        OutlinedTextField(
            value = message,
            onValueChange = onMessageChange,
            modifier = Modifier.fillMaxWidth().heightIn(min = 120.dp),
            textStyle = MaterialTheme.typography.bodyLarge,
            placeholder = {
                Text("اكتب رسالتك هنا…", color = onSurfaceMuted)
            },
            shape = RoundedCornerShape(16.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor = violet,
                unfocusedBorderColor = surface2,
                focusedTextColor = onSurfaceHigh,
                unfocusedTextColor = onSurfaceHigh,
                cursorColor = cyan,
                focusedContainerColor = surface2.copy(alpha = 0.4f),
                unfocusedContainerColor = surface2.copy(alpha = 0.25f),
            ),
        )
        Spacer(Modifier.height(14.dp))
        // لوحة العدّ التلقائي: الحروف / عدد رسائل SMS / الترميز
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Each chip gets weight 1f, so the three split the row into equal thirds whatever
            // their contents.
            StatChip("${analysis.chars}", "حرف", violet, Modifier.weight(1f))
            StatChip("${analysis.segments}", "رسالة SMS", cyan, Modifier.weight(1f))
            // The encoding is text rather than a count, so the small style keeps it from
            // overflowing its third of the row.
            StatChip(analysis.encoding, "الترميز", emerald, Modifier.weight(1f), small = true)
        }
    }
}

/**
 * The caller's modifier carries the row weight. small swaps the headline style for titleMedium on
 * the big value only, and the label style stays the same.
 */
@Composable
private fun StatChip(
    big: String,
    label: String,
    accent: Color,
    modifier: Modifier = Modifier,
    small: Boolean = false,
) {
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(16.dp),
        color = accent.copy(alpha = 0.14f),
    ) {
        Column(
            modifier = Modifier.padding(vertical = 14.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                big,
                style = if (small) MaterialTheme.typography.titleMedium else MaterialTheme.typography.headlineSmall,
                color = accent,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(2.dp))
            Text(label, style = MaterialTheme.typography.labelMedium, color = onSurfaceMuted)
        }
    }
}

/**
 * The card has two modes, chosen by whether fileName is null, not by whether numbers is empty. A
 * loaded file with zero valid numbers therefore shows the file row rather than the picker.
 */
@Composable
private fun NumbersCard(
    fileName: String?,
    numbers: List<String>,
    onPick: () -> Unit,
    onClear: () -> Unit,
) {
    GlassCard {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            SectionTitle(Icons.Outlined.Groups, "قائمة الأرقام")
            // The count badge appears only when at least one number was parsed.
            if (numbers.isNotEmpty()) {
                Surface(shape = RoundedCornerShape(50), color = emerald.copy(alpha = 0.18f)) {
                    Text(
                        "${numbers.size} رقم",
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
                        style = MaterialTheme.typography.labelMedium,
                        color = emerald,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }
        }
        Spacer(Modifier.height(14.dp))

        if (fileName == null) {
            OutlinedButton(
                onClick = onPick,
                modifier = Modifier.fillMaxWidth().heightIn(min = 96.dp),
                shape = RoundedCornerShape(16.dp),
                border = BorderStroke(1.5.dp, surface2),
                colors = ButtonDefaults.outlinedButtonColors(contentColor = cyan),
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Icon(Icons.Filled.UploadFile, null, modifier = Modifier.size(26.dp))
                    Spacer(Modifier.height(6.dp))
                    Text("اختر ملف الأرقام (.txt أو .csv)", color = onSurfaceHigh)
                    Text("رقم واحد في كل سطر", style = MaterialTheme.typography.labelMedium, color = onSurfaceMuted)
                }
            }
        } else {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                color = surface2.copy(alpha = 0.5f),
            ) {
                Row(
                    modifier = Modifier.padding(14.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(Icons.Filled.Description, null, tint = onSurfaceHigh)
                    Spacer(Modifier.width(10.dp))
                    Column(modifier = Modifier.weight(1f)) {
                        Text(fileName, color = onSurfaceHigh, fontWeight = FontWeight.SemiBold, maxLines = 1)
                        Text("${numbers.size} رقم صالح", style = MaterialTheme.typography.labelMedium, color = onSurfaceMuted)
                    }
                    OutlinedButton(
                        onClick = onClear,
                        colors = ButtonDefaults.outlinedButtonColors(contentColor = rose),
                        border = BorderStroke(1.dp, rose.copy(alpha = 0.6f)),
                        shape = RoundedCornerShape(10.dp),
                    ) { Text("إزالة") }
                }
            }
            // The preview shows the first three numbers joined by an Arabic comma and adds an
            // ellipsis when there are more. For example, five numbers give the first three
            // followed by " …".
            if (numbers.isNotEmpty()) {
                Spacer(Modifier.height(10.dp))
                Text(
                    "معاينة: " + numbers.take(3).joinToString("، ") +
                        if (numbers.size > 3) " …" else "",
                    style = MaterialTheme.typography.labelMedium,
                    color = onSurfaceMuted,
                )
            }
        }
    }
}

/**
 * The Surface is transparent and the inner Box paints the gradient. When disabled, the flat
 * surface2 gradient replaces violet-to-cyan.
 */
@Composable
private fun SendButton(enabled: Boolean, count: Int, onClick: () -> Unit) {
    val brush = if (enabled) Brush.horizontalGradient(listOf(violet, cyan))
    else Brush.horizontalGradient(listOf(surface2, surface2))
    Surface(
        modifier = Modifier.fillMaxWidth().height(60.dp),
        shape = RoundedCornerShape(18.dp),
        color = Color.Transparent,
    ) {
        Box(
            modifier = Modifier.background(brush).fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                // The TextButton fills the whole 60dp bar, so the full bar is clickable. Its label
                // switches to the number count only when enabled.
                TextButton(
                    onClick = onClick,
                    enabled = enabled,
                    modifier = Modifier.fillMaxSize(),
                    colors = ButtonDefaults.textButtonColors(
                        contentColor = Color.White,
                        disabledContentColor = onSurfaceMuted,
                    ),
                ) {
                    Icon(Icons.AutoMirrored.Filled.Send, null, modifier = Modifier.size(20.dp))
                    Spacer(Modifier.width(8.dp))
                    Text(
                        if (enabled) "إرسال لـ $count رقم"
                        else "أدخل الرسالة واختر ملف الأرقام",
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleMedium,
                    )
                }
            }
        }
    }
}

/**
 * Guarding total == 0 keeps progress at 0f, because 0f / 0 would give NaN. For example, done = 3
 * and total = 12 give 0.25.
 */
@Composable
private fun SendingOverlay(done: Int, total: Int, current: String) {
    val progress = if (total == 0) 0f else done.toFloat() / total
    // The overlay takes every touch, so nothing under it, the send button included, can be used
    // while sending.
    Box(
        modifier = Modifier.fillMaxSize().background(Color(0xCC0B0A14))
            .pointerInput(Unit) {},
        contentAlignment = Alignment.Center,
    ) {
        Surface(
            modifier = Modifier.padding(40.dp),
            shape = RoundedCornerShape(24.dp),
            color = surface1,
        ) {
            Column(
                modifier = Modifier.padding(28.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The spinner is indeterminate, while the linear bar below shows the determinate
                // fraction from progress.
                CircularProgressIndicator(color = cyan, strokeWidth = 5.dp)
                Spacer(Modifier.height(20.dp))
                Text("جاري الإرسال…", style = MaterialTheme.typography.titleLarge, color = onSurfaceHigh)
                Spacer(Modifier.height(8.dp))
                Text("$done / $total", style = MaterialTheme.typography.headlineSmall, color = cyan)
                Spacer(Modifier.height(6.dp))
                // current is empty right after sendAll starts, before the first progress report,
                // so the line is omitted then.
                if (current.isNotEmpty()) {
                    Text(current, style = MaterialTheme.typography.bodyMedium, color = onSurfaceMuted)
                }
                Spacer(Modifier.height(18.dp))
                LinearProgressIndicator(
                    progress = { progress },
                    modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(50)).height(8.dp),
                    color = violet,
                    trackColor = surface2,
                )
            }
        }
    }
}

/**
 * failed == 0 selects the check icon, the emerald tint and the success title. Otherwise an amber
 * info icon and a "completed" title are used. Tapping outside and the confirm button both call
 * onDismiss.
 */
@Composable
private fun ResultDialog(result: SmsCore.Result, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("حسناً") } },
        icon = {
            Icon(
                if (result.failed == 0) Icons.Filled.CheckCircle else Icons.Filled.Info,
                null,
                tint = if (result.failed == 0) emerald else amber,
                modifier = Modifier.size(40.dp),
            )
        },
        title = {
            Text(
                if (result.failed == 0) "تم الإرسال بنجاح" else "اكتمل الإرسال",
                modifier = Modifier.fillMaxWidth(),
                color = onSurfaceHigh,
                textAlign = TextAlign.Center,
            )
        },
        text = {
            Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                Row(horizontalArrangement = Arrangement.spacedBy(24.dp)) {
                    ResultStat("${result.sent}", "ناجحة", emerald)
                    // The failed count is shown in muted grey when zero and in rose otherwise.
                    ResultStat("${result.failed}", "فاشلة", if (result.failed == 0) onSurfaceMuted else rose)
                }
                // Up to five failed numbers are listed, with an ellipsis when there are more than
                // five.
                if (result.failedNumbers.isNotEmpty()) {
                    Spacer(Modifier.height(14.dp))
                    Text(
                        "أرقام لم تُرسل: " + result.failedNumbers.take(5).joinToString("، ") +
                            if (result.failedNumbers.size > 5) " …" else "",
                        style = MaterialTheme.typography.labelMedium,
                        color = onSurfaceMuted,
                        textAlign = TextAlign.Center,
                    )
                }
            }
        },
        containerColor = surface1,
    )
}

@Composable
private fun ResultStat(value: String, label: String, accent: Color) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(value, style = MaterialTheme.typography.headlineLarge, color = accent, fontWeight = FontWeight.Bold)
        Text(label, style = MaterialTheme.typography.labelMedium, color = onSurfaceMuted)
    }
}

/**
 * Queries the provider with a null projection and reads DISPLAY_NAME from the first row. A missing
 * column, an empty or null cursor, or any thrown exception yields null. use closes the cursor in
 * every case.
 */
private fun queryFileName(context: Context, uri: Uri): String? {
    return runCatching {
        context.contentResolver.query(uri, null, null, null, null)?.use { c ->
            val idx = c.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (idx >= 0 && c.moveToFirst()) c.getString(idx) else null
        }
    }.getOrNull()
}
