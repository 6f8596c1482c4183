/*
 * Holds a string field and a concurrent map from strings to m_f objects. It also declares native
 * methods implemented outside Java: two boolean checks on one string, and a call taking a context
 * and two strings.
 */
package com.heytap.openid.base;

import android.content.Context;

import com.heytap.openid.sdk.m_f;

import j$.util.concurrent.ConcurrentHashMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class m_b {
    public String m_b_3;
    public Map<String, m_f> m_a_4 = new ConcurrentHashMap<>();

    public HashMap<String, String> m_a(Context context, List<String> list) {
        throw null;
    }

    public native void m_a(Context context, String first, String second);

    public void m_a(Context context, List<String> list, boolean flag) {
        throw null;
    }

    public native boolean m_a(String value);

    public native boolean m_b(String value);
}
