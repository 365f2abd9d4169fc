package com.melvenia.sender

/**
 * Assigning to the shared state triggers recomposition of everything that reads the message.
 */
private class AppScreenMessageSetter(
    private val message: androidx.compose.runtime.MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        message.value = it
    }
}
