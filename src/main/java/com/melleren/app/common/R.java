package com.melleren.app.common;

public final class R {

	public static final class anim {
		public static final int loading = 0x7f040000;
		public static final int qlistview_loading = 0x7f040001;
		public static final int translate_left = 0x7f040004;
		public static final int translate_right = 0x7f040005;
	}

	public static final class attr {
		public static final int activeColor = 0x7f010005;
		public static final int activeType = 0x7f01000c;
		public static final int buttonBarButtonStyle = 0x7f010001;
		public static final int buttonBarStyle = 0x7f010000;
		public static final int centered = 0x7f010009;
		public static final int clipPadding = 0x7f01000e;
		public static final int customTypeface = 0x7f010017;
		public static final int fadeOut = 0x7f01000a;
		public static final int footerColor = 0x7f010015;
		public static final int footerLineHeight = 0x7f010014;
		public static final int footerTriangleHeight = 0x7f010016;
		public static final int inactiveColor = 0x7f010006;
		public static final int inactiveType = 0x7f01000b;
		public static final int radius = 0x7f010007;
		public static final int roundHeight = 0x7f010003;
		public static final int roundWidth = 0x7f010002;
		public static final int selectedBold = 0x7f010010;
		public static final int selectedColor = 0x7f01000f;
		public static final int selectedSize = 0x7f010011;
		public static final int sidebuffer = 0x7f010004;
		public static final int spacing = 0x7f010008;
		public static final int textColor = 0x7f010012;
		public static final int textSize = 0x7f010013;
		public static final int titlePadding = 0x7f01000d;
	}

	public static final class color {
		public static final int black = 0x7f070001;
		public static final int black_overlay = 0x7f070018;
		public static final int blue = 0x7f070007;
		public static final int bright_foreground_light = 0x7f070011;
		public static final int bright_foreground_light_disabled = 0x7f070013;
		public static final int bright_foreground_light_inverse = 0x7f070012;
		public static final int color_radio_button = 0x7f07002a;
		public static final int color_text_normal = 0x7f07001d;
		public static final int color_text_selected = 0x7f07001c;
		public static final int dim_foreground_light = 0x7f070014;
		public static final int dim_foreground_light_disabled = 0x7f070015;
		public static final int dim_foreground_light_inverse = 0x7f070016;
		public static final int dim_foreground_light_inverse_disabled = 0x7f070017;
		public static final int full_transparent = 0x7f07000f;
		public static final int gold = 0x7f070004;
		public static final int gray = 0x7f070002;
		public static final int grayslate = 0x7f07000d;
		public static final int graywhite = 0x7f07000c;
		public static final int green = 0x7f070006;
		public static final int half_transparent = 0x7f070010;
		public static final int lemonyellow = 0x7f07000b;
		public static final int light_gray = 0x7f07001b;
		public static final int lightblue = 0x7f07000e;
		public static final int orange = 0x7f07000a;
		public static final int pink = 0x7f070009;
		public static final int purple = 0x7f070008;
		public static final int red = 0x7f070003;
		public static final int text_color_default = 0x7f070019;
		public static final int text_color_pressed = 0x7f07001a;
		public static final int white = 0x7f070000;
		public static final int yellow = 0x7f070005;
		public static final int zaker_griditem_default = 0x7f07001e;
		public static final int zaker_griditem_pressed = 0x7f07001f;
	}

