// Stand-in for xUtils3 (org.xutils, not served by the registries): the x.Ext start-up members the keyboard module calls; this stand-in has no HTTP or image layer, so they keep nothing.
package org.xutils;

import android.app.Application;

import javax.net.ssl.HostnameVerifier;

public final class x {
    private x() {
    }

    public static class Ext {
        private Ext() {
        }

        public static void init(Application application) {
        }

        public static void setDefaultHostnameVerifier(HostnameVerifier verifier) {
        }
    }
}
