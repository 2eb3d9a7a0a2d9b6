/*
 * Holds a versioned list of advertising tiles. Each tile carries a bitmap or a picture URL, plus
 * an optional open URL and service node. equals, hashCode and the Parcel round trip of
 * AdvertisingEntity all cover those same four fields.
 */
package com.selrira.ui.utils.prelogin.data.model

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.wrappers.contacts.ServiceNode

class AdvertisingModel() {
    var `$schema`: String? = null
    var version: Int = 0
    var tiles: List<AdvertisingEntity?>? = null

    constructor(tiles: List<AdvertisingEntity?>?) : this() {
        this.tiles = tiles
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            this.logDebug("this === other", "equals", "AdvertisingModel")
            return true
        }

        if (other !is AdvertisingModel) {
            this.logDebug("other !is BaseConversationWrapper", "equals", "AdvertisingModel")
            return false
        }

        // Tile contents are not compared, so two models of version 3 with five tiles each are
        // equal even when the tiles differ.
        return this.version == other.version && (this.tiles?.size == other.tiles?.size)
    }

    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + version
        // Mirrors equals so that equal models share a hash: version 3 with five tiles gives 31*3 +
        // 5 = 98.
        result = 31 * result + (tiles?.size ?: 0)
        return result
    }


    /**
     * The primary constructor takes all four fields in Parcel order and is the one Creator calls.
     */
    class AdvertisingEntity(
        var informationPictureUrl: String?,
        var openUrl: String?,
        var informationPicture: Bitmap?,
        var serviceNode: ServiceNode? = null
    ) : Parcelable {

        /**
         * Every secondary constructor below goes through this one, so any field it does not set
         * stays null.
         */
        constructor() : this(null, null, null)

        //для бинарной информации
        constructor(informationPicture: Bitmap) : this() {
            this.informationPicture = informationPicture
        }

        //для информационного слайда
        constructor(
            informationPicture: Bitmap,
            serviceNode: ServiceNode,
        ) : this() {
            this.informationPicture = informationPicture
            this.serviceNode = serviceNode
        }

        //для бинарной информации с ссылкой
        constructor(
            informationPicture: Bitmap,
            openUrl: String?,
        ) : this() {
            this.informationPicture = informationPicture
            this.openUrl = openUrl
        }

        //для документной информации с ссылкой
        constructor(
            informationPictureUrl: String,
            openUrl: String?,
        ) : this() {
            this.informationPictureUrl = informationPictureUrl
            this.openUrl = openUrl
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                this.logDebug("this === other", "equals", "AdvertisingModel")
                return true
            }

            if (other !is AdvertisingEntity) {
                this.logDebug("other !is BaseConversationWrapper", "equals", "AdvertisingModel")
                return false
            }

            return this.informationPictureUrl == other.informationPictureUrl &&
                    this.openUrl == other.openUrl &&
                    (this.informationPicture?.sameAs(other.informationPicture) ?: false) &&
                    this.serviceNode == other.serviceNode
        }

        override fun hashCode(): Int {
            var result = informationPictureUrl?.hashCode() ?: 0
            result = 31 * result + (openUrl?.hashCode() ?: 0)
            // Uses only the bitmap's size, which sameAs-equal bitmaps share; a 100×50 bitmap adds
            // 31*100 + 50 = 3150.
            result = 31 * result + (informationPicture?.let { 31 * it.width + it.height } ?: 0)
            result = 31 * result + (serviceNode?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return String.format(
                "informationPictureUrl = %s\n" +
                        "openUrl = %s\n" +
                        "informationPictureBitmap size = %d",
                informationPictureUrl,
                openUrl,
                informationPicture?.byteCount ?: 0
            )
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(informationPictureUrl)
            parcel.writeString(openUrl)
            // An int flag marks whether a bitmap follows, because a null bitmap has no
            // writeToParcel to call. The read side checks the same flag before using
            // Bitmap.CREATOR.
            if (informationPicture != null) {
                parcel.writeInt(1)
                informationPicture!!.writeToParcel(parcel, 0)
            } else {
                parcel.writeInt(0)
            }
            parcel.writeSerializable(serviceNode)
        }

        override fun describeContents(): Int {
            return 0
        }

        class Creator : Parcelable.Creator<AdvertisingEntity> {
            override fun createFromParcel(parcel: Parcel): AdvertisingEntity {
                // Reads fields in exactly the order writeToParcel writes them: URL, open URL, flag
                // with optional bitmap, then the serialized service node. Changing either side
                // alone misreads the parcel.
                return AdvertisingEntity(
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) Bitmap.CREATOR.createFromParcel(parcel) else null,
                    parcel.readSerializable() as ServiceNode?
                )
            }

            override fun newArray(size: Int): Array<AdvertisingEntity?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<AdvertisingEntity> = Creator()
        }
    }
}
