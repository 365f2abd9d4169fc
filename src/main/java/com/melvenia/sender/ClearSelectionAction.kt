package com.melvenia.sender

private class ClearSelectionAction(
    private val fileName: androidx.compose.runtime.MutableState<String?>,
    private val numbers: androidx.compose.runtime.MutableState<List<String>>
) : () -> Unit {
    /**
     * Both are reset together, so a file name is never shown without its numbers.
     */
    override fun invoke() {
        fileName.value = null
        numbers.value = emptyList()
    }
}
