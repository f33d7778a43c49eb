package androidx.core;

/**
 * The resource ids this library reads from its own R class at run time. aapt cannot read the
 * library's own resources, so they are written here, like androidx/recyclerview/R.java; the ids
 * are unique and clash with no id of the app.
 */
public final class R {

    public static final class attr {
        public static int alpha = 2130904832;
        public static int lStar = 2130904833;
        public static int nestedScrollViewStyle = 2130904834;
        private attr() {}
    }

    public static final class color {
        public static int call_notification_answer_color = 2131035136;
        public static int call_notification_decline_color = 2131035137;
        public static int notification_action_color_filter = 2131035138;
        private color() {}
    }

    public static final class dimen {
        public static int compat_notification_large_icon_max_height = 2131100672;
        public static int compat_notification_large_icon_max_width = 2131100673;
        public static int notification_big_circle_margin = 2131100674;
        public static int notification_large_icon_width = 2131100675;
        public static int notification_right_icon_size = 2131100676;
        public static int notification_small_icon_background_padding = 2131100677;
        public static int notification_small_icon_size_as_large = 2131100678;
        public static int notification_subtext_size = 2131100679;
        public static int notification_top_pad = 2131100680;
        public static int notification_top_pad_large_text = 2131100681;
        private dimen() {}
    }

    public static final class drawable {
        public static int ic_call_answer = 2131166208;
        public static int ic_call_answer_low = 2131166209;
        public static int ic_call_answer_video = 2131166210;
        public static int ic_call_answer_video_low = 2131166211;
        public static int ic_call_decline = 2131166212;
        public static int ic_call_decline_low = 2131166213;
        public static int notification_bg = 2131166214;
        public static int notification_bg_low = 2131166215;
        public static int notification_icon_background = 2131166216;
        public static int notification_template_icon_bg = 2131166217;
        public static int notification_template_icon_low_bg = 2131166218;
        private drawable() {}
    }

    public static final class id {
        public static int accessibility_action_clickable_span = 2131231746;
        public static int accessibility_custom_action_0 = 2131231747;
        public static int accessibility_custom_action_1 = 2131231748;
        public static int accessibility_custom_action_10 = 2131231749;
        public static int accessibility_custom_action_11 = 2131231750;
        public static int accessibility_custom_action_12 = 2131231751;
        public static int accessibility_custom_action_13 = 2131231752;
        public static int accessibility_custom_action_14 = 2131231753;
        public static int accessibility_custom_action_15 = 2131231754;
        public static int accessibility_custom_action_16 = 2131231755;
        public static int accessibility_custom_action_17 = 2131231756;
        public static int accessibility_custom_action_18 = 2131231757;
        public static int accessibility_custom_action_19 = 2131231758;
        public static int accessibility_custom_action_2 = 2131231759;
        public static int accessibility_custom_action_20 = 2131231760;
        public static int accessibility_custom_action_21 = 2131231761;
        public static int accessibility_custom_action_22 = 2131231762;
        public static int accessibility_custom_action_23 = 2131231763;
        public static int accessibility_custom_action_24 = 2131231764;
        public static int accessibility_custom_action_25 = 2131231765;
        public static int accessibility_custom_action_26 = 2131231766;
        public static int accessibility_custom_action_27 = 2131231767;
        public static int accessibility_custom_action_28 = 2131231768;
        public static int accessibility_custom_action_29 = 2131231769;
        public static int accessibility_custom_action_3 = 2131231770;
        public static int accessibility_custom_action_30 = 2131231771;
        public static int accessibility_custom_action_31 = 2131231772;
        public static int accessibility_custom_action_4 = 2131231773;
        public static int accessibility_custom_action_5 = 2131231774;
        public static int accessibility_custom_action_6 = 2131231775;
        public static int accessibility_custom_action_7 = 2131231776;
        public static int accessibility_custom_action_8 = 2131231777;
        public static int accessibility_custom_action_9 = 2131231778;
        public static int action_container = 2131231779;
        public static int action_divider = 2131231780;
        public static int action_image = 2131231781;
        public static int action_text = 2131231782;
        public static int actions = 2131231783;
        public static int chronometer = 2131231784;
        public static int icon = 2131231785;
        public static int info = 2131231786;
        public static int line1 = 2131231787;
        public static int line3 = 2131231788;
        public static int notification_background = 2131231789;
        public static int notification_main_column = 2131231790;
        public static int notification_main_column_container = 2131231791;
        public static int right_icon = 2131231792;
        public static int right_side = 2131231793;
        public static int tag_accessibility_actions = 2131231794;
        public static int tag_accessibility_clickable_spans = 2131231795;
        public static int tag_accessibility_heading = 2131231796;
        public static int tag_accessibility_pane_title = 2131231797;
        public static int tag_on_apply_window_listener = 2131231798;
        public static int tag_on_receive_content_listener = 2131231799;
        public static int tag_on_receive_content_mime_types = 2131231800;
        public static int tag_screen_reader_focusable = 2131231801;
        public static int tag_state_description = 2131231802;
        public static int tag_transition_group = 2131231803;
        public static int tag_unhandled_key_event_manager = 2131231804;
        public static int tag_unhandled_key_listeners = 2131231805;
        public static int tag_window_insets_animation_callback = 2131231806;
        public static int text = 2131231807;
        public static int text2 = 2131231808;
        public static int time = 2131231809;
        public static int title = 2131231810;
        private id() {}
    }

