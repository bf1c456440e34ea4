package com.zalriria.tvtangram;

public final class R {

    /**
     * Attribute style parameters for custom views. Constants map to the position of the attribute in
     * the array itself.
     */
    public static final class styleable {

        /** Attributes that can be used with a FontFamily. */
        public static final int[] FontFamily = new int[]{
            2130772256, 2130772257, 2130772258, 2130772259, 
            2130772260, 2130772261
        };

        /** Attributes that can be used with a FontFamilyFont. */
        public static final int[] FontFamilyFont = new int[]{
            2130772262, 2130772263, 2130772264
        };

        /**
         * This symbol is the offset where the {@link
         * com.zalriria.tvtangram.R.attr#font} attribute's value can be found in the {@link #FontFamilyFont} array.
         */
        public static final int FontFamilyFont_font = 1;

        /**
         * This symbol is the offset where the {@link
         * com.zalriria.tvtangram.R.attr#fontStyle} attribute's value can be found in the {@link #FontFamilyFont} array.
         */
        public static final int FontFamilyFont_fontStyle = 0;

        /**
         * This symbol is the offset where the {@link
         * com.zalriria.tvtangram.R.attr#fontWeight} attribute's value can be found in the {@link #FontFamilyFont}
         * array.
         */
        public static final int FontFamilyFont_fontWeight = 2;

        /**
         * This symbol is the offset where the {@link
         * com.zalriria.tvtangram.R.attr#fontProviderAuthority} attribute's value can be found in the {@link
         * #FontFamily} array.
         */
        public static final int FontFamily_fontProviderAuthority = 0;

        /**
         * This symbol is the offset where the {@link
         * com.zalriria.tvtangram.R.attr#fontProviderCerts} attribute's value can be found in the {@link #FontFamily}
         * array.
         */
        public static final int FontFamily_fontProviderCerts = 3;

        /**
         * This symbol is the offset where the {@link
         * com.zalriria.tvtangram.R.attr#fontProviderFetchStrategy} attribute's value can be found in the {@link
         * #FontFamily} array.
         */
        public static final int FontFamily_fontProviderFetchStrategy = 4;

        /**
         * This symbol is the offset where the {@link
         * com.zalriria.tvtangram.R.attr#fontProviderFetchTimeout} attribute's value can be found in the {@link
         * #FontFamily} array.
         */
        public static final int FontFamily_fontProviderFetchTimeout = 5;

        /**
         * This symbol is the offset where the {@link
         * com.zalriria.tvtangram.R.attr#fontProviderPackage} attribute's value can be found in the {@link #FontFamily}
         * array.
         */
        public static final int FontFamily_fontProviderPackage = 1;

        /**
         * This symbol is the offset where the {@link
         * com.zalriria.tvtangram.R.attr#fontProviderQuery} attribute's value can be found in the {@link #FontFamily}
         * array.
         */
        public static final int FontFamily_fontProviderQuery = 2;

        /** Attributes that can be used with a RecyclerView. */
        public static final int[] RecyclerView = new int[]{
            16842948, 16842993, 2130772302, 2130772303, 
            2130772304, 2130772305, 2130772306, 2130772307, 
            2130772308, 2130772309, 2130772310
        };

        /**
         * This symbol is the offset where the {@link android.R.attr#descendantFocusability}
         * attribute's value can be found in the {@link #RecyclerView} array.
         */
        public static final int RecyclerView_android_descendantFocusability = 1;

        /**
         * This symbol is the offset where the {@link android.R.attr#orientation}
         * attribute's value can be found in the {@link #RecyclerView} array.
         */
        public static final int RecyclerView_android_orientation = 0;

        /**
         * This symbol is the offset where the {@link
         * com.zalriria.tvtangram.R.attr#fastScrollEnabled} attribute's value can be found in the {@link
         * #RecyclerView} array.
         */
        public static final int RecyclerView_fastScrollEnabled = 6;

        /**
         * This symbol is the offset where the {@link
         * com.zalriria.tvtangram.R.attr#fastScrollHorizontalThumbDrawable} attribute's value can be found in
         * the {@link #RecyclerView} array.
         */
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 9;

