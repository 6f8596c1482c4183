// Stand-in for the ShanYan one-key login SDK (carrier phone-number login, not served): no carrier, no auth page; it answers 1022 (prefetch ok) and 1000 with a fixed token that the backend replacement maps to one phone number.
package com.chuanglan.shanyan_sdk;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class OneKeyLoginManager {
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        listener.getPhoneInfoStatus(1022, "{\"message\":\"stand-in\"}");
    }

    public void setAuthThemeConfig(ShanYanUIConfig portrait, ShanYanUIConfig landscape) {
    }

    /** Reports the auth page as shown (1000), then the login as done (1000, {"token": ...}); never 1011 (cancel), as there is no page to back out of. */
    public void openLoginAuth(boolean finishOnClick, OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        openListener.getOpenLoginAuthStatus(1000, "{\"message\":\"stand-in\"}");
        loginListener.getOneKeyLoginStatus(1000, "{\"token\":\"shanyan-stand-in-token\"}");
    }
}
