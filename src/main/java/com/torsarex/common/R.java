package com.torsarex.common;

public final class R {
  private R() {}

  public static final class anim {
    public static int scale_anim_reduce_90 = 0x7f010032;

    private anim() {}
  }

  public static final class array {
    public static int FlowerTypeface = 0x7f030000;

    public static int FullDisplayCenterKeyMode = 0x7f030001;

    public static int FullDisplayKeyMode = 0x7f030002;

    public static int sound_labels = 0x7f030005;

    public static int vibrate_labels = 0x7f030007;

    private array() {}
  }

  public static final class attr {
    public static int contentViewId = 0x7f04016f;

    public static int leftViewId = 0x7f040319;

    public static int max = 0x7f040367;

    public static int min = 0x7f040378;

    public static int rightViewId = 0x7f040420;

    public static int step = 0x7f0404de;

    public static int unit = 0x7f0405b3;

    public static int useSimpleSummaryProvider = 0x7f0405bc;

    private attr() {}
  }

  public static final class color {
    public static int ai_countdown_pay_btn_color = 0x7f06001b;

    public static int color_3D3D3D = 0x7f060032;

    public static int color_438CFF = 0x7f060033;

    public static int color_5F3118 = 0x7f060034;

    public static int color_737373 = 0x7f060035;

    public static int color_7D2C8A = 0x7f060036;

    public static int color_9B5FFF = 0x7f060037;

    public static int color_9C9C9C = 0x7f060038;

    public static int color_C280E1 = 0x7f060039;

    public static int color_D3D5E1 = 0x7f06003a;

    public static int color_D8D8D8 = 0x7f06003b;

    public static int color_DDB9F8 = 0x7f06003c;

    public static int color_FAF4FE = 0x7f06003f;

    public static int color_accent = 0x7f060040;

    public static int color_black = 0x7f060041;

    public static int color_gray = 0x7f060042;

    public static int color_gray_dark = 0x7f060043;

    public static int color_paste_polish_text = 0x7f060044;

    public static int color_paste_reply_text = 0x7f060045;

    public static int color_polish_btn = 0x7f060046;

    public static int color_polish_btn_text = 0x7f060047;

    public static int color_polish_nav = 0x7f060048;

    public static int color_primary = 0x7f060049;

    public static int color_primary_dark = 0x7f06004a;

    public static int color_reply_btn = 0x7f06004b;

    public static int color_reply_btn_text = 0x7f06004c;

    public static int color_reply_nav = 0x7f06004d;

    public static int color_text_white = 0x7f06004e;

    public static int color_transparent = 0x7f06004f;

    public static int color_white = 0x7f060050;

    public static int red_400 = 0x7f06032b;

    public static int skb_elevation_color = 0x7f060362;

    public static int splash_title = 0x7f060363;

    public static int splash_title_shadow = 0x7f060364;

    public static int x_recycler_color_loading_color1 = 0x7f060376;

    public static int x_recycler_color_loading_color2 = 0x7f060377;

    public static int x_recycler_color_loading_color3 = 0x7f060378;

    public static int x_recycler_color_text_gray = 0x7f060379;

    private color() {}
  }

  public static final class drawable {
    public static int ai_bg_button_round = 0x7f080082;

    public static int ai_countdown_item_btn_bg = 0x7f080083;

    public static int ai_countdown_pay_bg = 0x7f080084;

    public static int ai_countdown_pay_btn_bg = 0x7f080085;

    public static int ai_countdown_pay_card_selected_bg = 0x7f080086;

    public static int ai_countdown_pay_card_unselected_bg = 0x7f080087;

    public static int ai_countdown_pay_time_bg = 0x7f080088;

    public static int ai_countdown_tip_bg = 0x7f080089;

    public static int ai_screenshots_msg_item_bg = 0x7f08008b;

    public static int bg_button_round = 0x7f080094;

    public static int bg_button_round_kb = 0x7f080095;

    public static int bg_button_round_primary = 0x7f080096;

    public static int bg_rounded_16_color_white = 0x7f080097;