    public static final class integer {
        public static int status_bar_notification_info_maxnum = 2131493888;
        private integer() {}
    }

    public static final class layout {
        public static int notification_action = 2131428352;
        public static int notification_action_tombstone = 2131428353;
        public static int notification_template_custom_big = 2131428354;
        private layout() {}
    }

    public static final class string {
        public static int call_notification_answer_action = 2131690496;
        public static int call_notification_answer_video_action = 2131690497;
        public static int call_notification_decline_action = 2131690498;
        public static int call_notification_hang_up_action = 2131690499;
        public static int call_notification_incoming_text = 2131690500;
        public static int call_notification_ongoing_text = 2131690501;
        public static int call_notification_screening_text = 2131690502;
        public static int status_bar_notification_info_overflow = 2131690503;
        private string() {}
    }

    public static final class styleable {
        public static int[] ColorStateListItem = {android.R.attr.color, android.R.attr.alpha, android.R.attr.lStar, 2130904576, 2130904577};
        public static int ColorStateListItem_android_color = 0;
        public static int ColorStateListItem_android_alpha = 1;
        public static int ColorStateListItem_android_lStar = 2;
        public static int ColorStateListItem_alpha = 3;
        public static int ColorStateListItem_lStar = 4;
        public static int[] FontFamily = {2130904578, 2130904579, 2130904580, 2130904581, 2130904582, 2130904583, 2130904584};
        public static int FontFamily_fontProviderAuthority = 0;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFetchStrategy = 2;
        public static int FontFamily_fontProviderFetchTimeout = 3;
        public static int FontFamily_fontProviderPackage = 4;
        public static int FontFamily_fontProviderQuery = 5;
        public static int FontFamily_fontProviderSystemFontFamily = 6;
        public static int[] FontFamilyFont = {android.R.attr.font, android.R.attr.fontWeight, android.R.attr.fontStyle, android.R.attr.ttcIndex, android.R.attr.fontVariationSettings, 2130904585, 2130904586, 2130904587, 2130904588, 2130904589};
        public static int FontFamilyFont_android_font = 0;
        public static int FontFamilyFont_android_fontWeight = 1;
        public static int FontFamilyFont_android_fontStyle = 2;
        public static int FontFamilyFont_android_ttcIndex = 3;
        public static int FontFamilyFont_android_fontVariationSettings = 4;
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;
        public static int[] GradientColor = {android.R.attr.startColor, android.R.attr.endColor, android.R.attr.type, android.R.attr.centerX, android.R.attr.centerY, android.R.attr.gradientRadius, android.R.attr.tileMode, android.R.attr.centerColor, android.R.attr.startX, android.R.attr.startY, android.R.attr.endX, android.R.attr.endY};
        public static int GradientColor_android_startColor = 0;
        public static int GradientColor_android_endColor = 1;
        public static int GradientColor_android_type = 2;
        public static int GradientColor_android_centerX = 3;
        public static int GradientColor_android_centerY = 4;
        public static int GradientColor_android_gradientRadius = 5;
        public static int GradientColor_android_tileMode = 6;
        public static int GradientColor_android_centerColor = 7;
        public static int GradientColor_android_startX = 8;
        public static int GradientColor_android_startY = 9;
        public static int GradientColor_android_endX = 10;
        public static int GradientColor_android_endY = 11;
        public static int[] GradientColorItem = {android.R.attr.color, android.R.attr.offset};
        public static int GradientColorItem_android_color = 0;
        public static int GradientColorItem_android_offset = 1;
        private styleable() {}
    }

    private R() {}
}
