/*
 * Composable lambda that renders the size of a number list as an emerald label followed by a fixed
 * suffix.
 */
package com.melvenia.sender

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.melvenia.sender.ui.theme.emerald

private class NumbersCountLabel(private val numbers: List<String>) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Positional arguments are text, modifier and color; with 3 numbers the text is "3", then
        // a space and the suffix.
        Text(
            numbers.size.toString() + " رقم",
            Modifier.padding(horizontal = 12.dp, vertical = 5.dp),
            emerald,
            style = MaterialTheme.typography.labelLarge
        )
    }
}
