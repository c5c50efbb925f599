package com.google.firebase.firebase_common;

public final class R {
    private R() {
    }

    public static final class styleable {
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamily = new int[] {2130968897, 2130968898, 2130968899, 2130968900, 2130968901, 2130968902};

        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int[] FontFamilyFont = new int[] {16844082, 16844083, 16844095, 16844143, 16844144, 2130968895, 2130968903, 2130968904, 2130968905, 2130969385};

        private styleable() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131886384;
        public static final int TextAppearance_Compat_Notification_Info = 2131886385;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131886386;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131886387;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131886388;
        public static final int TextAppearance_Compat_Notification_Media = 2131886389;
        public static final int TextAppearance_Compat_Notification_Time = 2131886390;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131886391;
        public static final int TextAppearance_Compat_Notification_Title = 2131886392;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131886393;
        public static final int Widget_Compat_NotificationActionContainer = 2131886562;
        public static final int Widget_Compat_NotificationActionText = 2131886563;

        private style() {
        }
    }

    public static final class string {
        public static final int common_google_play_services_unknown_issue = 2131820637;
        public static final int status_bar_notification_info_overflow = 2131820810;

        private string() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131558522;
        public static final int notification_action_tombstone = 2131558523;
        public static final int notification_media_action = 2131558524;
        public static final int notification_media_cancel_action = 2131558525;
        public static final int notification_template_big_media = 2131558526;
        public static final int notification_template_big_media_custom = 2131558527;
        public static final int notification_template_big_media_narrow = 2131558528;
        public static final int notification_template_big_media_narrow_custom = 2131558529;
        public static final int notification_template_custom_big = 2131558530;
        public static final int notification_template_icon_group = 2131558531;
        public static final int notification_template_lines_media = 2131558532;
        public static final int notification_template_media = 2131558533;
        public static final int notification_template_media_custom = 2131558534;
        public static final int notification_template_part_chronometer = 2131558535;
        public static final int notification_template_part_time = 2131558536;

        private layout() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131427332;
        public static final int google_play_services_version = 2131427336;
        public static final int status_bar_notification_info_maxnum = 2131427343;

        private integer() {
        }
    }

    public static final class id {
        public static final int action0 = 2131361815;
        public static final int action_container = 2131361823;
        public static final int action_divider = 2131361825;
        public static final int action_image = 2131361826;
        public static final int action_text = 2131361833;
        public static final int actions = 2131361834;
        public static final int async = 2131361847;
        public static final int blocking = 2131361855;
        public static final int cancel_action = 2131361917;
        public static final int chronometer = 2131361931;
        public static final int end_padder = 2131362003;
        public static final int forever = 2131362035;
        public static final int icon = 2131362051;
        public static final int icon_group = 2131362052;
        public static final int info = 2131362066;
        public static final int italic = 2131362069;
        public static final int line1 = 2131362112;
        public static final int line3 = 2131362113;
        public static final int media_actions = 2131362122;
        public static final int normal = 2131362170;
        public static final int notification_background = 2131362171;
        public static final int notification_main_column = 2131362172;
        public static final int notification_main_column_container = 2131362173;
        public static final int right_icon = 2131362215;
        public static final int right_side = 2131362216;
        public static final int status_bar_latest_event_content = 2131362292;
        public static final int text = 2131362306;
        public static final int text2 = 2131362307;
        public static final int time = 2131362316;
        public static final int title = 2131362317;

        private id() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131230962;
        public static final int notification_bg = 2131230963;
        public static final int notification_bg_low = 2131230964;
        public static final int notification_bg_low_normal = 2131230965;
        public static final int notification_bg_low_pressed = 2131230966;
        public static final int notification_bg_normal = 2131230967;
        public static final int notification_bg_normal_pressed = 2131230968;
        public static final int notification_icon_background = 2131230969;
        public static final int notification_template_icon_bg = 2131230970;
        public static final int notification_template_icon_low_bg = 2131230971;
        public static final int notification_tile_bg = 2131230972;
        public static final int notify_panel_notification_icon_bg = 2131230974;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165282;
        public static final int compat_button_inset_vertical_material = 2131165283;
        public static final int compat_button_padding_horizontal_material = 2131165284;
        public static final int compat_button_padding_vertical_material = 2131165285;
        public static final int compat_control_corner_material = 2131165286;
        public static final int notification_action_icon_size = 2131165400;
        public static final int notification_action_text_size = 2131165401;
        public static final int notification_big_circle_margin = 2131165402;
        public static final int notification_content_margin_start = 2131165403;
        public static final int notification_large_icon_height = 2131165404;
        public static final int notification_large_icon_width = 2131165405;
        public static final int notification_main_column_padding_top = 2131165406;
        public static final int notification_media_narrow_margin = 2131165407;
        public static final int notification_right_icon_size = 2131165408;
        public static final int notification_right_side_padding_top = 2131165409;
        public static final int notification_small_icon_background_padding = 2131165410;
        public static final int notification_small_icon_size_as_large = 2131165411;
        public static final int notification_subtext_size = 2131165412;
        public static final int notification_top_pad = 2131165413;
        public static final int notification_top_pad_large_text = 2131165414;

        private dimen() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131099807;
        public static final int notification_icon_bg_color = 2131099808;
        public static final int notification_material_background_media_default_color = 2131099809;
        public static final int primary_text_default_material_dark = 2131099814;
        public static final int ripple_material_light = 2131099819;
        public static final int secondary_text_default_material_dark = 2131099820;
        public static final int secondary_text_default_material_light = 2131099821;

        private color() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {
        }
    }

    public static final class attr {
        public static final int font = 2130968895;
        public static final int fontProviderAuthority = 2130968897;
        public static final int fontProviderCerts = 2130968898;
        public static final int fontProviderFetchStrategy = 2130968899;
        public static final int fontProviderFetchTimeout = 2130968900;
        public static final int fontProviderPackage = 2130968901;
        public static final int fontProviderQuery = 2130968902;
        public static final int fontStyle = 2130968903;
        public static final int fontWeight = 2130968905;

        private attr() {
        }
    }
}
