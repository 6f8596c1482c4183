/*
 * Describes one soft keyboard layout as a tree of three levels: the keyboard, its rows, and the
 * keys in each row. A key can nest further keys for its toggle states. Sizes and positions are
 * stored as strings and converted to floats by FormatConversionUtil each time a getter runs, with
 * 0.0f passed as the fallback. The *_dp values are nullable Integers returned as stored. Each
 * level is Serializable, so the whole tree can be serialized together. Keyboards compare equal by
 * skb_value alone, and a value of zero never matches.
 */
package com.lanvero.imemodule.entity;

import com.lanvero.imemodule.utils.FormatConversionUtil;

import java.io.Serializable;
import java.util.List;

/**
 * Top level of the tree: flags and size for the whole keyboard, plus the rows that hold the keys.
 */
public class SkbInfoEntity implements Serializable {

    private String width;
    private String height;
    /**
     * Defaults to 0. equals never treats a keyboard whose value is 0 as a match, so a keyboard
     * that must compare equal needs a non-zero value.
     */
    private int skb_value;
    private String skb_name;
    private String icon;
    private String icon_selected;
    private boolean longPress;
    private int iconByUserSet;
    private int iconSelectedByUserSet;
    /**
     * Nullable; these getters return null rather than 0 when the margins are unset.
     */
    private Integer margin_dp_x;
    private Integer margin_dp_y;

    private boolean balloon;
    //键盘类型
    private int key_type;
    private boolean qwerty;
    private boolean qwerty_uppercase;
    private boolean repeat;
    /**
     * Null until set. getRow returns this list itself, so changes made through it change this
     * entity.
     */
    private List<RowBean> row;
    //加载缓存标志
    private boolean skb_cache_flag;

    public boolean isBalloon() {
        return balloon;
    }

    public void setBalloon(boolean balloon) {
        this.balloon = balloon;
    }

    public int getKey_type() {
        return key_type;
    }

    public void setKey_type(int key_type) {
        this.key_type = key_type;
    }

    public boolean isQwerty() {
        return qwerty;
    }

    public void setQwerty(boolean qwerty) {
        this.qwerty = qwerty;
    }

    public boolean isQwerty_uppercase() {
        return qwerty_uppercase;
    }