    public static int bkg_theme_choose_image = 0x7f080098;

    public static int btn_hi = 0x7f0800a2;

    public static int btn_intimacy = 0x7f0800a3;

    public static int button_rounded = 0x7f0800a8;

    public static int circle_logo = 0x7f0800b0;

    public static int circle_logo_white_border = 0x7f0800b1;

    public static int circle_mask = 0x7f0800b2;

    public static int empty_divider = 0x7f0800c2;

    public static int ic_arrow_back_24 = 0x7f080129;

    public static int ic_baseline_top_circle_32 = 0x7f08012c;

    public static int ic_baseline_top_tips_32 = 0x7f08012d;

    public static int ic_baseline_untop_circle_32 = 0x7f08012e;

    public static int ic_circle = 0x7f080135;

    public static int ic_flip_24 = 0x7f08013b;

    public static int ic_horizontal_line = 0x7f08013c;

    public static int ic_kb_heart = 0x7f08013e;

    public static int ic_menu_arrow_down = 0x7f080145;

    public static int ic_menu_arrow_up = 0x7f080146;

    public static int ic_menu_clipboard = 0x7f080147;

    public static int ic_menu_close = 0x7f080148;

    public static int ic_menu_cursor_icon = 0x7f080149;

    public static int ic_menu_custom = 0x7f08014a;

    public static int ic_menu_dark = 0x7f08014b;

    public static int ic_menu_delete = 0x7f08014c;

    public static int ic_menu_done = 0x7f08014d;

    public static int ic_menu_edit = 0x7f08014e;

    public static int ic_menu_emoji = 0x7f08014f;

    public static int ic_menu_emoji_emoticons = 0x7f080150;

    public static int ic_menu_fanti = 0x7f080151;

    public static int ic_menu_feedback = 0x7f080152;

    public static int ic_menu_float = 0x7f080153;

    public static int ic_menu_flower = 0x7f080154;

    public static int ic_menu_handwriting = 0x7f080155;

    public static int ic_menu_height = 0x7f080156;

    public static int ic_menu_keyboard = 0x7f080157;

    public static int ic_menu_keyboard_full = 0x7f080158;

    public static int ic_menu_keyboard_switcher = 0x7f080159;

    public static int ic_menu_language = 0x7f08015a;

    public static int ic_menu_menu = 0x7f08015b;

    public static int ic_menu_minus = 0x7f08015c;

    public static int ic_menu_mnemonic = 0x7f08015d;

    public static int ic_menu_more_horiz = 0x7f08015e;

    public static int ic_menu_move = 0x7f08015f;

    public static int ic_menu_one_hand = 0x7f080160;

    public static int ic_menu_one_hand_right = 0x7f080161;

    public static int ic_menu_phrases = 0x7f080162;

    public static int ic_menu_plus = 0x7f080163;

    public static int ic_menu_reset = 0x7f080164;

    public static int ic_menu_setting = 0x7f080165;

    public static int ic_menu_shuzihang = 0x7f080166;

    public static int ic_menu_theme = 0x7f080167;

    public static int ic_menu_touch = 0x7f080168;

    public static int ic_rotate_left_24 = 0x7f08016f;

    public static int ic_rotate_right_24 = 0x7f080170;

    public static int ic_sdk_launcher = 0x7f080171;

    public static int ic_sdk_launcher_debug = 0x7f080172;

    public static int ic_sdk_launcher_transparent = 0x7f080173;

    public static int ic_sharp_light_mode_24 = 0x7f080175;

    public static int ic_sharp_mode_night_24 = 0x7f080176;

    public static int icon_emojibar_activity = 0x7f08017b;

    public static int icon_emojibar_car = 0x7f08017c;

    public static int icon_emojibar_flags = 0x7f08017d;

    public static int icon_emojibar_food = 0x7f08017e;

    public static int icon_emojibar_hot = 0x7f08017f;

    public static int icon_emojibar_nature = 0x7f080180;

    public static int icon_emojibar_objects = 0x7f080181;

