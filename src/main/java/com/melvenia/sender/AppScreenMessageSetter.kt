/*
 * Adapts a MutableState<String> into a (String) -> Unit setter that overwrites its value.
 */
package com.melvenia.sender

import androidx.compose.runtime.MutableState

private class AppScreenMessageSetter(
    private val message: MutableState<String>
) : (String) -> Unit {
    override fun invoke(text: String) {
        message.value = text
    }
}
