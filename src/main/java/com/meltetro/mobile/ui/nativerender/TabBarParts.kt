package com.meltetro.mobile.ui.nativerender

import androidx.compose.material3.Badge
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontFamily
import com.meltetro.mobile.ui.MaterialIcon

/** The tab bar's accessory: the node shown in the surface above the bar. */
@Composable
internal fun AccessoryContent(accessoryChild: NativeUINode) = NodeView(accessoryChild)

/** A tab's badge: its text, or a plain dot when there is none (a `news` tab). */
@Composable
internal fun BadgeContent(badge: String, fontFamily: FontFamily) =
    Badge { if (badge.isNotEmpty()) Text(badge, fontFamily = fontFamily) }

/** The icon under a tab's badge, described by the tab's label. */
@Composable
internal fun BadgedIcon(icon: String, label: String) = MaterialIcon(icon, label)