    public static int icon_emojibar_people = 0x7f080182;

    public static int icon_emojibar_recents = 0x7f080183;

    public static int icon_emojibar_smileys = 0x7f080184;

    public static int icon_emojibar_symbols = 0x7f080185;

    public static int icon_emojibar_wechat = 0x7f080186;

    public static int icon_emoticon_1 = 0x7f080187;

    public static int icon_emoticon_2 = 0x7f080188;

    public static int icon_emoticon_3 = 0x7f080189;

    public static int icon_emoticon_4 = 0x7f08018a;

    public static int icon_emoticon_5 = 0x7f08018b;

    public static int icon_symbol_chinese = 0x7f08018c;

    public static int icon_symbol_english = 0x7f08018d;

    public static int icon_symbol_greek = 0x7f08018e;

    public static int icon_symbol_japanese_hiragana = 0x7f08018f;

    public static int icon_symbol_japanese_katakana = 0x7f080190;

    public static int icon_symbol_lock = 0x7f080191;

    public static int icon_symbol_math = 0x7f080192;

    public static int icon_symbol_parentheses = 0x7f080193;

    public static int icon_symbol_phonetic = 0x7f080194;

    public static int icon_symbol_pinyin = 0x7f080195;

    public static int icon_symbol_russian = 0x7f080196;

    public static int icon_symbol_sequence_1 = 0x7f080197;

    public static int icon_symbol_sequence_2 = 0x7f080198;

    public static int icon_symbol_special_1 = 0x7f080199;

    public static int icon_symbol_special_2 = 0x7f08019a;

    public static int kb_gradient_bg = 0x7f08019e;

    public static int kb_settings = 0x7f0801a0;

    public static int keyboard_t9_full_display = 0x7f0801a4;

    public static int keyboard_t9_normal = 0x7f0801a5;

    public static int logo_circle_outline = 0x7f0801a8;

    public static int market = 0x7f0801b6;

    public static int my = 0x7f0801e8;

    public static int sdk_level_candidates_menu_left = 0x7f080210;

    public static int sdk_level_list_candidates_display = 0x7f080212;

    public static int sdk_shape_keyboard_shadow_bg = 0x7f080227;

    public static int sdk_skb_key_delete_icon = 0x7f08022d;

    public static int sdk_skb_key_enter_icon = 0x7f08022e;

    public static int sdk_skb_key_input_mode_cn_icon = 0x7f08022f;

    public static int sdk_skb_key_input_mode_en_icon = 0x7f080230;

    public static int sdk_skb_key_space_icon = 0x7f080231;

    public static int selece_input_mode_bopomofo = 0x7f080237;

    public static int selece_input_mode_cangjie5 = 0x7f080238;

    public static int selece_input_mode_dpy26 = 0x7f080239;

    public static int selece_input_mode_handwriting = 0x7f08023a;

    public static int selece_input_mode_lx17 = 0x7f08023b;

    public static int selece_input_mode_py26 = 0x7f08023c;

    public static int selece_input_mode_py9 = 0x7f08023d;

    public static int selece_input_mode_stroke = 0x7f08023e;

    public static int shape_emojicon_background = 0x7f080243;

    public static int shape_select_rectangle = 0x7f080244;

    public static int shift_lock_2_icon = 0x7f080245;

    public static int shift_lock_5_icon = 0x7f080246;

    public static int shift_off_0_icon = 0x7f080247;

    public static int shift_off_3_icon = 0x7f080248;

    public static int shift_on_1_icon = 0x7f080249;

    public static int shift_on_4_icon = 0x7f08024a;

    public static int skb_background_blue = 0x7f08024b;

    public static int skb_background_crimso = 0x7f08024c;

    public static int skb_background_pink = 0x7f08024d;

    public static int skb_background_purple = 0x7f08024e;

    public static int skb_background_red = 0x7f08024f;

    public static int skb_background_yellow = 0x7f080250;

    public static int skb_key_cursor_down_icon = 0x7f080254;

