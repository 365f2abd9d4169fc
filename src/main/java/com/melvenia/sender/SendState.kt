/*
 * A send is idle, in progress with done and total counts, or finished with its SmsCore result.
 */
package com.melvenia.sender

sealed class SendState {
    object Idle : SendState()
    data class Sending(val done: Int, val total: Int, val current: String) : SendState()
    data class Done(val result: SmsCore.Result) : SendState()
}