    public void setQwerty_uppercase(boolean qwerty_uppercase) {
        this.qwerty_uppercase = qwerty_uppercase;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public boolean isSkb_cache_flag() {
        return skb_cache_flag;
    }

    public void setSkb_cache_flag(boolean skb_cache_flag) {
        this.skb_cache_flag = skb_cache_flag;
    }

    //是否显示打击标签 默认显示
    private boolean show_press_lable = true;

    /**
     * Starts true, unlike the other boolean flags here, which start false.
     */
    public boolean isShow_press_lable() {
        return show_press_lable;
    }

    public void setShow_press_lable(boolean show_press_lable) {
        this.show_press_lable = show_press_lable;
    }

    /**
     * Stored as a string and parsed on every call, with 0.0f passed to the converter as the
     * fallback; the return type is the boxed Float.
     */
    public Float getWidth() {
        return FormatConversionUtil.getSkbStringFormatFloat(width, 0.0f);
    }

    public void setWidth(String width) {
        this.width = width;
    }

    /**
     * Read the same way as width: the stored string is parsed on each call with 0.0f as the
     * fallback.
     */
    public Float getHeight() {
        return FormatConversionUtil.getSkbStringFormatFloat(height, 0.0f);
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public List<RowBean> getRow() {
        return row;
    }

    public void setRow(List<RowBean> row) {
        this.row = row;
    }

    /**
     * 注意，键盘值必须唯一
     */
    public int getSkb_value() {
        return skb_value;
    }

    public void setSkb_value(int skb_value) {
        this.skb_value = skb_value;
    }

    public String getSkb_name() {
        return skb_name;
    }

    public void setSkb_name(String skb_name) {
        this.skb_name = skb_name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconSelected() {
        return icon_selected;
    }

    public void setIconSelected(String icon_selected) {
        this.icon_selected = icon_selected;
    }

    public int getIconByUserSet() {
        return iconByUserSet;
    }

    public void setIconByUserSet(int iconByUserSet) {
        this.iconByUserSet = iconByUserSet;
    }

    public int getIconByUserSetSelected() {
        return iconSelectedByUserSet;
    }

    public void setIconByUserSetSelected(int iconByUserSetSelected) {
        this.iconSelectedByUserSet = iconByUserSetSelected;
    }

    public boolean isLongPress() {
        return longPress;
    }

    public void setLongPress(boolean longPress) {
        this.longPress = longPress;
    }

    public Integer getMargin_dp_x() {
        return margin_dp_x;
    }

    public void setMargin_dp_x(Integer margin_dp_x) {
        this.margin_dp_x = margin_dp_x;
    }

    public Integer getMargin_dp_y() {
        return margin_dp_y;
    }

    public void setMargin_dp_y(Integer margin_dp_y) {
        this.margin_dp_y = margin_dp_y;
    }

    /**
     * Equal when the argument is a SkbInfoEntity whose non-zero skb_value equals this one's; no
     * other field is compared. Values 5 and 5 give true. An argument value of 0 gives false even
     * when both values are 0, so a.equals(a) is false for a keyboard with value 0. Null or any
     * other type also gives false.
     */
    @Override
    public boolean equals(Object s) {
        boolean b = false;
        if (s instanceof SkbInfoEntity) {
            SkbInfoEntity skbInfoEntity = (SkbInfoEntity) s;
            if(skbInfoEntity.getSkb_value()==0){
                return false;
            }
            b = getSkb_value() == skbInfoEntity.getSkb_value();
        }
        return b;
    }

    /**
     * One row of keys with two separate sets of geometry: start position, width and height as
     * strings read through the float converter, and position and size *_dp values as nullable
     * Integers.
     */
    public static class RowBean implements Serializable {

        private String start_pos_y;
        private String start_pos_x;
        private String width;
        private String height;
        private Integer height_dp;
        private Integer width_dp;
        private Integer pos_dp_x;
        private Integer pos_dp_y;
        private boolean longPress;
        private List<KeyBean> key;

        /**
         * The row getters return a primitive float, unlike the outer class's boxed Float; each
         * parses the stored string with 0.0f as the fallback.
         */
        public float getStart_pos_x() {
            return FormatConversionUtil.getSkbStringFormatFloat(start_pos_x, 0.0f);
        }

        public void setStart_pos_x(String start_pos_x) {
            this.start_pos_x = start_pos_x;
        }

        public float getWidth() {
            return FormatConversionUtil.getSkbStringFormatFloat(width, 0.0f);
        }

        public void setWidth(String width) {
            this.width = width;
        }

        public float getStart_pos_y() {
            return FormatConversionUtil.getSkbStringFormatFloat(start_pos_y, 0.0f);
        }

        public void setStart_pos_y(String start_pos_y) {
            this.start_pos_y = start_pos_y;
        }

        public float getHeight() {
            return FormatConversionUtil.getSkbStringFormatFloat(height, 0.0f);
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public boolean isLongPress() {
            return longPress;
        }

        public void setLongPress(boolean longPress) {
            this.longPress = longPress;
        }

        /**
         * The row's keys in list order; null until set, and returned as the stored list itself.
         */
        public List<KeyBean> getKey() {
            return key;
        }

        public void setKey(List<KeyBean> key) {
            this.key = key;
        }

        /**
         * The *_dp values are returned as stored and stay null when unset; nothing here converts
         * between them and the string geometry.
         */
        public Integer getPos_dp_x() {
            return pos_dp_x;
        }

        public void setPos_dp_x(Integer pos_dp_x) {
            this.pos_dp_x = pos_dp_x;
        }

        public Integer getPos_dp_y() {
            return pos_dp_y;
        }

        public void setPos_dp_y(Integer pos_dp_y) {
            this.pos_dp_y = pos_dp_y;
        }

        public Integer getWidth_dp() {
            return width_dp;
        }

        public void setWidth_dp(Integer width_dp) {
            this.width_dp = width_dp;
        }

        public Integer getHeight_dp() {
            return height_dp;
        }

        public void setHeight_dp(Integer height_dp) {
            this.height_dp = height_dp;
        }

        /**
         * One key. Width and height are read the same way as the row's, as strings parsed to
         * floats. Position and size in *_dp form are nullable Integers.
         */
        public static class KeyBean implements Serializable {
            /**
             * id : 定义每个键的id，唯一不可重复
             * label : 用于显示键的文字
             * code : 定义键的code ASCLL
             * state_id : 定义键的效果编号
             * icon : 如果是图标按钮，这个是图标
             * repeat : 定义这个键能否长按重复码值
             * icon_alive : 二种状态显示不同的图标
             * balloon_label : 气泡提示文字
             * label_small : 键帽上方显示的第二个字符
             * icon_popup : 气泡提示图标
             * toggle_state : 切换状态时，该状态下的分组数据
             */

            private int id = -1;
            private String label;
            private String balloon_label;
            private String label_small;
            private String width;
            private String height;
            private Integer height_dp;
            private Integer width_dp;
            private Integer pos_dp_x;
            private Integer pos_dp_y;
            private int key_type;
            /**
             * Defaults to 0 when never set.
             */
            private int code;
            private int state_id;
            private String icon;
            private boolean repeat;
            private String icon_alive;
            private String icon_popup;
            private boolean longPress;
            private String show_label;
            private List<KeyBean> toggle_state;

            /**
             * Returns -1 for a key whose id was never set, which keeps it apart from a real id of
             * 0.
             */
            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getCode() {
                return code;
            }

            public void setCode(int code) {
                this.code = code;
            }

            public String getLabel() {
                return label;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public String getBalloon_label() {
                return balloon_label;
            }

            public void setBalloon_label(String balloon_label) {
                this.balloon_label = balloon_label;
            }

            public String getLabel_small() {
                return label_small;
            }

            public void setLabel_small(String label_small) {
                this.label_small = label_small;
            }

            /**
             * Returns a boxed Float parsed from the stored string each time, with 0.0f as the
             * fallback.
             */
            public Float getWidth() {
                return FormatConversionUtil.getSkbStringFormatFloat(width, 0.0f);
            }

            public void setWidth(String width) {
                this.width = width;
            }

            public Float getHeight() {
                return FormatConversionUtil.getSkbStringFormatFloat(height, 0.0f);
            }

            public void setHeight(String height) {
                this.height = height;
            }

            public int getKey_type() {
                return key_type;
            }

            public void setKey_type(int key_type) {
                this.key_type = key_type;
            }

            public boolean isRepeat() {
                return repeat;
            }

            public void setRepeat(boolean repeat) {
                this.repeat = repeat;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getIcon_alive() {
                return icon_alive;
            }

            public void setIcon_alive(String icon_alive) {
                this.icon_alive = icon_alive;
            }

            public int getState_id() {
                return state_id;
            }

            public void setState_id(int state_id) {
                this.state_id = state_id;
            }

            public String getIcon_popup() {
                return icon_popup;
            }

            public void setIcon_popup(String icon_popup) {
                this.icon_popup = icon_popup;
            }

            /**
             * Each toggle state is itself a KeyBean, so keys can nest to any depth. Null when the
             * key has no toggle states; otherwise the stored list itself is returned.
             */
            public List<KeyBean> getToggle_state() {
                return toggle_state;
            }

            public void setToggle_state(List<KeyBean> toggle_state) {
                this.toggle_state = toggle_state;
            }

            public String getShow_label() {
                return show_label;
            }

            public void setShow_label(String show_label) {
                this.show_label = show_label;
            }

            public boolean isLongPress() {
                return longPress;
            }

            public void setLongPress(boolean longPress) {
                this.longPress = longPress;
            }

            /**
             * The *_dp position and size values have no default and return null until set.
             */
            public Integer getPos_dp_x() {
                return pos_dp_x;
            }

            public void setPos_dp_x(Integer pos_dp_x) {
                this.pos_dp_x = pos_dp_x;
            }

            public Integer getPos_dp_y() {
                return pos_dp_y;
            }

            public void setPos_dp_y(Integer pos_dp_y) {
                this.pos_dp_y = pos_dp_y;
            }

            public Integer getWidth_dp() {
                return width_dp;
            }

            public void setWidth_dp(Integer width_dp) {
                this.width_dp = width_dp;
            }

            public Integer getHeight_dp() {
                return height_dp;
            }

            public void setHeight_dp(Integer height_dp) {
                this.height_dp = height_dp;
            }
        }
    }
}