	public static final class drawable {
		public static final int arrow_00 = 0x7f020002;
		public static final int arrow_11 = 0x7f020003;
		public static final int arrow_12 = 0x7f020004;
		public static final int arrow_13 = 0x7f020005;
		public static final int arrow_14 = 0x7f020006;
		public static final int arrow_16 = 0x7f020007;
		public static final int arrow_18 = 0x7f020008;
		public static final int arrow_19 = 0x7f020009;
		public static final int arrow_20 = 0x7f02000a;
		public static final int arrow_21 = 0x7f02000b;
		public static final int arrow_32 = 0x7f02000c;
		public static final int arrow_37 = 0x7f02000d;
		public static final int arrow_double = 0x7f02000e;
		public static final int arrow_right = 0x7f02000f;
		public static final int arrow_xx = 0x7f020010;
		public static final int b_0 = 0x7f020012;
		public static final int b_1 = 0x7f020013;
		public static final int b_10 = 0x7f020014;
		public static final int b_11 = 0x7f020015;
		public static final int b_12 = 0x7f020016;
		public static final int b_13 = 0x7f020017;
		public static final int b_14 = 0x7f020018;
		public static final int b_15 = 0x7f020019;
		public static final int b_16 = 0x7f02001a;
		public static final int b_17 = 0x7f02001b;
		public static final int b_18 = 0x7f02001c;
		public static final int b_19 = 0x7f02001d;
		public static final int b_2 = 0x7f02001e;
		public static final int b_20 = 0x7f02001f;
		public static final int b_21 = 0x7f020020;
		public static final int b_22 = 0x7f020021;
		public static final int b_23 = 0x7f020022;
		public static final int b_24 = 0x7f020023;
		public static final int b_25 = 0x7f020024;
		public static final int b_26 = 0x7f020025;
		public static final int b_27 = 0x7f020026;
		public static final int b_28 = 0x7f020027;
		public static final int b_29 = 0x7f020028;
		public static final int b_3 = 0x7f020029;
		public static final int b_30 = 0x7f02002a;
		public static final int b_31 = 0x7f02002b;
		public static final int b_4 = 0x7f02002c;
		public static final int b_5 = 0x7f02002d;
		public static final int b_6 = 0x7f02002e;
		public static final int b_7 = 0x7f02002f;
		public static final int b_8 = 0x7f020030;
		public static final int b_9 = 0x7f020031;
		public static final int content_loading = 0x7f020046;
		public static final int fling_gallery_selector = 0x7f02004a;
		public static final int ic_launcher = 0x7f020050;
		public static final int loading_0 = 0x7f020063;
		public static final int loading_1 = 0x7f020064;
		public static final int loading_2 = 0x7f020065;
		public static final int loading_3 = 0x7f020066;
		public static final int loading_4 = 0x7f020067;
		public static final int loading_5 = 0x7f020068;
		public static final int loading_6 = 0x7f020069;
		public static final int loading_7 = 0x7f02006a;
		public static final int loading_8 = 0x7f02006b;
		public static final int loading_9 = 0x7f02006c;
		public static final int maintab_itembg_selected = 0x7f020101;
		public static final int maintab_itembg_unselected = 0x7f020102;
		public static final int point = 0x7f020088;
		public static final int point_cur = 0x7f020089;
		public static final int point_gray = 0x7f02008a;
		public static final int point_nor = 0x7f02008b;
		public static final int qlistview_arrow = 0x7f02009b;
		public static final int qlistview_loading_0 = 0x7f02009c;
		public static final int qlistview_loading_1 = 0x7f02009d;
		public static final int qlistview_loading_2 = 0x7f02009e;
		public static final int qlistview_loading_3 = 0x7f02009f;
		public static final int qlistview_loading_4 = 0x7f0200a0;
		public static final int qlistview_loading_5 = 0x7f0200a1;
		public static final int qlistview_loading_6 = 0x7f0200a2;
		public static final int qlistview_loading_7 = 0x7f0200a3;
		public static final int qlistview_loading_8 = 0x7f0200a4;
		public static final int qlistview_loading_9 = 0x7f0200a5;
		public static final int qlistview_progressbar = 0x7f0200a6;
		public static final int right = 0x7f0200ae;
		public static final int right_hover = 0x7f0200b2;
		public static final int rightclick = 0x7f0200b4;
		public static final int round_corner = 0x7f0200b5;
		public static final int tabhost_item_indicator = 0x7f0200de;
		public static final int tabhost_itembg_blue = 0x7f0200df;
		public static final int tabhost_itembg_blue_selected = 0x7f020100;
		public static final int tabhost_itembg_blue_unselected = 0x7f0200ff;
		public static final int tabhost_itembg_gray = 0x7f0200e0;
		public static final int tabhost_itembg_gray_selected = 0x7f0200fe;
		public static final int tabhost_itembg_gray_unselected = 0x7f0200fd;
		public static final int transparent = 0x7f0200fc;
		public static final int xlistview_arrow = 0x7f0200f5;
		public static final int zaker_more = 0x7f0200f6;
		public static final int zaker_prompt = 0x7f0200f7;
		public static final int zakerindex_selector_griditem = 0x7f0200fa;
	}

