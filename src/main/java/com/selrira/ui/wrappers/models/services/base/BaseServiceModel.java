/*
 * Gson-mapped model of a service catalogue. A top-level record with schema, uuid, category and
 * version holds a list of services, and each service has a name, a priority and versions. Each
 * version carries display name and description maps, pictures, a user, a communication type, an
 * open URL and an expiration string. isExpired parses that string as UTC ISO-8601, with or without
 * milliseconds, and compares it with the device clock. Missing or unparsable values count as not
 * expired. The toString methods nest, so the top-level string includes every service and version.
 */
package com.selrira.ui.wrappers.models.services.base;

import com.google.gson.annotations.SerializedName;
import com.selrira.ui.utils.extensions.LoggerExtKt;
import com.selrira.ui.utils.extensions.ObjectMapExtKt;
import com.selrira.ui.wrappers.models.types.other.AvatarPictureModel;
import com.selrira.ui.wrappers.models.types.other.InformationPictureModel;
import com.selrira.ui.wrappers.models.types.other.UserModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The service model sent by the server.
 */
public final class BaseServiceModel {

    /**
     * Maps the JSON key "$schema", which is not a legal Java name, onto this field. Like version
     * below, it has no getter and is read only by toString.
     */
    @SerializedName("$schema")
    private String schema;

    @SerializedName("uuid")
    private String uuid;

    @SerializedName("category")
    private String category;

    @SerializedName("version")
    private int version;

    @SerializedName("services")
    private List<ServicesModel> services;

    public final String getCategory() { return this.category; }

    public final List<ServicesModel> getServices() { return this.services; }

    public final String getUuid() { return this.uuid; }

    /**
     * The associated model to reflect the services objects.
     */
    public static final class ServicesModel {
        /**
         * Gson fills these by reflection. A missing key leaves null for objects and 0.0 for the
         * priority.
         */
        @SerializedName("name")
        private String name;
        @SerializedName("priority")
        private double priority;

        @SerializedName("versions")
        private List<VersionsModel> versions;

        public final String getName() { return this.name; }

        public final List<VersionsModel> getVersions() { return this.versions; }

        public final double getPriority() { return this.priority; }

        @Override
        public String toString() {
            // Versions are concatenated with no separator, each through VersionsModel.toString. A
            // null list gives an empty string, so two versions v1 and v2 end the text as
            // "versions=v1v2)".
            Iterable<VersionsModel> versionList = this.versions;
            String joinedVersions = "";

            if (versionList != null) {
                Iterator<VersionsModel> iterator = versionList.iterator();
                while (iterator.hasNext()) {
                    joinedVersions = joinedVersions + iterator.next();
                }
            }

            return "ServicesModel(name=" + this.name + ",\n priority=" + this.priority + ",\n versions=" + joinedVersions + ")";
        }

        /**
         * The associated model to reflect the versions objects.
         */
        public static final class VersionsModel {
            @SerializedName("version")
            private int version;
            @SerializedName("uuid")
            private String uuid;
            @SerializedName("type")
            private String type;

            /**
             * String maps. Log messages pick one entry from them through getValueByDefaultLocale.
             */
            @SerializedName("displayName")
            private Map<String, String> displayName;

            @SerializedName("description")
            private Map<String, String> description;

            @SerializedName("avatarPicture")
            private AvatarPictureModel avatarPicture;

            @SerializedName("informationPicture")
            private InformationPictureModel informationPicture;

            @SerializedName("communicationType")
            private String communicationType;

            @SerializedName("user")
            private UserModel user;

            /**
             * Kept as the raw server string. isExpired parses it again on each call.
             */
            @SerializedName("expiration")
            private String expiration;

            /**
             * A missing key leaves false.
             */
            @SerializedName("allowNewMessagesByUser")
            private boolean allowNewMessagesByUser;

            @SerializedName("openUrl")
            private String openUrl;

            public final UserModel getUser() { return this.user; }

            public final String getType() { return this.type; }

            public final String getExpiration() { return this.expiration; }

            /**
             * Builds a new formatter for the given pattern with the default locale. Any failure,
             * such as a text that does not match, is logged together with the display name and
             * yields null instead of throwing.
             */
            private final Date parseDate(String pattern, String expiration) {
                Date parsedDate = null;
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
                    // In these patterns Z is a quoted literal, not a zone field. Without an
                    // explicit UTC zone the time would be read in the device's zone.
                    dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    parsedDate = dateFormat.parse(expiration);
                } catch (Exception e) {
                    LoggerExtKt.logWarning(BaseServiceModel.ServicesModel.VersionsModel.this, "displayName = " + (this.displayName != null ? ObjectMapExtKt.getValueByDefaultLocale(this.displayName) : null) + " - Error: " + e.getMessage(),
                            "getParsedDate", "BaseServiceModel");

                }
                return parsedDate;
            }

