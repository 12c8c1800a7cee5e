package com.meltetro.plugins.native_ui.ui

import android.content.Context
import com.meltetro.mobile.bridge.PHPBridge

/**
 * Resolve a `<NativeUI image>` `src`: leave anything with a URI scheme (http/https/file/content/
 * data/...) and absolute paths (`/`) untouched, and resolve a relative public-asset path (e.g.
 * `images/logo.png`) against the Laravel `public/` directory:
 *
 *     laravelPath/public/images/logo.png
 */
fun nuiResolveImageSrc(src: String, context: Context): String {
    // Empty input is returned as-is rather than resolving to the bare public directory.
    if (src.isEmpty()) return src
    if (src.startsWith("/") || SCHEME.containsMatchIn(src)) return src
    val base = PHPBridge(context).getLaravelPath()
    // Only one leading "./" is stripped, so "./images/a.png" becomes "<base>/public/images/a.png".
    return "$base/public/" + src.removePrefix("./")
}

// A URI scheme per RFC 3986: ALPHA *( ALPHA / DIGIT / "+" / "-" / "." ) followed by ":".
private val SCHEME = Regex("^[a-zA-Z][a-zA-Z0-9+.-]*:")
