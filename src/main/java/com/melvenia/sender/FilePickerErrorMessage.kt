/*
 * Suspending invoke that shows one fixed snackbar text on the supplied host state.
 */
package com.melvenia.sender

import androidx.compose.material3.SnackbarHostState

private class FilePickerErrorMessage(
    private val snackbar: SnackbarHostState
) {
    suspend operator fun invoke() {
        snackbar.showSnackbar("تعذّر قراءة الملف")
    }
}
