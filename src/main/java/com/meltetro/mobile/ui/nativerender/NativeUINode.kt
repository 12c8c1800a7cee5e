package com.meltetro.mobile.ui.nativerender

data class NativeUINode(
    val id: Int,
    val type: String,
    val layout: NodeLayout?,
    val style: NodeStyle?,
    val props: GenericProps,
    val onPress: Int,
    val onLongPress: Int,
    val children: List<NativeUINode>,
    /** Responsive variants. Empty for most nodes — [resolved] only does work when something
     *  here, or a direct child, actually carries one. */
    val variants: List<NodeVariant> = emptyList()
) {
    /** Nodes compare by identity, not structurally. */
    override fun equals(other: Any?) = this === other
    override fun hashCode() = System.identityHashCode(this)

    /** True if any direct child carries variants — lets [resolved] skip the per-child scan
     *  entirely when no child is responsive. */
    @Transient
    val hasResponsiveChildren: Boolean = children.any { it.variants.isNotEmpty() }

    /** Resolved copies, keyed by width-signature (own winning variant plus each responsive
     *  child's winning variant). */
    @Transient
    private val resolvedCache = HashMap<String, NativeUINode>()

    /**
     * If [variants] is non-empty (or any direct child's is), picks the winning variant
     * for [width] and returns a copy of this node with that variant's `layout`/`style`/`props`
     * overrides swapped in — `type`, `children`, `onPress`, and `onLongPress` always stay the
     * base node's own, apart from children that themselves resolve to a different node.
     *
     * Returns a *new* node rather than mutating in place; returns `this` when nothing applies.
     */
    fun resolved(width: Float): NativeUINode {
        if (variants.isEmpty() && !hasResponsiveChildren) return this

        val ownWinner = winningVariant(width)
        val signature = StringBuilder().append(ownWinner)
        var changed = false

        val newChildren = if (hasResponsiveChildren) {
            val list = ArrayList<NativeUINode>(children)
            children.forEachIndexed { i, child ->
                if (child.variants.isNotEmpty()) {
                    // Every responsive child contributes to the cache signature; `changed` only
                    // records whether some child actually resolved to a different node.
                    signature.append(',').append(child.winningVariant(width))
                    val resolvedChild = child.resolved(width)
                    // Nodes compare by identity, so this only detects whether child.resolved
                    // returned a different instance.
                    if (resolvedChild != child) {
                        list[i] = resolvedChild
                        changed = true
                    }
                }
            }
            if (changed) list else children
        } else {
            children
        }

        if (ownWinner < 0 && !changed) return this

        val cacheKey = signature.toString()
        // Equal signatures return the same instance, keeping node identity stable while the width
        // stays between the same breakpoints. Example: own winner 1, responsive children winning
        // -1 and 0 give the key "1,-1,0".
        resolvedCache[cacheKey]?.let { return it }

        val winning = if (ownWinner >= 0) variants[ownWinner] else null
        // The copy carries no variants and its children have none either, so calling resolved on
        // it again returns it unchanged.
        val resolved = NativeUINode(
            id = id,
            type = type,
            layout = winning?.layout ?: layout,
            style = winning?.style ?: style,
            props = winning?.props ?: props,
            onPress = onPress,
            onLongPress = onLongPress,
            children = newChildren
        )
        resolvedCache[cacheKey] = resolved
        return resolved
    }

    /** Index of the last variant whose `minWidth` is met by [width], or -1 if none. */
    fun winningVariant(width: Float): Int {
        var last = -1
        // Later entries win whenever their minWidth is met, regardless of order. Example:
        // minWidths [0, 600] give 1 at width 600 and 0 at 599.
        variants.forEachIndexed { i, v -> if (width >= v.minWidth) last = i }
        return last
    }
}
