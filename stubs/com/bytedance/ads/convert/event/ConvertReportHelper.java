// Stand-in for the ByteDance ad conversion SDK's event report (not served): reports nothing.
package com.bytedance.ads.convert.event;

import org.json.JSONObject;

public class ConvertReportHelper {
    public static void onEventV3(String event, JSONObject params) {
    }
}
