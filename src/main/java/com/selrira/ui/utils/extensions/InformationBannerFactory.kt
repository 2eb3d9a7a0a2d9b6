/*
 * Builds advertising banner entities from a service's information picture, and creates contact
 * metadata and members with empty fields. Each banner builder decodes the picture bytes to a
 * bitmap. It returns a default entity when the service, the picture, its data or the decode is
 * missing.
 */
package com.selrira.ui.utils.extensions

import com.selrira.ui.utils.prelogin.data.model.AdvertisingModel
import com.selrira.ui.wrappers.contacts.ServiceTWVNode
import com.selrira.ui.wrappers.models.services.Person2ServiceModel
import com.selrira.ui.wrappers.models.services.Service2PersonModel
import com.selrira.wrapper.events.ContactMetaData
import com.selrira.wrapper.events.Member

/**
 * Always returns an entity. It has an image only when the decoded picture data decode to a bitmap; this
 * variant sets openUrl as the action URL.
 */
internal fun ServiceTWVNode.createInformationBanner() : AdvertisingModel.AdvertisingEntity {
    var adModel : AdvertisingModel.AdvertisingEntity? = null

    getService()?.informationPicture?.getDecodedData()?.let {
        it.toBitmap()?.let { bitmap ->
            adModel = AdvertisingModel.AdvertisingEntity(bitmap, getService()?.openUrl)
        }
    }

    return adModel ?: AdvertisingModel.AdvertisingEntity()
}

internal fun Person2ServiceModel.createInformationBanner() : AdvertisingModel.AdvertisingEntity {
    var adModel : AdvertisingModel.AdvertisingEntity? = null

    // This entity takes the model itself as its second argument, not a URL.
    service?.informationPicture?.getDecodedData()?.let {
        it.toBitmap()?.let { bitmap ->
            adModel = AdvertisingModel.AdvertisingEntity(bitmap, this)
        }
    }
    return adModel ?: AdvertisingModel.AdvertisingEntity()
}

internal fun Service2PersonModel.createInformationBanner() : AdvertisingModel.AdvertisingEntity {
    var adModel : AdvertisingModel.AdvertisingEntity? = null

    service?.informationPicture?.getDecodedData()?.let {
        it.toBitmap()?.let { bitmap ->
            adModel =
                AdvertisingModel.AdvertisingEntity(bitmap, this)
        }
    }

    return adModel ?: AdvertisingModel.AdvertisingEntity()
}

/**
 * Every string field is empty, the fourth argument is null, and the member comes from emptyMember.
 */
internal fun emptyContactMetaData() : ContactMetaData {
    return ContactMetaData("", "", "", null, emptyMember())
}

/**
 * All five strings are empty and the flag is false.
 */
internal fun emptyMember() : Member {
    return Member("", "", "", "", "", false)
}
