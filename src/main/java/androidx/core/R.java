package androidx.core;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int alpha = 2130903079;
        public static final int font = 2130903296;
        public static final int fontProviderAuthority = 2130903298;
        public static final int fontProviderCerts = 2130903299;
        public static final int fontProviderFetchStrategy = 2130903300;
        public static final int fontProviderFetchTimeout = 2130903301;
        public static final int fontProviderPackage = 2130903302;
        public static final int fontProviderQuery = 2130903303;
        public static final int fontStyle = 2130903304;
        public static final int fontVariationSettings = 2130903305;
        public static final int fontWeight = 2130903306;
        public static final int ttcIndex = 2130903609;

        private attr() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131034424;
        public static final int notification_icon_bg_color = 2131034425;
        public static final int ripple_material_light = 2131034440;
        public static final int secondary_text_default_material_light = 2131034444;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131100392;
        public static final int compat_button_inset_vertical_material = 2131100393;
        public static final int compat_button_padding_horizontal_material = 2131100394;
        public static final int compat_button_padding_vertical_material = 2131100395;
        public static final int compat_control_corner_material = 2131100396;
        public static final int compat_notification_large_icon_max_height = 2131100397;
        public static final int compat_notification_large_icon_max_width = 2131100398;
        public static final int notification_action_icon_size = 2131100748;
        public static final int notification_action_text_size = 2131100749;
        public static final int notification_big_circle_margin = 2131100750;
        public static final int notification_content_margin_start = 2131100751;
        public static final int notification_large_icon_height = 2131100752;
        public static final int notification_large_icon_width = 2131100753;
        public static final int notification_main_column_padding_top = 2131100754;
        public static final int notification_media_narrow_margin = 2131100755;
        public static final int notification_right_icon_size = 2131100756;
        public static final int notification_right_side_padding_top = 2131100757;
        public static final int notification_small_icon_background_padding = 2131100758;
        public static final int notification_small_icon_size_as_large = 2131100759;
        public static final int notification_subtext_size = 2131100760;
        public static final int notification_top_pad = 2131100761;
        public static final int notification_top_pad_large_text = 2131100762;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131165400;
        public static final int notification_bg = 2131165401;
        public static final int notification_bg_low = 2131165402;
        public static final int notification_bg_low_normal = 2131165403;
        public static final int notification_bg_low_pressed = 2131165404;
        public static final int notification_bg_normal = 2131165405;
        public static final int notification_bg_normal_pressed = 2131165406;
        public static final int notification_icon_background = 2131165407;
        public static final int notification_template_icon_bg = 2131165408;
        public static final int notification_template_icon_low_bg = 2131165409;
        public static final int notification_tile_bg = 2131165410;
        public static final int notify_panel_notification_icon_bg = 2131165411;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_container = 2131296276;
        public static final int action_divider = 2131296278;
        public static final int action_image = 2131296280;
        public static final int action_text = 2131296287;
        public static final int actions = 2131296288;
        public static final int async = 2131296297;
        public static final int blocking = 2131296304;
        public static final int chronometer = 2131296319;
        public static final int forever = 2131296364;
        public static final int icon = 2131296378;
        public static final int icon_group = 2131296379;
        public static final int info = 2131296397;
        public static final int italic = 2131296399;
        public static final int line1 = 2131296418;
        public static final int line3 = 2131296419;
        public static final int normal = 2131296471;
        public static final int notification_background = 2131296473;
        public static final int notification_main_column = 2131296474;
        public static final int notification_main_column_container = 2131296475;
        public static final int right_icon = 2131296499;
        public static final int right_side = 2131296500;
        public static final int tag_transition_group = 2131296555;
        public static final int tag_unhandled_key_event_manager = 2131296556;
        public static final int tag_unhandled_key_listeners = 2131296557;
        public static final int text = 2131296558;
        public static final int text2 = 2131296559;
        public static final int time = 2131296572;
        public static final int title = 2131296573;

        private id() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131361807;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131492947;
        public static final int notification_action_tombstone = 2131492948;
        public static final int notification_template_custom_big = 2131492955;
        public static final int notification_template_icon_group = 2131492956;
        public static final int notification_template_part_chronometer = 2131492960;
        public static final int notification_template_part_time = 2131492961;

        private layout() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131689595;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131755297;
        public static final int TextAppearance_Compat_Notification_Info = 2131755298;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755300;
        public static final int TextAppearance_Compat_Notification_Time = 2131755303;
        public static final int TextAppearance_Compat_Notification_Title = 2131755305;
        public static final int Widget_Compat_NotificationActionContainer = 2131755472;
        public static final int Widget_Compat_NotificationActionText = 2131755473;

        private style() {
        }
    }

    public static final class styleable {
        public static final int ColorStateListItem_alpha = 2;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
        public static final int[] ColorStateListItem = {16843173, 16843551, 2130903079};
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
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903296, 2130903304, 2130903305, 2130903306, 2130903609};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamily = {2130903298, 2130903299, 2130903300, 2130903301, 2130903302, 2130903303};
        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;
        public static final int[] GradientColorItem = {16843173, 16844052};
        public static final int GradientColor_android_centerColor = 7;
        public static final int GradientColor_android_centerX = 3;
        public static final int GradientColor_android_centerY = 4;
        public static final int GradientColor_android_endColor = 1;
        public static final int GradientColor_android_endX = 10;
        public static final int GradientColor_android_endY = 11;
        public static final int GradientColor_android_gradientRadius = 5;
        public static final int GradientColor_android_startColor = 0;
        public static final int GradientColor_android_startX = 8;
        public static final int GradientColor_android_startY = 9;
        public static final int GradientColor_android_tileMode = 6;
        public static final int GradientColor_android_type = 2;
        public static final int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};

        private styleable() {
        }
    }
}
