/*
 * Suspending invoke that shows one fixed snackbar text, mentioning SMS, on the given host state.
 */
package com.melvenia.sender

import androidx.compose.material3.SnackbarHostState

private class PermissionMessage(
    private val snackbar: SnackbarHostState
) {
    suspend operator fun invoke() {
        snackbar.showSnackbar("لا يمكن الإرسال بدون صلاحية الرسائل (SMS)")
    }
}
