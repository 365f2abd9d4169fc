package com.melvenia.sender

private class SendProgressListener(
    private val sendState: androidx.compose.runtime.MutableState<SendState>
) : (SmsCore.Progress) -> Unit {
    /**
     * Each report replaces the whole state; index and total are passed through without adjustment.
     */
    override fun invoke(p: SmsCore.Progress) {
        sendState.value = SendState.Sending(p.index, p.total, p.number)
    }
}
