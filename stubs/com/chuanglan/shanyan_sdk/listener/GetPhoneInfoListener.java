// Stand-in for the ShanYan one-key login SDK's listener (not served); see OneKeyLoginManager.
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
