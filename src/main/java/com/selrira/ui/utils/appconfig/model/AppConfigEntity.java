/*
 * Holds the app configuration as Gson reads it from JSON, one field per key under the
 * @SerializedName names, with nested static classes for each section. The class only stores and
 * returns values. Getters return the stored objects and lists themselves, so a caller that changes
 * a returned list changes the configuration. Fields with an initializer always have an object or
 * string value when their key is missing. Fields without one are false or null when missing, so
 * callers of those getters must handle null.
 */
package com.selrira.ui.utils.appconfig.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The app configuration, read by Gson from app_config.json. A key missing from the file leaves its
 * value at the default below.
 */
public class AppConfigEntity {
    /**
     * false when the key is missing.
     */
    @SerializedName("multipleTenantsEnabled")
    private boolean multipleTenantsEnabled;

    /**
     * An empty string rather than null when the key is missing.
     */
    @SerializedName("defaultEcoId")
    private String defaultEcoId = "";

    /**
     * An empty list when the key is missing. firstTenant still handles a null list as well.
     */
    @SerializedName("tenants")
    private List<Tenant> tenants = new ArrayList<>();

    /**
     * Null when the key is missing. Nothing here falls back to the tenants list; firstTenant is
     * the separate accessor for that.
     */
    @SerializedName("defaultTenant")
    private Tenant defaultTenant;

    /**
     * This flag and anonymousActivationEnabled are false when their keys are missing.
     */
    @SerializedName("passwordRecoveryEnabled")
    private boolean passwordRecoveryEnabled;

    @SerializedName("anonymousActivationEnabled")
    private boolean anonymousActivationEnabled;

    /**
     * Null when the key is missing, as are the chat section and the four URLs below.
     */
    @SerializedName("anonymousActivationWebviewUrl")
    private String anonymousActivationWebviewUrl;

    /**
     * When this section is present, its provider and service name still default to empty values
     * for missing keys.
     */
    @SerializedName("anonymousActivationChat")
    private ChatService anonymousActivationChat;

    @SerializedName("helpUrl")
    private String helpUrl;

    @SerializedName("licencesUrl")
    private String licencesUrl;

    @SerializedName("legalUrl")
    private String legalUrl;

    @SerializedName("contactUrl")
    private String contactUrl;

    /**
     * An empty string rather than null when the key is missing.
     */
    @SerializedName("defaultLocalization")
    private String defaultLocalization = "";

    /**
     * An empty list when the key is missing.
     */
    @SerializedName("identityProvider")
    private List<IdentityProvider> identityProvider = new ArrayList<>();

    /**
     * Present even without the key: history back is then false and both lists are empty.
     */
    @SerializedName("defaultPersonalizedWebview")
    private PersonalizedWebview defaultPersonalizedWebview = new PersonalizedWebview();

    /**
     * Null when the key is missing, as is the app2app section. Unlike openCensus, neither has a
     * default object.
     */
    @SerializedName("preloginInformation")
    private PreloginInformation preloginInformation;

    @SerializedName("app2appAccessManagement")
    private App2AppAccessManagement app2appAccessManagement;

    /**
     * Without the key, exporterUrl is empty, the trust store list is empty and
     * clientAuthentication is null.
     */
    @SerializedName("openCensus")
    private OpenCensus openCensus = new OpenCensus();

    /**
     * Without the key, the android list is empty.
     */
    @SerializedName("logFileReceiverMailAddress")
    private LogFileReceiverMailAddress logFileReceiverMailAddress = new LogFileReceiverMailAddress();

    public boolean isMultipleTenantsEnabled() {
        return multipleTenantsEnabled;
    }

    public String getDefaultEcoId() {
        return defaultEcoId;
    }

    public List<Tenant> getTenants() {
        return tenants;
    }

    /** The first configured tenant, or null when there is none. */
    public Tenant firstTenant() {
        // For example, tenants [A, B] gives A, while an empty or null list gives null.
        return tenants == null || tenants.isEmpty() ? null : tenants.get(0);
    }

