// Stand-in for xUtils3 (org.xutils, not served by the registries): the x.Ext start-up members the keyboard module calls.
package org.xutils;

import android.app.Application;

import javax.net.ssl.HostnameVerifier;

public final class x {
    private x() {
    }

    public static class Ext {
        private static Application app;
        private static HostnameVerifier hostnameVerifier;
        private static Object imageManager;

        private Ext() {
        }

        public static void init(Application application) {
            app = application;
        }

        /** The verifier xUtils' own HTTPS requests would use (this stand-in has no HTTP layer). */
        public static void setDefaultHostnameVerifier(HostnameVerifier verifier) {
            hostnameVerifier = verifier;
        }

        public static void setImageManager(Object manager) {
            imageManager = manager;
        }
    }
}