	public static final class id {
		public static final int arrow_right = 0x7f09009b;
		public static final int content = 0x7f090004;
		public static final int detail_img = 0x7f09009c;
		public static final int detail_layout = 0x7f09009d;
		public static final int detail_title = 0x7f0900ce;
		public static final int detail_webview = 0x7f09009f;
		public static final int fill = 0x7f090002;
		public static final int gallery = 0x7f0900a0;
		public static final int gallery_images = 0x7f0900ac;
		public static final int gallery_position = 0x7f0900ae;
		public static final int gallery_text = 0x7f0900ad;
		public static final int img = 0x7f09009a;
		public static final int info_description = 0x7f0900a4;
		public static final int info_img = 0x7f0900a1;
		public static final int info_layout = 0x7f0900a2;
		public static final int info_time = 0x7f0900a5;
		public static final int info_title = 0x7f0900a3;
		public static final int iv_zaker_pagebg = 0x7f0900e3;
		public static final int iv_zakerindex_griditem_chooseimage = 0x7f0900d1;
		public static final int iv_zakerlist_imagepage_tc1 = 0x7f0900d3;
		public static final int ll_zaker_pageinfo = 0x7f0900e2;
		public static final int opendooranim_Layout_left = 0x7f0900ba;
		public static final int opendooranim_Layout_right = 0x7f0900bc;
		public static final int opendooranim_animLayout = 0x7f0900b9;
		public static final int opendooranim_btn_open = 0x7f0900bf;
		public static final int opendooranim_imageview_left = 0x7f0900bb;
		public static final int opendooranim_imageview_right = 0x7f0900bd;
		public static final int opendooranim_layout_start = 0x7f0900be;
		public static final int page_loading = 0x7f09007e;
		public static final int qlistview_footer_content = 0x7f090090;
		public static final int qlistview_footer_hint_textview = 0x7f090092;
		public static final int qlistview_footer_progressbar = 0x7f090091;
		public static final int qlistview_header_content = 0x7f090093;
		public static final int qlistview_header_text = 0x7f090094;
		public static final int qlistview_header_time = 0x7f090096;
		public static final int rl_zakerindex_griditem = 0x7f0900d0;
		public static final int side_img = 0x7f09009e;
		public static final int stroke = 0x7f090001;
		public static final int subTitle = 0x7f090000;
		public static final int tab_image = 0x7f0900c6;
		public static final int tab_title = 0x7f0900c7;
		public static final int tabhost = 0x7f090024;
		public static final int tabindicator = 0x7f0900c5;
		public static final int temperature = 0x7f0900cb;
		public static final int title = 0x7f090003;
		public static final int tv_zaker_pagenum = 0x7f0900e4;
		public static final int tv_zakerindex_griditem_choosetext = 0x7f0900d2;
		public static final int tv_zakerlist_imagepage_tc1 = 0x7f0900d4;
		public static final int tv_zakerlist_imagepage_tc2 = 0x7f0900d5;
		public static final int tv_zakerlist_imagepage_tc3 = 0x7f0900d6;
		public static final int tv_zakerlist_imagepage_tc4 = 0x7f0900d7;
		public static final int tv_zakerlist_imagepage_tc5 = 0x7f0900d8;
		public static final int tv_zakerlist_imagepage_tc6 = 0x7f0900d9;
		public static final int tv_zakerlist_pager = 0x7f0900db;
		public static final int tv_zakerlist_textpage_tc1 = 0x7f0900dc;
		public static final int tv_zakerlist_textpage_tc2 = 0x7f0900dd;
		public static final int tv_zakerlist_textpage_tc3 = 0x7f0900de;
		public static final int tv_zakerlist_textpage_tc4 = 0x7f0900df;
		public static final int tv_zakerlist_textpage_tc5 = 0x7f0900e0;
		public static final int tv_zakerlist_textpage_tc6 = 0x7f0900e1;
		public static final int vf_zakerlist_data = 0x7f0900da;
		public static final int weather = 0x7f0900ca;
		public static final int weather_city = 0x7f0900c8;
		public static final int weather_date = 0x7f0900c9;
		public static final int weather_end = 0x7f0900cd;
		public static final int weather_start = 0x7f0900cc;
		public static final int xlistview_footer_content = 0x7f0900e8;
		public static final int xlistview_footer_hint_textview = 0x7f0900ea;
		public static final int xlistview_footer_progressbar = 0x7f0900e9;
		public static final int xlistview_header_arrow = 0x7f090097;
		public static final int xlistview_header_content = 0x7f0900eb;
		public static final int xlistview_header_hint_textview = 0x7f090095;
		public static final int xlistview_header_progressbar = 0x7f090098;
		public static final int xlistview_header_text = 0x7f0900ec;
		public static final int xlistview_header_time = 0x7f0900ed;
		public static final int zakerindex_grid = 0x7f0900cf;
	}

