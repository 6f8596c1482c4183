// Stand-in for the ShanYan one-key login SDK's auth page look (not served); the stand-in shows no page, so it only holds the builder calls.
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;

public class ShanYanUIConfig {
    public static class Builder {
        public Builder setLogoImgPath(Drawable logo) { return this; }
        public Builder setLogoWidth(int width) { return this; }
        public Builder setLogoHeight(int height) { return this; }
        public Builder setLogBtnOffsetBottomY(int y) { return this; }
        public Builder setNumFieldOffsetY(int y) { return this; }
        public Builder setNumberSize(int size) { return this; }
        public Builder setNumberBold(boolean bold) { return this; }
        public Builder setSloganOffsetY(int y) { return this; }
        public ShanYanUIConfig build() { return new ShanYanUIConfig(); }
    }
}
