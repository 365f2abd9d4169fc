/*
 * Bundles every object a send attempt needs into one no-argument callback that forwards them all,
 * unchanged, to attemptSend.
 */
package com.melvenia.sender

import android.content.Context

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

private class AttemptSendAction(
    private val scope: CoroutineScope,
    private val context: Context,
    private val permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val message: MutableState<String>,
    private val snackbar: SnackbarHostState,
    private val numbers: MutableState<List<String>>,
    private val sendState: MutableState<SendState>
) : () -> Unit {
    /**
     * The same captured objects are passed on each call, so attemptSend reads whatever the
     * MutableState fields hold at that moment, not at construction.
     */
    override fun invoke() {
        attemptSend(scope, context, permissionLauncher, message, snackbar, numbers, sendState)
    }
}
