/*
 * Holds the Context given at construction and hands it back unchanged through getContext, which
 * LauncherManager reads for every context lookup.
 */
package com.lanvero.imemodule.application;

import android.content.Context;

public class LauncherConfig {
    private Context context;

    public LauncherConfig(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

}
