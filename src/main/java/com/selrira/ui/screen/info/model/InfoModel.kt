/*
 * Pairs an info row tag with optional section content that can be set later; equality and hashing
 * use both fields, so reassigning item changes the hash.
 */
package com.selrira.ui.screen.info.model

import com.selrira.ui.screen.info.section.SectionItem

class InfoModel(val tag: InfoItemTag, var item: SectionItem? = null) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is InfoModel) {
            return tag == other.tag && item == other.item
        }
        return false
    }

    override fun hashCode(): Int {
        // A null item adds 0 through Kotlin's nullable hashCode, so an empty model hashes to 31
        // times its tag's hash.
        return 31 * tag.hashCode() + item.hashCode()
    }

    override fun toString(): String {
        return "InfoModel(tag=$tag, item=$item)"
    }
}