    public static int skb_key_cursor_end_icon = 0x7f080255;

    public static int skb_key_cursor_left_icon = 0x7f080256;

    public static int skb_key_cursor_right_icon = 0x7f080257;

    public static int skb_key_cursor_start_icon = 0x7f080258;

    public static int skb_key_cursor_up_icon = 0x7f080259;

    public static int skb_prefix_number = 0x7f08025a;

    public static int skb_prefix_pinyin = 0x7f08025b;

    public static int vip = 0x7f080273;

    private drawable() {}
  }

  public static final class id {
    public static int ai_countdown_pay_desc = 0x7f0a004f;

    public static int ai_countdown_pay_title = 0x7f0a0050;

    public static int backBtn = 0x7f0a006f;

    public static int btnClear = 0x7f0a007d;

    public static int btnDelete = 0x7f0a007e;

    public static int btnSend = 0x7f0a007f;

    public static int btn_tv = 0x7f0a0080;

    public static int clear = 0x7f0a0096;

    public static int clipboard_adapter_content = 0x7f0a009a;

    public static int clipboard_adapter_top_tips = 0x7f0a009b;

    public static int close_btn = 0x7f0a009d;

    public static int container = 0x7f0a00a8;

    public static int crop_image_menu_crop = 0x7f0a00b7;

    public static int error_retry_layout = 0x7f0a00ef;

    public static int et_prefix_setting_key = 0x7f0a00f1;

    public static int et_prefix_setting_value = 0x7f0a00f2;

    public static int floating_logo_image = 0x7f0a0139;

    public static int flower_type_disabled = 0x7f0a013a;

    public static int flower_type_flowervine = 0x7f0a013b;

    public static int flower_type_fog = 0x7f0a013c;

    public static int flower_type_grass = 0x7f0a013d;

    public static int flower_type_grminate = 0x7f0a013e;

    public static int flower_type_mars = 0x7f0a013f;

    public static int flower_type_messy = 0x7f0a0140;

    public static int flower_type_prohibitaccess = 0x7f0a0141;

    public static int flower_type_wind = 0x7f0a0142;

    public static int gridLayout = 0x7f0a014e;

    public static int ic_flip_24 = 0x7f0a0160;

    public static int ic_flip_24_horizontally = 0x7f0a0161;

    public static int ic_flip_24_vertically = 0x7f0a0162;

    public static int ic_rotate_left_24 = 0x7f0a0163;

    public static int ic_rotate_right_24 = 0x7f0a0164;

    public static int item1 = 0x7f0a0178;

    public static int item2 = 0x7f0a0179;

    public static int item3 = 0x7f0a017a;

    public static int items_container = 0x7f0a017c;

    public static int items_frame = 0x7f0a017d;

    public static int items_scroll_view = 0x7f0a017e;

    public static int loadingHeartIcon = 0x7f0a01ac;

    public static int loadingModal = 0x7f0a01ad;

    public static int loading_progress = 0x7f0a01ae;

    public static int millisecond_tv = 0x7f0a01d4;

    public static int minute_tv = 0x7f0a01d6;

    public static int name_tv = 0x7f0a01f6;

    public static int pasteBtn = 0x7f0a0228;

    public static int pasteTipLayout = 0x7f0a0229;

    public static int pasteTipTextView = 0x7f0a022a;

    public static int pay_btn = 0x7f0a022d;

    public static int price_tv = 0x7f0a0235;

    public static int prologueBtnClear = 0x7f0a0238;

    public static int prologueBtnSend = 0x7f0a0239;

    public static int prologueTabLayoutContainer = 0x7f0a023a;

    public static int prologueViewPager = 0x7f0a023b;

    public static int screenshotBtn = 0x7f0a025a;

    public static int screenshotContentTextView = 0x7f0a025b;

    public static int screenshotTipLayout = 0x7f0a025c;

    public static int screenshotTipTextView = 0x7f0a025d;

    public static int second_tv = 0x7f0a0271;

    public static int tagTextView = 0x7f0a02c0;

