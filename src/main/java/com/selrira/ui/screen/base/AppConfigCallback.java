package com.selrira.ui.screen.base;

import com.selrira.ui.utils.appconfig.model.AppConfigEntity;

/**
 * Receives the app config through onAppConfig once it has been loaded.
 */
public interface AppConfigCallback {
    /**
     * Callback for loaded app config
     *
     * @param appConfigEntity the loaded app config
     */
    void onAppConfig(AppConfigEntity appConfigEntity);
}
