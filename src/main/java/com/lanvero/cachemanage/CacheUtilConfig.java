package com.lanvero.cachemanage;

import android.content.Context;

/**
 * Options of CacheUtil: keep values in memory too, encrypt them on disk, and write them so that a
 * power loss cannot leave a half-written value (synced temp file, then rename).
 */
public class CacheUtilConfig {
    final Context context;
    final boolean memoryCache;
    final boolean encrypt;
    final boolean preventPowerDelete;

    private CacheUtilConfig(Builder builder) {
        this.context = builder.context;
        this.memoryCache = builder.memoryCache;
        this.encrypt = builder.encrypt;
        this.preventPowerDelete = builder.preventPowerDelete;
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private boolean memoryCache = true;
        private boolean encrypt;
        private boolean preventPowerDelete = true;

        private Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder allowMemoryCache(boolean allow) {
            this.memoryCache = allow;
            return this;
        }

        public Builder allowEncrypt(boolean allow) {
            this.encrypt = allow;
            return this;
        }

        public Builder preventPowerDelete(boolean prevent) {
            this.preventPowerDelete = prevent;
            return this;
        }

        public CacheUtilConfig build() {
            return new CacheUtilConfig(this);
        }
    }
}
