/*
 * Turns each SmsCore.Progress callback into SendState.Sending, copying index, total and number
 * into the shared state.
 */
package com.melvenia.sender

import androidx.compose.runtime.MutableState

private class SendProgressListener(
    private val sendState: MutableState<SendState>
) : (SmsCore.Progress) -> Unit {
    override fun invoke(p: SmsCore.Progress) {
        sendState.value = SendState.Sending(p.index, p.total, p.number)
    }
}
