/*
 * Stands in for FirebaseInstanceId under Robolectric. getInstance hands out one lazily built
 * instance, and getInstanceId answers at once with the fixed id "device" and whatever the static
 * token field holds at that call. The empty constructor shadow lets getInstance build that
 * instance by reflection from all-null arguments. Tests change the token by assigning the field,
 * and tasks already returned keep the token they captured.
 */
package com.selrira.driver;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.events.Subscriber;
import com.google.firebase.heartbeatinfo.HeartBeatInfo;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.installations.FirebaseInstallationsApi;
import com.google.firebase.platforminfo.UserAgentPublisher;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.concurrent.Executor;

/**
 * The device's part for the push token: Google Play services, which issue the app's token on a device, are not
 * here. FirebaseInstanceId gives the token the push service issued last (Push.kt's newPushToken issues a new one).
 * Named in robolectric.properties, together with the package it needs instrumented.
 */
@Implements(className = "com.google.firebase.iid.FirebaseInstanceId", isInAndroidSdk = false)
public class ShadowFirebaseInstanceId {
    /** The token issued to the app on this device. */
    static String token = "token-1";
    /**
     * Built on the first getInstance and returned by each later call while this class stays
     * loaded.
     */
    private static FirebaseInstanceId instance;

    /**
     * This empty body takes the real constructor's place, so the null app, executors and other
     * arguments are never touched.
     */
    @Implementation
    protected void __constructor__(FirebaseApp app, @ClassName("com.google.firebase.iid.zzao") Object metadata,
                                   Executor first, Executor second, Subscriber subscriber, UserAgentPublisher publisher,
                                   HeartBeatInfo heartBeat, FirebaseInstallationsApi installations) {
    }

    @Implementation
    protected static FirebaseInstanceId getInstance() {
        if (instance == null) {
            Class<?> metadata;
            try {
                // Loads zzao without initializing it, since it serves only as a constructor
                // parameter type; if it is absent, the failure becomes an IllegalStateException.
                metadata = Class.forName("com.google.firebase.iid.zzao", false, FirebaseInstanceId.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            // callConstructor picks the constructor by its exact parameter types, so each null
            // carries its declared class.
            instance = ReflectionHelpers.callConstructor(FirebaseInstanceId.class,
                ClassParameter.from(FirebaseApp.class, null), ClassParameter.from(metadata, null),
                ClassParameter.from(Executor.class, null), ClassParameter.from(Executor.class, null),
                ClassParameter.from(Subscriber.class, null),
                ClassParameter.from(UserAgentPublisher.class, null), ClassParameter.from(HeartBeatInfo.class, null),
                ClassParameter.from(FirebaseInstallationsApi.class, null));
        }
        return instance;
    }

    @Implementation
    protected Task<InstanceIdResult> getInstanceId() {
        // Read once here, so a later change to token leaves this task's result as it was.
        final String issued = token;
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return "device";
            }

            @Override
            public String getToken() {
                return issued;
            }
        });
    }
}
