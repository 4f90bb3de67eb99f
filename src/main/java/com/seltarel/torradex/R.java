package com.seltarel.torradex;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int market_widget_refresh_rotate = 0x7f010035;

        private anim() {
        }
    }

    public static final class array {
        public static int com_google_firebase_crashlytics_build_ids_arch = 0x7f030001;
        public static int com_google_firebase_crashlytics_build_ids_build_id = 0x7f030002;
        public static int com_google_firebase_crashlytics_build_ids_lib = 0x7f030003;

        private array() {
        }
    }

    public static final class color {
        public static int black = 0x7f060022;
        public static int deposit_live_inactive = 0x7f060041;
        public static int deposit_live_text_primary = 0x7f060042;
        public static int deposit_live_text_secondary = 0x7f060043;
        public static int live_activity_canceled = 0x7f06009d;
        public static int live_activity_rejected = 0x7f06009e;
        public static int market_live_blue = 0x7f060252;
        public static int market_live_negative = 0x7f060253;
        public static int market_live_positive = 0x7f060254;
        public static int market_live_primary_text = 0x7f060255;
        public static int market_live_secondary_text = 0x7f060256;
        public static int market_widget_preview_muted = 0x7f060257;
        public static int market_widget_preview_text = 0x7f060258;
        public static int notification_icon_color = 0x7f060336;
        public static int primary = 0x7f060339;
        public static int white = 0x7f0603cc;

        private color() {
        }
    }

    public static final class drawable {
        public static int deposit_live_line_active = 0x7f0800ad;
        public static int deposit_live_line_inactive = 0x7f0800ae;
        public static int deposit_live_logo = 0x7f0800af;
        public static int deposit_live_radio_off = 0x7f0800b0;
        public static int deposit_live_radio_on = 0x7f0800b1;
        public static int deposit_live_round_bee = 0x7f0800b2;
        public static int deposit_live_selected = 0x7f0800b3;
        public static int ic_launcher_background = 0x7f0800e5;
        public static int ic_launcher_foreground = 0x7f0800e6;
        public static int ic_notification = 0x7f0800ee;
        public static int ic_stat_live_update = 0x7f0800f3;
        public static int launch_background = 0x7f0800f5;
        public static int market_live_arrow_down_solid = 0x7f080101;
        public static int market_live_arrow_up_solid = 0x7f080102;
        public static int market_live_logo = 0x7f080103;
        public static int market_quote_widget_action_background = 0x7f080104;
        public static int market_quote_widget_background = 0x7f080105;
        public static int market_widget_badge_green = 0x7f080106;
        public static int market_widget_coin_placeholder = 0x7f080107;
        public static int market_widget_icon_reset = 0x7f080108;
        public static int market_widget_preview_chart = 0x7f080109;
        public static int market_widget_preview_coin = 0x7f08010a;
        public static int market_widget_preview_doge = 0x7f08010b;
        public static int market_widget_preview_eth = 0x7f08010c;
        public static int market_widget_preview_favorites_2x2 = 0x7f08010d;
        public static int market_widget_preview_favorites_4x2 = 0x7f08010e;
        public static int market_widget_preview_favorites_4x3 = 0x7f08010f;
        public static int market_widget_preview_hot_2x2 = 0x7f080110;
        public static int market_widget_preview_hot_4x2 = 0x7f080111;
        public static int market_widget_preview_hot_4x3 = 0x7f080112;
        public static int market_widget_preview_positions_2x2 = 0x7f080113;
        public static int market_widget_preview_positions_4x2 = 0x7f080114;
        public static int market_widget_preview_positions_4x3 = 0x7f080115;
        public static int market_widget_preview_sol = 0x7f080116;
        public static int market_widget_preview_xrp = 0x7f080117;
        public static int market_widget_round_bee = 0x7f080118;

        private drawable() {
        }
    }

    public static final class font {
        public static int market_widget_bold = 0x7f090000;
        public static int market_widget_medium = 0x7f090001;
        public static int market_widget_regular = 0x7f090002;

        private font() {
        }
    }

    public static final class id {
        public static int deposit_amount = 0x7f0a0106;
        public static int deposit_block_count = 0x7f0a0107;
        public static int deposit_block_group = 0x7f0a0108;
        public static int deposit_block_label = 0x7f0a0109;
        public static int deposit_compact_label = 0x7f0a010a;
        public static int deposit_compact_status = 0x7f0a010b;
        public static int deposit_progress_title = 0x7f0a010c;
        public static int deposit_stage_confirming = 0x7f0a010d;
        public static int deposit_stage_credited = 0x7f0a010e;
        public static int deposit_stage_first_icon = 0x7f0a010f;
        public static int deposit_stage_first_line = 0x7f0a0110;
        public static int deposit_stage_processing = 0x7f0a0111;
        public static int deposit_stage_second_icon = 0x7f0a0112;
        public static int deposit_stage_second_line = 0x7f0a0113;
        public static int deposit_stage_third_icon = 0x7f0a0114;
        public static int market_live_arrow = 0x7f0a0192;
        public static int market_live_card = 0x7f0a0193;
        public static int market_live_change_label = 0x7f0a0194;
        public static int market_live_name = 0x7f0a0195;
        public static int market_live_price = 0x7f0a0196;
        public static int market_live_quote = 0x7f0a0197;
        public static int market_live_quotes = 0x7f0a0198;
        public static int market_live_rate = 0x7f0a0199;
        public static int market_widget_action_gap = 0x7f0a019a;
        public static int market_widget_background = 0x7f0a019b;
        public static int market_widget_canvas = 0x7f0a019c;
        public static int market_widget_change = 0x7f0a019d;
        public static int market_widget_chart = 0x7f0a019e;
        public static int market_widget_coin = 0x7f0a019f;
        public static int market_widget_empty_action = 0x7f0a01a0;
        public static int market_widget_header = 0x7f0a01a1;
        public static int market_widget_host = 0x7f0a01a2;
        public static int market_widget_identity = 0x7f0a01a3;
        public static int market_widget_list_body = 0x7f0a01a4;
        public static int market_widget_logo = 0x7f0a01a5;
        public static int market_widget_pair = 0x7f0a01a6;
        public static int market_widget_pair_row = 0x7f0a01a7;
        public static int market_widget_positions_time = 0x7f0a01a8;
        public static int market_widget_price = 0x7f0a01a9;
        public static int market_widget_price_row = 0x7f0a01aa;
        public static int market_widget_refresh = 0x7f0a01ab;
        public static int market_widget_refresh_animation = 0x7f0a01ac;
        public static int market_widget_refresh_animation_host = 0x7f0a01ad;
        public static int market_widget_refresh_touch = 0x7f0a01ae;
        public static int market_widget_refresh_touch_host = 0x7f0a01af;
        public static int market_widget_root = 0x7f0a01b0;
        public static int market_widget_row_0 = 0x7f0a01b1;
        public static int market_widget_row_1 = 0x7f0a01b2;
        public static int market_widget_row_2 = 0x7f0a01b3;
        public static int market_widget_row_3 = 0x7f0a01b4;
        public static int market_widget_row_4 = 0x7f0a01b5;
        public static int market_widget_row_badge_background_0 = 0x7f0a01b6;
        public static int market_widget_row_badge_background_1 = 0x7f0a01b7;
        public static int market_widget_row_badge_background_2 = 0x7f0a01b8;
        public static int market_widget_row_badge_background_3 = 0x7f0a01b9;
        public static int market_widget_row_badge_background_4 = 0x7f0a01ba;
        public static int market_widget_row_change_0 = 0x7f0a01bb;
        public static int market_widget_row_change_1 = 0x7f0a01bc;
        public static int market_widget_row_change_2 = 0x7f0a01bd;
        public static int market_widget_row_change_3 = 0x7f0a01be;
        public static int market_widget_row_change_4 = 0x7f0a01bf;
        public static int market_widget_row_gap_0 = 0x7f0a01c0;
        public static int market_widget_row_gap_1 = 0x7f0a01c1;
        public static int market_widget_row_gap_2 = 0x7f0a01c2;
        public static int market_widget_row_gap_3 = 0x7f0a01c3;
        public static int market_widget_row_gap_4 = 0x7f0a01c4;
        public static int market_widget_row_icon_0 = 0x7f0a01c5;
        public static int market_widget_row_icon_1 = 0x7f0a01c6;
        public static int market_widget_row_icon_2 = 0x7f0a01c7;
        public static int market_widget_row_icon_3 = 0x7f0a01c8;
        public static int market_widget_row_icon_4 = 0x7f0a01c9;
        public static int market_widget_row_price_0 = 0x7f0a01ca;
        public static int market_widget_row_price_1 = 0x7f0a01cb;
        public static int market_widget_row_price_2 = 0x7f0a01cc;
        public static int market_widget_row_price_3 = 0x7f0a01cd;
        public static int market_widget_row_price_4 = 0x7f0a01ce;
        public static int market_widget_row_symbol_0 = 0x7f0a01cf;
        public static int market_widget_row_symbol_1 = 0x7f0a01d0;
        public static int market_widget_row_symbol_2 = 0x7f0a01d1;
        public static int market_widget_row_symbol_3 = 0x7f0a01d2;
        public static int market_widget_row_symbol_4 = 0x7f0a01d3;
        public static int market_widget_row_values_0 = 0x7f0a01d4;
        public static int market_widget_row_values_1 = 0x7f0a01d5;
        public static int market_widget_row_values_2 = 0x7f0a01d6;
        public static int market_widget_row_values_3 = 0x7f0a01d7;
        public static int market_widget_row_values_4 = 0x7f0a01d8;
        public static int market_widget_single_bottom = 0x7f0a01d9;
        public static int market_widget_single_middle = 0x7f0a01da;
        public static int market_widget_single_top = 0x7f0a01db;
        public static int market_widget_state_brand = 0x7f0a01dc;
        public static int market_widget_state_brand_gap = 0x7f0a01dd;
        public static int market_widget_state_time_below = 0x7f0a01de;
        public static int market_widget_state_time_gap = 0x7f0a01df;
        public static int market_widget_state_time_right = 0x7f0a01e0;
        public static int market_widget_status = 0x7f0a01e1;
        public static int market_widget_status_container = 0x7f0a01e2;
        public static int market_widget_symbol = 0x7f0a01e3;
        public static int market_widget_time = 0x7f0a01e4;
        public static int market_widget_title_time_gap = 0x7f0a01e5;
        public static int market_widget_values = 0x7f0a01e6;

        private id() {
        }
    }

    public static final class layout {
        public static int deposit_live_notification_compact = 0x7f0d0141;
        public static int deposit_live_notification_expanded = 0x7f0d0142;
        public static int market_live_notification_compact = 0x7f0d0289;
        public static int market_live_notification_expanded = 0x7f0d028a;
        public static int market_live_quote_compact = 0x7f0d028b;
        public static int market_live_quote_single = 0x7f0d028c;
        public static int market_live_quote_single_compact = 0x7f0d028d;
        public static int market_live_quote_tile = 0x7f0d028e;
        public static int market_quote_widget = 0x7f0d028f;
        public static int market_quote_widget_list = 0x7f0d0290;
        public static int market_quote_widget_state = 0x7f0d0291;
        public static int market_quote_widget_trend = 0x7f0d0292;
        public static int market_widget_preview_favorites_2x2 = 0x7f0d0293;
        public static int market_widget_preview_favorites_4x2 = 0x7f0d0294;
        public static int market_widget_preview_favorites_4x3 = 0x7f0d0295;
        public static int market_widget_preview_hot_2x2 = 0x7f0d0296;
        public static int market_widget_preview_hot_4x2 = 0x7f0d0297;
        public static int market_widget_preview_hot_4x3 = 0x7f0d0298;
        public static int market_widget_preview_positions_2x2 = 0x7f0d0299;
        public static int market_widget_preview_positions_4x2 = 0x7f0d029a;
        public static int market_widget_preview_positions_4x3 = 0x7f0d029b;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0f0000;
        public static int ic_launcher_round = 0x7f0f0001;

        private mipmap() {
        }
    }

    public static final class string {
        public static int asset_statements = 0x7f120020;
        public static int com_google_firebase_crashlytics_mapping_file_id = 0x7f120032;
        public static int common_net_error = 0x7f120042;
        public static int common_no_data = 0x7f120043;
        public static int common_refresh = 0x7f120045;
        public static int default_web_client_id = 0x7f12004c;
        public static int gcm_defaultSenderId = 0x7f120068;
        public static int google_api_key = 0x7f12006f;
        public static int google_app_id = 0x7f120070;
        public static int google_crash_reporting_api_key = 0x7f120071;
        public static int google_storage_bucket = 0x7f120072;
        public static int home_leaderboard_hot = 0x7f12007b;
        public static int home_novice_to_check = 0x7f12007c;
        public static int login_login = 0x7f12007f;
        public static int market_add_my_like = 0x7f120090;
        public static int market_widget_add_favorite = 0x7f120091;
        public static int market_widget_description = 0x7f120092;
        public static int market_widget_favorites_empty = 0x7f120093;
        public static int market_widget_favorites_login = 0x7f120094;
        public static int market_widget_favorites_title = 0x7f120095;
        public static int market_widget_hot_empty = 0x7f120096;
        public static int market_widget_hot_title = 0x7f120097;
        public static int market_widget_load_failure = 0x7f120098;
        public static int market_widget_positions_empty = 0x7f120099;
        public static int market_widget_positions_login = 0x7f12009a;
        public static int market_widget_positions_picker = 0x7f12009b;
        public static int market_widget_positions_title = 0x7f12009c;
        public static int project_id = 0x7f1200fe;

        private string() {
        }
    }

    public static final class style {
        public static int DepositLiveAmount = 0x7f130127;
        public static int DepositLiveAmountBase = 0x7f130128;
        public static int DepositLiveCompact = 0x7f130129;
        public static int DepositLiveCompactBase = 0x7f13012a;
        public static int DepositLiveLabel = 0x7f13012b;
        public static int DepositLiveLabelBase = 0x7f13012c;
        public static int DepositLiveStage = 0x7f13012d;
        public static int LaunchTheme = 0x7f13014d;
        public static int MarketLivePrice = 0x7f13014e;
        public static int MarketLiveRate = 0x7f13014f;
        public static int MarketLiveText = 0x7f130150;
        public static int MarketWidgetAction = 0x7f130151;
        public static int MarketWidgetChangeBadge = 0x7f130152;
        public static int MarketWidgetDate = 0x7f130153;
        public static int MarketWidgetListText = 0x7f130154;
        public static int MarketWidgetPrice = 0x7f130155;
        public static int MarketWidgetText = 0x7f130156;
        public static int NormalTheme = 0x7f13016b;

        private style() {
        }
    }

    public static final class xml {
        public static int market_widget_favorites_2x2 = 0x7f160006;
        public static int market_widget_favorites_4x2 = 0x7f160007;
        public static int market_widget_favorites_4x3 = 0x7f160008;
        public static int market_widget_hot_2x2 = 0x7f160009;
        public static int market_widget_hot_4x2 = 0x7f16000a;
        public static int market_widget_hot_4x3 = 0x7f16000b;
        public static int market_widget_positions_2x2 = 0x7f16000c;
        public static int market_widget_positions_4x2 = 0x7f16000d;
        public static int market_widget_positions_4x3 = 0x7f16000e;
        public static int network_security_config = 0x7f16000f;
        public static int provider_paths = 0x7f160010;

        private xml() {
        }
    }
}