    public Tenant getDefaultTenant() {
        return defaultTenant;
    }

    public boolean isPasswordRecoveryEnabled() {
        return passwordRecoveryEnabled;
    }

    public boolean isAnonymousActivationEnabled() {
        return anonymousActivationEnabled;
    }

    public String getAnonymousActivationWebviewUrl() {
        return anonymousActivationWebviewUrl;
    }

    public ChatService getAnonymousActivationChat() {
        return anonymousActivationChat;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public String getLicencesUrl() {
        return licencesUrl;
    }

    public String getLegalUrl() {
        return legalUrl;
    }

    public String getContactUrl() {
        return contactUrl;
    }

    public String getDefaultLocalization() {
        return defaultLocalization;
    }

    public List<IdentityProvider> getIdentityProvider() {
        return identityProvider;
    }

    public PersonalizedWebview getDefaultPersonalizedWebview() {
        return defaultPersonalizedWebview;
    }

    public PreloginInformation getPreloginInformation() {
        return preloginInformation;
    }

    public App2AppAccessManagement getApp2appAccessManagement() {
        return app2appAccessManagement;
    }

    public OpenCensus getOpenCensus() {
        return openCensus;
    }

    public LogFileReceiverMailAddress getLogFileReceiverMailAddress() {
        return logFileReceiverMailAddress;
    }

    /**
     * The settings of one tenant. pinRules defaults to an empty list, so a tenant without rules
     * has no rules to check. The other three fields are null when their keys are missing.
     */
    public static class Tenant {
        @SerializedName("pinRules")
        private List<PinRule> pinRules = new ArrayList<>();

        @SerializedName("passwordRecoveryWebviewUrl")
        private String passwordRecoveryWebviewUrl;

        @SerializedName("passwordRecoveryChat")
        private ChatService passwordRecoveryChat;

        @SerializedName("startScreenAfterLogin")
        private String startScreenAfterLogin;

        public List<PinRule> getPinRules() {
            return pinRules;
        }

        public String getPasswordRecoveryWebviewUrl() {
            return passwordRecoveryWebviewUrl;
        }

        public ChatService getPasswordRecoveryChat() {
            return passwordRecoveryChat;
        }

        public String getStartScreenAfterLogin() {
            return startScreenAfterLogin;
        }

        /** A PIN must match the expression; otherwise the string resource named errorMessageKey is shown. */
        public static class PinRule {
            /**
             * The expression is kept as text; it is not compiled or checked here. Both fields are
             * null when their keys are missing.
             */
            @SerializedName("pinRuleRegularExpression")
            private String pinRuleRegularExpression;

            @SerializedName("errorMessageKey")
            private String errorMessageKey;

            public String getPinRuleRegularExpression() {
                return pinRuleRegularExpression;
            }

            public String getErrorMessageKey() {
                return errorMessageKey;
            }
        }
    }

    /** A service chat: the service provider contact and the name of the service. */
    public static class ChatService {
        /**
         * Both default values mean that, inside a present chat section, neither getter returns
         * null for a missing key.
         */
        @SerializedName("serviceProvider")
        private ServiceProvider serviceProvider = new ServiceProvider();

        @SerializedName("serviceName")
        private String serviceName = "";

        public ServiceProvider getServiceProvider() {
            return serviceProvider;
        }

        public String getServiceName() {
            return serviceName;
        }

        public static class ServiceProvider {
            /**
             * Both ids are empty strings when their keys are missing.
             */
            @SerializedName("userId")
            private String userId = "";

            @SerializedName("ecoId")
            private String ecoId = "";

            public String getUserId() {
                return userId;
            }

            public String getEcoId() {
                return ecoId;
            }
        }
    }

    /** A token audience whose token is set as a cookie for the domain and path ({ecoId} is replaced). */
    public static class IdentityProvider {
        /**
         * All three values are null when their keys are missing.
         */
        @SerializedName("audience")
        private String audience;

        @SerializedName("cookieDomain")
        private String cookieDomain;

        @SerializedName("path")
        private String path;

        public String getAudience() {
            return audience;
        }

        public String getCookieDomain() {
            return cookieDomain;
        }

        public String getPath() {
            return path;
        }
    }

    /**
     * Web view settings. enableHistoryBack is false and both lists are empty when their keys are
     * missing.
     */
    public static class PersonalizedWebview {
        @SerializedName("enableHistoryBack")
        private boolean enableHistoryBack;

        @SerializedName("internalUrls")
        private List<String> internalUrls = new ArrayList<>();

        /**
         * Entries are kept as plain strings; they are not parsed or checked here.
         */
        @SerializedName("serverCertificateTrustStore")
        private List<String> serverCertificateTrustStore = new ArrayList<>();

        /**
         * Gson writes the field directly, so the getter's name does not affect parsing.
         */
        public boolean getEnableHistoryBack() {
            return enableHistoryBack;
        }

        public List<String> getInternalUrls() {
            return internalUrls;
        }

        public List<String> getServerCertificateTrustStore() {
            return serverCertificateTrustStore;
        }
    }

    /**
     * The same username and password shape is used by the prelogin, app2app and openCensus
     * sections. Both values are null when their keys are missing.
     */
    public static class ClientAuthentication {
        @SerializedName("username")
        private String username;

        @SerializedName("password")
        private String password;

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }
    }