    public static int tagTv = 0x7f0a02c1;

    public static int tip_layout = 0x7f0a02e4;

    public static int tip_tv = 0x7f0a02e5;

    public static int titleTextView = 0x7f0a02e8;

    public static int topLayout = 0x7f0a02ed;

    private id() {}
  }

  public static final class layout {
    public static int ai_countdown_pay_layout = 0x7f0d001c;

    public static int ai_countdown_selected_item_layout = 0x7f0d001d;

    public static int ai_countdown_unselected_item_layout = 0x7f0d001e;

    public static int ai_kb_layout = 0x7f0d001f;

    public static int ai_kb_screenshots_layout = 0x7f0d0020;

    public static int ai_kb_settings_more_container = 0x7f0d0021;

    public static int ai_kb_tag_item = 0x7f0d0022;

    public static int ai_more_item_layout = 0x7f0d0023;

    public static int ai_more_layout = 0x7f0d0024;

    public static int ai_prologue_layout = 0x7f0d0025;

    public static int floating_logo = 0x7f0d0042;

    private layout() {}
  }

  public static final class menu {
    public static int clear_clipboard = 0x7f0f0000;

    public static int crop_image_menu = 0x7f0f0001;

    public static int flower_typeface_menu = 0x7f0f0002;

    private menu() {}
  }

  public static final class string {
    public static int EnglishInput = 0x7f130003;

    public static int about = 0x7f130022;

    public static int add_phrases = 0x7f130026;

    public static int add_phrases_input_hint = 0x7f130027;

    public static int add_phrases_input_tips = 0x7f130028;

    public static int advanced = 0x7f130029;

    public static int ai_chat_test_tag = 0x7f13002b;

    public static int ai_copy_before = 0x7f13002c;

    public static int ai_copy_too_long = 0x7f13002d;

    public static int ai_countdown_pay_label = 0x7f13002e;

    public static int ai_countdown_pay_title = 0x7f13002f;

    public static int ai_countdown_time_tip = 0x7f130030;

    public static int ai_kb_btn_backspace = 0x7f130031;

    public static int ai_kb_btn_clear = 0x7f130032;

    public static int ai_kb_btn_delete = 0x7f130033;

    public static int ai_kb_btn_paste = 0x7f130034;

    public static int ai_kb_btn_send = 0x7f130035;

    public static int ai_kb_paste_polish_tip = 0x7f130036;

    public static int ai_kb_paste_reply_tip = 0x7f130037;

    public static int ai_kb_screenshots_tip = 0x7f130038;

    public static int ai_kb_scroll_view_desc = 0x7f130039;

    public static int ai_no_tags_available = 0x7f13003a;

    public static int ai_prologue_tip = 0x7f13003b;

    public static int ai_title_more = 0x7f13003f;

    public static int ai_title_prologue = 0x7f130040;

    public static int ai_try_usage_limit = 0x7f130041;

    public static int app_build_timeout_30 = 0x7f130046;

    public static int app_build_timeout_60 = 0x7f130047;

    public static int app_version = 0x7f13004b;

    public static int brightness = 0x7f130058;

    public static int build_git_hash = 0x7f130059;

    public static int build_time = 0x7f13005a;

    public static int build_type = 0x7f13005b;

    public static int build_type_offline = 0x7f13005c;

    public static int build_type_online = 0x7f13005d;

    public static int button_sound_volume = 0x7f13005e;

    public static int button_vibration_amplitude = 0x7f13005f;

    public static int cancel = 0x7f130067;

    public static int candidate_size_input_setting = 0x7f130069;

    public static int changeKeyboard = 0x7f13006f;

    public static int change_ime_keyboard = 0x7f130071;

    public static int chinese_association = 0x7f130077;

    public static int chinese_input_setting = 0x7f130078;

    public static int choose_image = 0x7f130079;

    public static int clipboard = 0x7f130082;

    public static int clipboard_clear = 0x7f130084;

    public static int clipboard_empty_ltip = 0x7f130085;