        /**
         * This symbol is the offset where the {@link
         * com.zalriria.tvtangram.R.attr#fastScrollHorizontalTrackDrawable} attribute's value can be found in
         * the {@link #RecyclerView} array.
         */
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 10;

        /**
         * This symbol is the offset where the {@link
         * com.zalriria.tvtangram.R.attr#fastScrollVerticalThumbDrawable} attribute's value can be found in the
         * {@link #RecyclerView} array.
         */
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 7;

        /**
         * This symbol is the offset where the {@link
         * com.zalriria.tvtangram.R.attr#fastScrollVerticalTrackDrawable} attribute's value can be found in the
         * {@link #RecyclerView} array.
         */
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 8;

        /**
         * This symbol is the offset where the {@link
         * com.zalriria.tvtangram.R.attr#layoutManager} attribute's value can be found in the {@link #RecyclerView}
         * array.
         */
        public static final int RecyclerView_layoutManager = 2;

        /**
         * This symbol is the offset where the {@link
         * com.zalriria.tvtangram.R.attr#reverseLayout} attribute's value can be found in the {@link #RecyclerView}
         * array.
         */
        public static final int RecyclerView_reverseLayout = 4;

        /**
         * This symbol is the offset where the {@link
         * com.zalriria.tvtangram.R.attr#spanCount} attribute's value can be found in the {@link #RecyclerView}
         * array.
         */
        public static final int RecyclerView_spanCount = 3;

        /**
         * This symbol is the offset where the {@link
         * com.zalriria.tvtangram.R.attr#stackFromEnd} attribute's value can be found in the {@link #RecyclerView}
         * array.
         */
        public static final int RecyclerView_stackFromEnd = 5;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131361933;

        public static final int TextAppearance_Compat_Notification_Info = 2131361934;

        public static final int TextAppearance_Compat_Notification_Line2 = 2131362090;

        public static final int TextAppearance_Compat_Notification_Time = 2131361937;

        public static final int TextAppearance_Compat_Notification_Title = 2131361939;

        public static final int Widget_Compat_NotificationActionContainer = 2131361941;

        public static final int Widget_Compat_NotificationActionText = 2131361942;
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131296276;
    }

    public static final class layout {
        public static final int notification_action = 2130968896;

        public static final int notification_action_tombstone = 2130968897;

        public static final int notification_template_custom_big = 2130968904;

        public static final int notification_template_icon_group = 2130968905;

        public static final int notification_template_part_chronometer = 2130968909;

        public static final int notification_template_part_time = 2130968910;

        public static final int tvtangram_linearscrollview = 654508033;

        public static final int tvtangram_linearscrollview_parent = 654508034;
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131689477;
    }

    public static final class id {
        public static final int action_container = 2131625504;

        public static final int action_divider = 2131625511;

        public static final int action_image = 2131625505;

        public static final int action_text = 2131625506;

        public static final int actions = 2131625520;

        public static final int async = 2131624053;

        public static final int blocking = 2131624054;

        public static final int chronometer = 2131625516;

        public static final int forever = 2131624055;

        public static final int icon = 2131624109;

        public static final int icon_group = 2131625521;

        public static final int info = 2131625517;

        public static final int italic = 2131624056;

        public static final int item_touch_helper_previous_elevation = 2131623954;

        public static final int line1 = 2131623955;

        public static final int line3 = 2131623956;

        public static final int normal = 2131624035;

        public static final int notification_background = 2131625519;

        public static final int notification_main_column = 2131625513;

        public static final int notification_main_column_container = 2131625512;

        public static final int right_icon = 2131625518;

        public static final int right_side = 2131625514;

        public static final int tangram_linearscrollview_container = 654573578;

        public static final int tangram_linearscrollview_indicator = 654573580;

        public static final int tangram_linearscrollview_indicator_container = 654573579;

        public static final int text = 2131623964;

        public static final int text2 = 2131623965;

        public static final int time = 2131625515;

        public static final int title = 2131623966;

        public static final int tvtangram_garvotra_tag_layout_helper_bg = 654573568;

        public static final int tvtangram_garvotra_tangram_banner_footer_id = 654573569;