	public static final class integer {
		public static final int cancel_progress_time = 0x7f080000;
	}

	public static final class layout {
		public static final int loading = 0x7f03001d;
		public static final int qlistview_footer = 0x7f030024;
		public static final int qlistview_header = 0x7f030025;
		public static final int view_channel_list_item = 0x7f030028;
		public static final int view_conent_detail = 0x7f030029;
		public static final int view_content_detail_with_images = 0x7f03002a;
		public static final int view_content_detail_with_images2 = 0x7f03002b;
		public static final int view_content_list_item = 0x7f03002c;
		public static final int view_imagegallery = 0x7f030031;
		public static final int view_imagegallery_item = 0x7f030032;
		public static final int view_imagegallery_netease = 0x7f030033;
		public static final int view_imagesshow = 0x7f030034;
		public static final int view_opendooranim_leftright = 0x7f03003a;
		public static final int view_opendooranim_open = 0x7f03003b;
		public static final int view_tabhost_bottom = 0x7f030041;
		public static final int view_tabhost_indicator_bottom = 0x7f030042;
		public static final int view_tabhost_indicator_top = 0x7f030043;
		public static final int view_tabhost_top = 0x7f030044;
		public static final int view_weather = 0x7f030045;
		public static final int view_zaker_conent_detail = 0x7f030046;
		public static final int view_zakerindex_grid = 0x7f030047;
		public static final int view_zakerindex_griditem = 0x7f030048;
		public static final int view_zakerlist_imagepage = 0x7f030049;
		public static final int view_zakerlist_main = 0x7f03004a;
		public static final int view_zakerlist_textpage = 0x7f03004b;
		public static final int view_zakerpager = 0x7f03004c;
		public static final int xlistview_footer = 0x7f03004e;
		public static final int xlistview_header = 0x7f03004f;
	}

	public static final class string {
		public static final int app_name = 0x7f0a0006;
		public static final int cached_folder = 0x7f0a0007;
		public static final int cached_time = 0x7f0a0008;
		public static final int channel_title_contact_us = 0x7f0a000e;
		public static final int company_name = 0x7f0a000a;
		public static final int emo_serviceurl = 0x7f0a000c;
		public static final int list_no_data = 0x7f0a000f;
		public static final int network_error = 0x7f0a000d;
		public static final int qlistview_footer_hint_normal = 0x7f0a0004;
		public static final int qlistview_footer_hint_ready = 0x7f0a0005;
		public static final int qlistview_header_hint_loading = 0x7f0a0002;
		public static final int qlistview_header_hint_normal = 0x7f0a0000;
		public static final int qlistview_header_hint_ready = 0x7f0a0001;
		public static final int qlistview_header_last_time = 0x7f0a0003;
		public static final int w2m_serviceurl = 0x7f0a000b;
		public static final int xlistview_footer_hint_normal = 0x7f0a0014;
		public static final int xlistview_footer_hint_ready = 0x7f0a0015;
		public static final int xlistview_header_hint_loading = 0x7f0a0012;
		public static final int xlistview_header_hint_normal = 0x7f0a0010;
		public static final int xlistview_header_hint_ready = 0x7f0a0011;
		public static final int xlistview_header_last_time = 0x7f0a0013;
		public static final int zakerlist_item_tip = 0x7f0a0016;
		public static final int appid = 0x7f0a0009;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f0b0000;
		public static final int AppTheme = 0x7f0b0001;
		/** Button bar container style 
		 */
		public static final int ButtonBar = 0x7f0b0003;
		/** Button bar button style 
		 */
		public static final int ButtonBarButton = 0x7f0b0004;
		/** Fullscreen Theme 
		 */
		public static final int FullscreenTheme = 0x7f0b0002;
		public static final int content_channel_large_text = 0x7f0b0005;
		public static final int content_page_large_text = 0x7f0b0006;
		public static final int content_page_small_text = 0x7f0b0007;
	}

