package com.lanvero.imemodule.utils;

import android.content.Context;

/**
 * Finds an image resource id by its name (the icon names of the keyboard layouts).
 */
public class GetResourceByNameUtil {

    /** The id of the mipmap, else the drawable, of that name; 0 when there is none. */
    public static int getResource(String name, Context context) {
        if (name == null || name.isEmpty()) {
            return 0;
        }
        int id = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
        if (id == 0) {
            id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        }
        return id;
    }
}
