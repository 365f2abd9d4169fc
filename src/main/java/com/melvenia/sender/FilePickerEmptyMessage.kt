/*
 * Shows one fixed snackbar text; invoke suspends until showSnackbar returns, so it needs a
 * coroutine.
 */
package com.melvenia.sender

import androidx.compose.material3.SnackbarHostState

private class FilePickerEmptyMessage(
    private val snackbar: SnackbarHostState
) {
    suspend operator fun invoke() {
        snackbar.showSnackbar("لم يتم العثور على أرقام في الملف")
    }
}