            public final boolean isExpired() {
                // A null expiration skips both parses and is handled after this block.
                if (this.expiration != null) {

                    // The pattern without milliseconds is tried first. A value with only whole
                    // seconds before the Z matches here. A value with a fraction such as .500
                    // fails at the dot where the literal Z is expected, and falls through to the
                    // millisecond pattern.
                    Date isoFormat = parseDate("yyyy-MM-dd'T'HH:mm:ss'Z'", this.expiration); // ISO (UTC) format

                    if (isoFormat != null) {
                        LoggerExtKt.logDebug(this, "displayName = " + (this.displayName != null ? ObjectMapExtKt.getValueByDefaultLocale(this.displayName) : null) + " service time = " + isoFormat.getTime() +
                                        ", device time = " + System.currentTimeMillis() + ", result = " + (isoFormat.getTime() < System.currentTimeMillis()),
                                "isExpired", "BaseServiceModel");
                        // Expired only when the expiry instant is strictly before now; an equal
                        // time counts as not expired.
                        return isoFormat.getTime() < System.currentTimeMillis();
                    } else {
                        Date isoFormatMillis = parseDate("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", this.expiration); // ISO (UTC) format with milliseconds
                        if (isoFormatMillis != null) {
                            LoggerExtKt.logDebug(this, "displayName = " + (this.displayName != null ? ObjectMapExtKt.getValueByDefaultLocale(this.displayName) : null) + " service time = " + isoFormatMillis.getTime() +
                                            ", device time = " + System.currentTimeMillis() + ", result = " + (isoFormatMillis.getTime() < System.currentTimeMillis()),
                                    "isExpired", "BaseServiceModel");
                            return isoFormatMillis.getTime() < System.currentTimeMillis();
                        } else {
                            // Neither pattern matched, so the failure is logged and the service is
                            // treated as not expired.
                            LoggerExtKt.logWarning(this, "parsedDate was null on " + this.expiration, "isExpired", "BaseServiceModel");
                            return false;
                        }
                    }
                }
                // Reached only when expiration is null, since every branch above returns.
                LoggerExtKt.logWarning(this, "expiration was null on " + this.displayName, "isExpired", "BaseServiceModel");
                return false;
            }

            public final String getUuid() { return this.uuid; }

            public final AvatarPictureModel getAvatarPicture() { return this.avatarPicture; }

            public final Map<String, String> getDescription() { return this.description; }

            public final Map<String, String> getDisplayName() { return this.displayName; }

            public final boolean isAllowNewMessagesByUser() { return this.allowNewMessagesByUser; }

            public final InformationPictureModel getInformationPicture() { return this.informationPicture; }

            public final String getCommunicationType() { return this.communicationType; }

            public final int getVersion() { return this.version; }

            public final String getOpenUrl() { return this.openUrl; }

            @Override
            public String toString() {
                return "VersionsModel(version=" + this.version + ",\n uuid=" + this.uuid + ",\n type=" + this.type + ",\n displayName=" + this.displayName + ",\n description=" + this.description +
                        ",\n avatarPicture=" + this.avatarPicture + ",\n informationPicture=" + this.informationPicture + ",\n communicationType=" + this.communicationType + ",\n user=" + this.user +
                        ",\n expiration=" + this.expiration + ",\n isAllowNewMessagesByUser=" + this.allowNewMessagesByUser + ",\n openUrl=" + this.openUrl + ")";
            }
        }
    }

    @Override
    public String toString() {
        // Services are joined with no separator, each through ServicesModel.toString, which embeds
        // its versions.
        Iterable<ServicesModel> serviceList = this.services;
        String joinedServices = "";

        if (serviceList != null) {
            Iterator<ServicesModel> iterator = serviceList.iterator();
            while (iterator.hasNext()) {
                joinedServices = joinedServices + iterator.next();
            }
        }

        return "BaseServiceModel(schema=" + this.schema + ",\n uuid=" + this.uuid + ",\n category=" + this.category + ",\n version=" + this.version + ",\n services=" + joinedServices + ")";
    }

}