    public static int clipboard_layout_compact_mode = 0x7f130086;

    public static int clipboard_layout_mode_flexbox = 0x7f130087;

    public static int clipboard_layout_mode_grid = 0x7f130088;

    public static int clipboard_layout_mode_list = 0x7f130089;

    public static int clipboard_limit = 0x7f13008a;

    public static int clipboard_listening = 0x7f13008b;

    public static int clipboard_suggestion = 0x7f13008c;

    public static int clipboard_suggestion_timeout = 0x7f13008d;

    public static int colon_sign = 0x7f130094;

    public static int configure = 0x7f130097;

    public static int confirm_import_user_data = 0x7f130099;

    public static int crop_image_menu_crop = 0x7f13009f;

    public static int dark_keys = 0x7f1300a1;

    public static int dark_mode_theme = 0x7f1300a2;

    public static int default_ = 0x7f1300a3;

    public static int delete = 0x7f1300a9;

    public static int delete_theme = 0x7f1300ab;

    public static int delete_theme_msg = 0x7f1300ac;

    public static int dialog_tips_title = 0x7f1300b3;

    public static int disable_it = 0x7f1300c3;

    public static int discern_sensitive = 0x7f1300c5;

    public static int done = 0x7f1300c6;

    public static int double_pinyin_abc = 0x7f1300c7;

    public static int double_pinyin_flypy_plus = 0x7f1300c8;

    public static int double_pinyin_mspy = 0x7f1300c9;

    public static int double_pinyin_natural = 0x7f1300ca;

    public static int double_pinyin_schema_mode = 0x7f1300cb;

    public static int double_pinyin_sougou = 0x7f1300cc;

    public static int double_pinyin_ziguang = 0x7f1300cd;

    public static int duplicate_builtin_theme = 0x7f1300d2;

    public static int edit_theme = 0x7f1300d4;

    public static int emoji_input = 0x7f1300d5;

    public static int emoji_setting = 0x7f1300d6;

    public static int emoticons = 0x7f1300d7;

    public static int enable_ime = 0x7f1300d8;

    public static int enable_ime_hint = 0x7f1300d9;

    public static int engish_full_keyboard = 0x7f1300db;

    public static int exception_user_data_filename = 0x7f1300e0;

    public static int exception_user_data_metadata = 0x7f1300e1;

    public static int export_user_data = 0x7f130117;

    public static int feedback = 0x7f13011c;

    public static int follow_system_day_night_theme = 0x7f130125;

    public static int follow_system_day_night_theme_summary = 0x7f130126;

    public static int full_display_keyboard = 0x7f130129;

    public static int github_repo = 0x7f13012c;

    public static int go_download_appstore = 0x7f13012e;

    public static int go_download_gitee = 0x7f13012f;

    public static int go_download_github = 0x7f130130;

    public static int half_width_symbols_tips = 0x7f130137;

    public static int half_width_symbols_tips_all = 0x7f130138;

    public static int half_width_symbols_tips_none = 0x7f130139;

    public static int half_width_symbols_tips_only_used = 0x7f13013a;

    public static int ic_flip_24 = 0x7f130140;

    public static int ic_flip_24_horizontally = 0x7f130141;

    public static int ic_flip_24_vertically = 0x7f130142;

    public static int ic_rotate_left_24 = 0x7f130143;

    public static int ic_rotate_right_24 = 0x7f130144;

    public static int ime_hide_icon = 0x7f130149;

    public static int ime_hide_icon_tips = 0x7f13014a;

    public static int ime_settings_handwriting = 0x7f13014e;

    public static int ime_settings_voice = 0x7f130151;

    public static int ime_yuyan_name = 0x7f130152;

    public static int ime_yuyan_name_debug = 0x7f130153;

    public static int import_error = 0x7f130154;

    public static int import_user_data = 0x7f130156;

    public static int input_26_pinyin = 0x7f13015a;

    public static int input_methods = 0x7f13015b;

    public static int input_t9_pinyin = 0x7f13015d;

    public static int key_border = 0x7f130164;