        public static final int tvtangram_garvotra_tangram_banner_header_id = 654573570;

        public static final int tvtangram_garvotra_tangram_banner_id = 654573571;

        public static final int tvtangram_garvotra_tangram_banner_indicator_pos = 654573572;

        public static final int tvtangram_garvotra_tangram_linear_scroll_pos = 654573573;

        public static final int tvtangram_garvotra_tangram_view_container_id = 654573574;

        public static final int tvtangram_garvotra_tangram_view_holder_tag = 654573575;

        public static final int tvtangram_garvotra_tk_banner = 654573576;
    }

    public static final class drawable {
        public static final int notification_action_background = 2130838375;

        public static final int notification_bg = 2130838376;

        public static final int notification_bg_low = 2130838377;

        public static final int notification_bg_low_normal = 2130838378;

        public static final int notification_bg_low_pressed = 2130838379;

        public static final int notification_bg_normal = 2130838380;

        public static final int notification_bg_normal_pressed = 2130838381;

        public static final int notification_icon_background = 2130838382;

        public static final int notification_template_icon_bg = 2130839211;

        public static final int notification_template_icon_low_bg = 2130839212;

        public static final int notification_tile_bg = 2130838383;

        public static final int notify_panel_notification_icon_bg = 2130838385;

        public static final int tvtangram_linearscrollview_indicator = 654442496;

        public static final int tvtangram_linearscrollview_indicator_bg = 654442497;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131233778;

        public static final int compat_button_inset_vertical_material = 2131233779;

        public static final int compat_button_padding_horizontal_material = 2131233780;

        public static final int compat_button_padding_vertical_material = 2131233781;

        public static final int compat_control_corner_material = 2131233782;

        public static final int fastscroll_default_thickness = 2131233789;

        public static final int fastscroll_margin = 2131233790;

        public static final int fastscroll_minimum_range = 2131233791;

        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131233809;

        public static final int item_touch_helper_swipe_escape_max_velocity = 2131233810;

        public static final int item_touch_helper_swipe_escape_velocity = 2131233811;

        public static final int notification_action_icon_size = 2131233831;

        public static final int notification_action_text_size = 2131233832;

        public static final int notification_big_circle_margin = 2131233833;

        public static final int notification_content_margin_start = 2131233627;

        public static final int notification_large_icon_height = 2131233834;

        public static final int notification_large_icon_width = 2131233835;

        public static final int notification_main_column_padding_top = 2131233628;

        public static final int notification_media_narrow_margin = 2131233629;

        public static final int notification_right_icon_size = 2131233836;

        public static final int notification_right_side_padding_top = 2131233625;

        public static final int notification_small_icon_background_padding = 2131233837;

        public static final int notification_small_icon_size_as_large = 2131233838;

        public static final int notification_subtext_size = 2131233839;

        public static final int notification_top_pad = 2131233840;

        public static final int notification_top_pad_large_text = 2131233841;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131492864;

        public static final int notification_icon_bg_color = 2131493161;

        public static final int ripple_material_light = 2131493175;

        public static final int secondary_text_default_material_light = 2131493178;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131427328;
    }

    public static final class attr {
        public static final int fastScrollEnabled = 2130772306;

        public static final int fastScrollHorizontalThumbDrawable = 2130772309;

        public static final int fastScrollHorizontalTrackDrawable = 2130772310;

        public static final int fastScrollVerticalThumbDrawable = 2130772307;

        public static final int fastScrollVerticalTrackDrawable = 2130772308;

        public static final int font = 2130772263;

        public static final int fontProviderAuthority = 2130772256;

        public static final int fontProviderCerts = 2130772259;

        public static final int fontProviderFetchStrategy = 2130772260;

        public static final int fontProviderFetchTimeout = 2130772261;

        public static final int fontProviderPackage = 2130772257;

        public static final int fontProviderQuery = 2130772258;

        public static final int fontStyle = 2130772262;

        public static final int fontWeight = 2130772264;

        public static final int layoutManager = 2130772302;

        public static final int reverseLayout = 2130772304;

        public static final int spanCount = 2130772303;

        public static final int stackFromEnd = 2130772305;
    }
}