	public static final class styleable {
		public static final int[] ButtonBarContainerTheme = { 0x7f010000,
				0x7f010001 };
		public static final int ButtonBarContainerTheme_buttonBarButtonStyle = 1;
		public static final int ButtonBarContainerTheme_buttonBarStyle = 0;
		/**
		 Attributes that can be used with a CircleFlowIndicator.
	       @see #CircleFlowIndicator_activeColor
	       @see #CircleFlowIndicator_activeType
	       @see #CircleFlowIndicator_centered
	       @see #CircleFlowIndicator_fadeOut
	       @see #CircleFlowIndicator_inactiveColor
	       @see #CircleFlowIndicator_inactiveType
	       @see #CircleFlowIndicator_radius
	       @see #CircleFlowIndicator_spacing
		 */
		public static final int[] CircleFlowIndicator = { 0x7f010005,
				0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a,
				0x7f01000b, 0x7f01000c };
		public static final int CircleFlowIndicator_activeColor = 0;
		public static final int CircleFlowIndicator_activeType = 7;
		public static final int CircleFlowIndicator_centered = 4;
		public static final int CircleFlowIndicator_fadeOut = 5;
		public static final int CircleFlowIndicator_inactiveColor = 1;
		public static final int CircleFlowIndicator_inactiveType = 6;
		public static final int CircleFlowIndicator_radius = 2;
		public static final int CircleFlowIndicator_spacing = 3;
		/**
		 Attributes that can be used with a RoundedImageView.
	       @see #RoundedImageView_roundHeight
	       @see #RoundedImageView_roundWidth
		 */
		public static final int[] RoundedImageView = { 0x7f010002, 0x7f010003 };
		public static final int RoundedImageView_roundHeight = 1;
		public static final int RoundedImageView_roundWidth = 0;
		/**
		 Attributes that can be used with a TitleFlowIndicator.
	       @see #TitleFlowIndicator_clipPadding
	       @see #TitleFlowIndicator_customTypeface
	       @see #TitleFlowIndicator_footerColor
	       @see #TitleFlowIndicator_footerLineHeight
	       @see #TitleFlowIndicator_footerTriangleHeight
	       @see #TitleFlowIndicator_selectedBold
	       @see #TitleFlowIndicator_selectedColor
	       @see #TitleFlowIndicator_selectedSize
	       @see #TitleFlowIndicator_textColor
	       @see #TitleFlowIndicator_textSize
	       @see #TitleFlowIndicator_titlePadding
		 */
		public static final int[] TitleFlowIndicator = { 0x7f01000d,
				0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012,
				0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017 };
		/**
		 Attributes that can be used with a ViewFlow.
	       @see #ViewFlow_sidebuffer
		 */
		public static final int[] ViewFlow = { 0x7f010004 };
		public static final int TitleFlowIndicator_clipPadding = 1;
		public static final int TitleFlowIndicator_customTypeface = 10;
		public static final int TitleFlowIndicator_footerColor = 8;
		public static final int TitleFlowIndicator_footerLineHeight = 7;
		public static final int TitleFlowIndicator_footerTriangleHeight = 9;
		public static final int TitleFlowIndicator_selectedBold = 3;
		public static final int TitleFlowIndicator_selectedColor = 2;
		public static final int TitleFlowIndicator_selectedSize = 4;
		public static final int TitleFlowIndicator_textColor = 5;
		public static final int TitleFlowIndicator_textSize = 6;
		public static final int TitleFlowIndicator_titlePadding = 0;
		public static final int ViewFlow_sidebuffer = 0;
	}

	public static final class xml {
		public static final int weathercity = 0x7f050000;
	}
}