    public static int key_horizontal_margin = 0x7f130165;

    public static int key_radius = 0x7f130166;

    public static int key_vertical_margin = 0x7f130167;

    public static int keyboard = 0x7f130169;

    public static int keyboard_delete_location_top = 0x7f13016a;

    public static int keyboard_double_input_key = 0x7f13016b;

    public static int keyboard_feedback = 0x7f13016c;

    public static int keyboard_flower_typeface = 0x7f13016d;

    public static int keyboard_font_bold = 0x7f13016e;

    public static int keyboard_full_display_advanced_tip = 0x7f13016f;

    public static int keyboard_full_display_key_center = 0x7f130170;

    public static int keyboard_full_display_key_left = 0x7f130171;

    public static int keyboard_full_display_key_right = 0x7f130172;

    public static int keyboard_full_display_normal_tip = 0x7f130173;

    public static int keyboard_iv_menu_close = 0x7f130174;

    public static int keyboard_key_margin = 0x7f130175;

    public static int keyboard_menu_float = 0x7f130176;

    public static int keyboard_menu_lock_english = 0x7f130177;

    public static int keyboard_mnemonic_show = 0x7f130178;

    public static int keyboard_name_ai_help_polish = 0x7f130179;

    public static int keyboard_name_ai_help_reply = 0x7f13017a;

    public static int keyboard_name_ai_help_screenshoots = 0x7f13017b;

    public static int keyboard_name_bopomofo = 0x7f13017c;

    public static int keyboard_name_cangjie = 0x7f13017d;

    public static int keyboard_name_cn26 = 0x7f13017e;

    public static int keyboard_name_hand = 0x7f13017f;

    public static int keyboard_name_pinyin_lx_17 = 0x7f130180;

    public static int keyboard_name_stroke = 0x7f130181;

    public static int keyboard_name_t9 = 0x7f130182;

    public static int keyboard_one_handed_mod = 0x7f130183;

    public static int keyboard_one_handed_mod_left = 0x7f130184;

    public static int keyboard_one_handed_mod_right = 0x7f130185;

    public static int keyboard_style_mod = 0x7f130187;

    public static int keyboard_style_mod_google = 0x7f130188;

    public static int keyboard_style_mod_samsung = 0x7f130189;

    public static int keyboard_style_mod_yuyan = 0x7f13018a;

    public static int keyboard_symbol_show = 0x7f13018b;

    public static int keyboard_symbol_slide_up_long = 0x7f13018c;

    public static int keyboard_symbol_slide_up_medium = 0x7f13018d;

    public static int keyboard_symbol_slide_up_mod = 0x7f13018e;

    public static int keyboard_symbol_slide_up_short = 0x7f13018f;

    public static int keyboard_theme_night = 0x7f130190;

    public static int keypopup_input_settings = 0x7f130192;

    public static int license = 0x7f1301a6;

    public static int light_mode_theme = 0x7f1301a7;

    public static int loading = 0x7f1301a9;

    public static int loading_heart_icon = 0x7f1301ab;

    public static int lock_view = 0x7f1301ad;

    public static int long_press_timeout = 0x7f1301b2;

    public static int menu_text_edit = 0x7f130214;

    public static int more = 0x7f130215;

    public static int new_theme = 0x7f130265;

    public static int next = 0x7f130266;

    public static int num_50 = 0x7f13026c;

    public static int number_400_ms = 0x7f13026d;

    public static int number_500_ms = 0x7f13026e;

    public static int paint_thickness = 0x7f130275;

    public static int phrases = 0x7f130282;

    public static int pick_image_camera = 0x7f130283;

    public static int pick_image_chooser_title = 0x7f130284;

    public static int pick_image_gallery = 0x7f130285;

    public static int please_wait = 0x7f130286;

    public static int prev = 0x7f130287;

    public static int privacy_policy = 0x7f130289;

    public static int recrop_image = 0x7f13028f;

    public static int reset = 0x7f130290;

    public static int restart_channel = 0x7f130291;

