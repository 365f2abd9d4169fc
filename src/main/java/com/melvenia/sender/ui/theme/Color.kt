/*
 * Holds the screen's colors as Compose ARGB constants, each with a fully opaque alpha byte, shared
 * by the theme and the screens that import them.
 */
package com.melvenia.sender.ui.theme

import androidx.compose.ui.graphics.Color

// A dark palette: the background gradient, the surfaces on it, text, and the accents.
val bgTop = Color(0xFF1A1530)
val bgBottom = Color(0xFF0B0A14)
val surface1 = Color(0xFF221D38)
val surface2 = Color(0xFF38325A)
val onSurfaceHigh = Color(0xFFF2F0FA)
val onSurfaceMuted = Color(0xFFA9A3C4)
val violet = Color(0xFF8B5CF6)
val cyan = Color(0xFF22D3EE)
val emerald = Color(0xFF34D399)
val amber = Color(0xFFFBBF24)
val rose = Color(0xFFFB7185)
