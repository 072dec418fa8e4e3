package androidx.viewpager;

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    public static int alpha = 0x7f04003b;

    public static int font = 0x7f040295;

    public static int fontProviderAuthority = 0x7f040297;

    public static int fontProviderCerts = 0x7f040298;

    public static int fontProviderFetchStrategy = 0x7f04029a;

    public static int fontProviderFetchTimeout = 0x7f04029b;

    public static int fontProviderPackage = 0x7f04029c;

    public static int fontProviderQuery = 0x7f04029d;

    public static int fontStyle = 0x7f04029f;

    public static int fontVariationSettings = 0x7f0402a0;

    public static int fontWeight = 0x7f0402a1;

    public static int ttcIndex = 0x7f040671;
  }

  public static final class color {
    private color() {}

    public static int notification_action_color_filter = 0x7f06038f;

    public static int notification_icon_bg_color = 0x7f060390;

    public static int ripple_material_light = 0x7f06039f;

    public static int secondary_text_default_material_light = 0x7f0603a2;
  }

  public static final class dimen {
    private dimen() {}

    public static int compat_button_inset_horizontal_material = 0x7f07008f;

    public static int compat_button_inset_vertical_material = 0x7f070090;

    public static int compat_button_padding_horizontal_material = 0x7f070091;

    public static int compat_button_padding_vertical_material = 0x7f070092;

    public static int compat_control_corner_material = 0x7f070093;

    public static int compat_notification_large_icon_max_height = 0x7f070094;

    public static int compat_notification_large_icon_max_width = 0x7f070095;

    public static int notification_action_icon_size = 0x7f07046d;

    public static int notification_action_text_size = 0x7f07046e;

    public static int notification_big_circle_margin = 0x7f07046f;

    public static int notification_content_margin_start = 0x7f070470;

    public static int notification_large_icon_height = 0x7f070471;

    public static int notification_large_icon_width = 0x7f070472;

    public static int notification_main_column_padding_top = 0x7f070473;

    public static int notification_media_narrow_margin = 0x7f070474;

    public static int notification_right_icon_size = 0x7f070475;

    public static int notification_right_side_padding_top = 0x7f070476;

    public static int notification_small_icon_background_padding = 0x7f070477;

    public static int notification_small_icon_size_as_large = 0x7f070478;

    public static int notification_subtext_size = 0x7f070479;

    public static int notification_top_pad = 0x7f07047a;

    public static int notification_top_pad_large_text = 0x7f07047b;
  }

  public static final class drawable {
    private drawable() {}

    public static int notification_action_background = 0x7f0803c1;

    public static int notification_bg = 0x7f0803c2;

    public static int notification_bg_low = 0x7f0803c3;

    public static int notification_bg_low_normal = 0x7f0803c4;

    public static int notification_bg_low_pressed = 0x7f0803c5;

    public static int notification_bg_normal = 0x7f0803c6;

    public static int notification_bg_normal_pressed = 0x7f0803c7;

    public static int notification_icon_background = 0x7f0803c8;

    public static int notification_template_icon_bg = 0x7f0803ca;

    public static int notification_template_icon_low_bg = 0x7f0803cb;

    public static int notification_tile_bg = 0x7f0803cc;

    public static int notify_panel_notification_icon_bg = 0x7f0803cd;
  }

  public static final class id {
    private id() {}

    public static int action_container = 0x7f0b0042;

    public static int action_divider = 0x7f0b0044;

    public static int action_image = 0x7f0b0048;

    public static int action_text = 0x7f0b0051;

    public static int actions = 0x7f0b0052;

    public static int async = 0x7f0b0081;

    public static int blocking = 0x7f0b00a2;

    public static int chronometer = 0x7f0b00e9;

    public static int forever = 0x7f0b01cb;

    public static int icon = 0x7f0b020a;

    public static int icon_group = 0x7f0b020c;

    public static int info = 0x7f0b0219;

    public static int italic = 0x7f0b0225;

    public static int line1 = 0x7f0b0256;

    public static int line3 = 0x7f0b0257;

    public static int normal = 0x7f0b0311;

    public static int notification_background = 0x7f0b0314;

    public static int notification_main_column = 0x7f0b0315;

    public static int notification_main_column_container = 0x7f0b0316;

    public static int right_icon = 0x7f0b0375;

    public static int right_side = 0x7f0b0376;

    public static int tag_transition_group = 0x7f0b0400;

    public static int tag_unhandled_key_event_manager = 0x7f0b0401;

    public static int tag_unhandled_key_listeners = 0x7f0b0402;

    public static int text = 0x7f0b0406;

    public static int text2 = 0x7f0b0407;

    public static int time = 0x7f0b041e;

    public static int title = 0x7f0b0420;
  }

  public static final class integer {
    private integer() {}

    public static int status_bar_notification_info_maxnum = 0x7f0c0071;
  }

  public static final class layout {
    private layout() {}

    public static int notification_action = 0x7f0e00f9;

    public static int notification_action_tombstone = 0x7f0e00fa;

    public static int notification_template_custom_big = 0x7f0e0101;

    public static int notification_template_icon_group = 0x7f0e0102;

    public static int notification_template_part_chronometer = 0x7f0e0106;

    public static int notification_template_part_time = 0x7f0e0107;
  }

  public static final class string {
    private string() {}

    public static int status_bar_notification_info_overflow = 0x7f150208;
  }

  public static final class style {
    private style() {}

    public static int TextAppearance_Compat_Notification = 0x7f160236;

    public static int TextAppearance_Compat_Notification_Info = 0x7f160237;

    public static int TextAppearance_Compat_Notification_Line2 = 0x7f160239;

    public static int TextAppearance_Compat_Notification_Time = 0x7f16023c;

    public static int TextAppearance_Compat_Notification_Title = 0x7f16023e;

    public static int Widget_Compat_NotificationActionContainer = 0x7f1603e6;

    public static int Widget_Compat_NotificationActionText = 0x7f1603e7;
  }

  public static final class styleable {
    private styleable() {}

    public static int ColorStateListItem_alpha = 0x00000003;

    public static int ColorStateListItem_android_alpha = 0x00000001;

    public static int ColorStateListItem_android_color = 0x00000000;

    public static int ColorStateListItem_android_lStar = 0x00000002;

    public static int ColorStateListItem_lStar = 0x00000004;

    public static int FontFamilyFont_android_font = 0x00000000;

    public static int FontFamilyFont_android_fontStyle = 0x00000002;

    public static int FontFamilyFont_android_fontVariationSettings = 0x00000004;

    public static int FontFamilyFont_android_fontWeight = 0x00000001;

    public static int FontFamilyFont_android_ttcIndex = 0x00000003;

    public static int FontFamilyFont_font = 0x00000005;

    public static int FontFamilyFont_fontStyle = 0x00000006;

    public static int FontFamilyFont_fontVariationSettings = 0x00000007;

    public static int FontFamilyFont_fontWeight = 0x00000008;

    public static int FontFamilyFont_ttcIndex = 0x00000009;

    public static int FontFamily_fontProviderAuthority = 0x00000000;

    public static int FontFamily_fontProviderCerts = 0x00000001;

    public static int FontFamily_fontProviderFallbackQuery = 0x00000002;

    public static int FontFamily_fontProviderFetchStrategy = 0x00000003;

    public static int FontFamily_fontProviderFetchTimeout = 0x00000004;

    public static int FontFamily_fontProviderPackage = 0x00000005;

    public static int FontFamily_fontProviderQuery = 0x00000006;

    public static int FontFamily_fontProviderSystemFontFamily = 0x00000007;

    public static int GradientColorItem_android_color = 0x00000000;

    public static int GradientColorItem_android_offset = 0x00000001;

    public static int GradientColor_android_centerColor = 0x00000007;

    public static int GradientColor_android_centerX = 0x00000003;

    public static int GradientColor_android_centerY = 0x00000004;

    public static int GradientColor_android_endColor = 0x00000001;

    public static int GradientColor_android_endX = 0x0000000a;

    public static int GradientColor_android_endY = 0x0000000b;

    public static int GradientColor_android_gradientRadius = 0x00000005;

    public static int GradientColor_android_startColor = 0x00000000;

    public static int GradientColor_android_startX = 0x00000008;

    public static int GradientColor_android_startY = 0x00000009;

    public static int GradientColor_android_tileMode = 0x00000006;

    public static int GradientColor_android_type = 0x00000002;

    public static int[] ColorStateListItem = {
      0x010101a5, 0x0101031f, 0x01010647, 0x7f04003b, 0x7f04035b
    };

    public static int[] FontFamily = {
      0x7f040297, 0x7f040298, 0x7f040299, 0x7f04029a, 0x7f04029b,
      0x7f04029c, 0x7f04029d, 0x7f04029e
    };

    public static int[] FontFamilyFont = {
      0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f040295, 0x7f04029f,
      0x7f0402a0, 0x7f0402a1, 0x7f040671
    };

    public static int[] GradientColor = {
      0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3, 0x010101a4, 0x01010201,
      0x0101020b, 0x01010510, 0x01010511, 0x01010512, 0x01010513
    };

    public static int[] GradientColorItem = {0x010101a5, 0x01010514};
  }
}