    public static int restart_notify_msg = 0x7f130292;

    public static int save = 0x7f130298;

    public static int sdk_version = 0x7f1302a0;

    public static int search_english_cell = 0x7f1302a3;

    public static int select_ime = 0x7f1302b0;

    public static int select_ime_hint = 0x7f1302b1;

    public static int setting_ime_input = 0x7f1302b8;

    public static int setting_ime_keyboard = 0x7f1302b9;

    public static int setting_ime_keyboard_height = 0x7f1302ba;

    public static int setting_ime_keyboard_height_reset = 0x7f1302bb;

    public static int setting_ime_keyboard_height_sure = 0x7f1302bc;

    public static int setting_ime_keyboard_show = 0x7f1302bd;

    public static int setting_ime_other = 0x7f1302be;

    public static int setting_ime_prefixs = 0x7f1302bf;

    public static int setting_ime_sdk = 0x7f1302c1;

    public static int setting_jian_fan = 0x7f1302c2;

    public static int setup_channel = 0x7f1302c6;

    public static int setup_keyboard = 0x7f1302c7;

    public static int sidebar_symbol_number = 0x7f1302ca;

    public static int sidebar_symbol_pinyin = 0x7f1302cb;

    public static int skb_item_custom = 0x7f1302cc;

    public static int skb_item_settings = 0x7f1302d7;

    public static int skb_prefix_commit_tips = 0x7f1302d9;

    public static int skb_prefix_show_tips = 0x7f1302da;

    public static int skb_prefix_sort_tips = 0x7f1302db;

    public static int source_code = 0x7f1302e7;

    public static int space_auto = 0x7f1302e8;

    public static int space_swipe_move_cursor = 0x7f1302ea;

    public static int symbol_pair_input = 0x7f130308;

    public static int symbol_setting = 0x7f13030a;

    public static int system_default = 0x7f13030d;

    public static int theme = 0x7f130312;

    public static int theme_message_follow_system_day_night_mode_enabled = 0x7f130313;

    public static int theme_select = 0x7f130314;

    public static int user_data_imported = 0x7f130338;

    public static int version = 0x7f13033f;

    public static int whether_reset_switch_preference = 0x7f130344;

    public static int x_recycler_click_load_more = 0x7f130345;

    public static int x_recycler_data_empty = 0x7f130346;

    public static int x_recycler_load_error = 0x7f130347;

    public static int x_recycler_load_more_message = 0x7f130348;

    public static int x_recycler_more_not = 0x7f130349;

    private string() {}
  }

  public static final class style {
    public static int Theme_AppTheme = 0x7f14025c;

    public static int Theme_CropActivityTheme = 0x7f14025d;

    public static int Theme_Transparent = 0x7f1402b1;

    public static int ai_chat_button_style = 0x7f1404a6;

    public static int ai_chat_func_button_style = 0x7f1404a7;

    public static int ai_chat_func_button_style2 = 0x7f1404a8;

    public static int ai_chat_func_button_style2_prologue = 0x7f1404a9;

    public static int ai_chat_func_button_style_color = 0x7f1404aa;

    public static int ai_chat_func_button_style_color_prologue = 0x7f1404ab;

    private style() {}
  }

  public static final class styleable {
    public static int[] DialogSeekBarPreference = { 0x7f040367, 0x7f040378, 0x7f0404de,
        0x7f0405b3, 0x7f0405bc };

    public static int DialogSeekBarPreference_max = 0;

    public static int DialogSeekBarPreference_min = 1;

    public static int DialogSeekBarPreference_step = 2;

    public static int DialogSeekBarPreference_unit = 3;

    public static int DialogSeekBarPreference_useSimpleSummaryProvider = 4;

    public static int SwipeMenuLayout_contentViewId = 0;

    public static int SwipeMenuLayout_leftViewId = 1;

    public static int SwipeMenuLayout_rightViewId = 2;

    public static int[] SwipeMenuLayout = { 0x7f04016f, 0x7f040319, 0x7f040420 };

    private styleable() {}
  }
}
