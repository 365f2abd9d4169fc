package com.melvenia.sender

import android.net.Uri

import androidx.activity.compose.ManagedActivityResultLauncher

private class FilePickerLauncher(
    private val filePicker: ManagedActivityResultLauncher<Array<String>, Uri?>
) : () -> Unit {
    override fun invoke() {
        filePicker.launch(arrayOf("text/plain", "text/*", "*/*"))
    }
}
