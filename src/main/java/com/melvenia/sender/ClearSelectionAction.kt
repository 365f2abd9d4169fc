/*
 * No-argument callback that clears the picked file name to null and empties the number list in one
 * step.
 */
package com.melvenia.sender

import androidx.compose.runtime.MutableState

private class ClearSelectionAction(
    private val fileName: MutableState<String?>,
    private val numbers: MutableState<List<String>>
) : () -> Unit {
    override fun invoke() {
        fileName.value = null
        numbers.value = emptyList()
    }
}
