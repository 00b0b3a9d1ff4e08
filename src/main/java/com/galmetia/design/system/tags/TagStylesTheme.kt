/*
 * Groups three TagTheme color sets (default, outline and overlay) under one value whose equality,
 * hash and string form are built field by field from theirs. TagTheme holds per-state colors for
 * text and icon plus an optional background and border. Its own equals and hashCode compare and
 * combine those four fields, so two themes with equal colors compare equal even when they are
 * distinct instances.
 */
package com.galmetia.design.system.tags

import com.galmetia.design.system.common.ComponentStateColor

class TagStylesTheme(
    val default: TagTheme,
    val outline: TagTheme,
    val overlay: TagTheme,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is TagStylesTheme) return false

        if (default != other.default) return false
        if (outline != other.outline) return false
        if (overlay != other.overlay) return false

        return true
    }

    /**
     * Folds the three field hashes with the usual 31 multiplier; a field added to equals must be
     * added here too, or equal themes could hash differently.
     */
    override fun hashCode(): Int {
        var result = default.hashCode()
        result = 31 * result + outline.hashCode()
        result = 31 * result + overlay.hashCode()
        return result
    }

    override fun toString(): String {
        return "TagStylesTheme(" +
                "default=$default, " +
                "outline=$outline, " +
                "overlay=$overlay" +
                ")"
    }

    /**
     * Represents the color for a [Tag] for a given state
     */
    class TagTheme(
        val background: ComponentStateColor?,
        val text: ComponentStateColor,
        val icon: ComponentStateColor,
        val border: ComponentStateColor?,
    ) {
        /**
         * Compares all four colors in turn, so equality is by value rather than identity.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is TagTheme) return false

            if (background != other.background) return false
            if (text != other.text) return false
            if (icon != other.icon) return false
            if (border != other.border) return false

            return true
        }

        override fun hashCode(): Int {
            // A null background or border contributes 0 to the hash, while equals still tells null
            // apart from any set color.
            var result = background?.hashCode() ?: 0
            result = 31 * result + text.hashCode()
            result = 31 * result + icon.hashCode()
            result = 31 * result + (border?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "TagTheme(" +
                    "background=$background, " +
                    "text=$text, " +
                    "icon=$icon, " +
                    "border=$border" +
                    ")"
        }
    }
}
