/*
 * Supplies the REST and default settings that the rest of the app reads through
 * BaseApplication.appBaseConfig. A subclass builds each part in its create method, and each getter
 * caches the part on first call, so every caller gets the same object. Parts are never rebuilt
 * during the process's life.
 */
package com.mitero.baseandroidapp;

import com.mitero.baseandroidapp.remote.RequestRunner;

/**
 * Each config part is created on first use and kept.
 */
public abstract class BaseConfig {

    /**
     * Null until the first getRestConfig call; createRestConfig is not called again after that.
     */
    private RestConfig restConfig;
    private DefaultConfig defaultConfig;

    public abstract RestConfig createRestConfig();

    public abstract DefaultConfig createDefaultConfig();

    public RestConfig getRestConfig() {
        if (restConfig == null) {
            restConfig = createRestConfig();
        }
        return restConfig;
    }

    public DefaultConfig getDefaultConfig() {
        if (defaultConfig == null) {
            defaultConfig = createDefaultConfig();
        }
        return defaultConfig;
    }

    /**
     * Settings read by the request code, supplied by the app's own subclass.
     */
    public static abstract class RestConfig {
        public abstract RequestRunner getRequestRunner();

        /**
         * Must end in '/'.
         */
        public abstract String getApiUrl();

        public abstract String getAppId();

        public abstract String getAuthHeaderName();

        /**
         * Null makes dates travel as epoch milliseconds.
         */
        public abstract String getDateformat();
    }

    /**
     * Has no members; app subclasses add their own settings here.
     */
    public static abstract class DefaultConfig {
    }
}
