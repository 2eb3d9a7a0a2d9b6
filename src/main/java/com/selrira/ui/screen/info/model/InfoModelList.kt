/*
 * Builds one empty InfoModel per InfoItemTag, in enum order, when it is constructed; setItemForTag
 * fills in content by tag, and getItems returns the same list that callers can change.
 */
package com.selrira.ui.screen.info.model

import com.selrira.ui.screen.info.section.SectionItem

class InfoModelList {
    private val items: MutableList<InfoModel> = mutableListOf()

    init {
        InfoItemTag.values().forEach {
            items.add(InfoModel(it))
        }
    }

    @JvmName("setItemForTag")
    fun setItemForTag(tag: InfoItemTag, item: SectionItem) {
        // Each tag has exactly one entry from init, so the first match is that entry; a tag not
        // found is ignored.
        items.firstOrNull { it.tag == tag }?.let {
            it.item = item
        }
    }

    @JvmName("getItems")
    fun getItems(): MutableList<InfoModel> {
        return items
    }
}