    /** Where the advertising slider before the login loads its definition from. */
    public static class PreloginInformation {
        @SerializedName("definitionUrl")
        private String definitionUrl;

        /**
         * An empty list when the key is missing. clientAuthentication below is null when its key
         * is missing.
         */
        @SerializedName("serverCertificateTrustStore")
        private List<String> serverCertificateTrustStore = new ArrayList<>();

        @SerializedName("clientAuthentication")
        private ClientAuthentication clientAuthentication;

        public String getDefinitionUrl() {
            return definitionUrl;
        }

        public List<String> getServerCertificateTrustStore() {
            return serverCertificateTrustStore;
        }

        public ClientAuthentication getClientAuthentication() {
            return clientAuthentication;
        }
    }

    /**
     * Same shape as PreloginInformation, with accessManagerUrl in place of definitionUrl. The URL
     * and clientAuthentication are null when their keys are missing.
     */
    public static class App2AppAccessManagement {
        @SerializedName("accessManagerUrl")
        private String accessManagerUrl;

        @SerializedName("serverCertificateTrustStore")
        private List<String> serverCertificateTrustStore = new ArrayList<>();

        @SerializedName("clientAuthentication")
        private ClientAuthentication clientAuthentication;

        public String getAccessManagerUrl() {
            return accessManagerUrl;
        }

        public List<String> getServerCertificateTrustStore() {
            return serverCertificateTrustStore;
        }

        public ClientAuthentication getClientAuthentication() {
            return clientAuthentication;
        }
    }

    /**
     * Unlike its neighbours, exporterUrl defaults to an empty string rather than null.
     */
    public static class OpenCensus {
        @SerializedName("exporterUrl")
        private String exporterUrl = "";

        @SerializedName("clientAuthentication")
        private ClientAuthentication clientAuthentication;

        @SerializedName("serverCertificateTrustStore")
        private List<String> serverCertificateTrustStore = new ArrayList<>();

        public String getExporterUrl() {
            return exporterUrl;
        }

        public ClientAuthentication getClientAuthentication() {
            return clientAuthentication;
        }

        public List<String> getServerCertificateTrustStore() {
            return serverCertificateTrustStore;
        }
    }

    public static class LogFileReceiverMailAddress {
        /**
         * Read from the key "android"; an empty list when that key is missing.
         */
        @SerializedName("android")
        private List<String> android = new ArrayList<>();

        public List<String> getAndroid() {
            return android;
        }
    }
}
