package com.brisavio.store;

public final class R {
    private R() {}

    public static final class color {
        private color() {}
        public static int white = 2130903072;
        public static int bg = 2130903042;
        public static int card = 2130903047;
        public static int line = 2130903064;
        public static int navy = 2130903066;
        public static int navy_dark = 2130903068;
        public static int navy2 = 2130903067;
        public static int gold = 2130903059;
        public static int gold_dark = 2130903060;
        public static int gold_light = 2130903061;
        public static int ink = 2130903063;
        public static int muted = 2130903065;
        public static int red = 2130903071;
        public static int green = 2130903062;
    }
    public static final class string {
        private string() {}
        public static int app_name = 2131361793;
    }

    public static final class drawable {
        private drawable() {}
        public static int logo_mark = 2131034159;
        public static int ic_home = 2131034150;
        public static int ic_grid = 2131034148;
        public static int ic_cart = 2131034146;
        public static int ic_orders = 2131034152;
        public static int ic_account = 2131034144;
        public static int ic_store = 2131034156;
        public static int ic_search = 2131034154;
        public static int ic_heart = 2131034149;
        public static int ic_back = 2131034145;
        public static int ic_trash = 2131034157;
        public static int ic_refresh = 2131034153;
        public static int ic_truck = 2131034158;
        public static int ic_share = 2131034155;
        public static int ic_chat = 2131034147;
        public static int bg_card = 2131034116;
        public static int bg_search = 2131034122;
        public static int bg_pill_gold = 2131034119;
        public static int bg_pill_navy = 2131034120;
        public static int bg_pill_soft = 2131034121;
        public static int bg_header = 2131034117;
        public static int bg_img = 2131034118;
        public static int bg_ad_slot = 2131034115;
        public static int splash_bg = 2131034174;
        public static int ic_launcher_fg = 2131034151;
    }

    public static final class id {
        private id() {}
        public static int content = 2131099719;
        public static int bar = 2131099696;
        public static int nav_home = 2131099761;
        public static int nav_cats = 2131099760;
        public static int nav_cart = 2131099759;
        public static int nav_orders = 2131099763;
        public static int nav_me = 2131099762;
        public static int ic_home = 2131099731;
        public static int ic_cats = 2131099730;
        public static int ic_cart = 2131099729;
        public static int ic_orders = 2131099733;
        public static int ic_me = 2131099732;
        public static int tx_home = 2131099827;
        public static int tx_cats = 2131099826;
        public static int tx_cart = 2131099825;
        public static int tx_orders = 2131099829;
        public static int tx_me = 2131099828;
        public static int dot = 2131099725;
        public static int btn_back = 2131099704;
        public static int btn_search = 2131099709;
        public static int btn_chat = 2131099705;
        public static int btn_share = 2131099710;
        public static int btn_store = 2131099711;
        public static int btn_fav = 2131099708;
        public static int btn_add = 2131099703;
        public static int btn_checkout = 2131099706;
        public static int btn_confirm = 2131099707;
        public static int title = 2131099823;
        public static int sub = 2131099802;
        public static int input = 2131099744;
        public static int send = 2131099796;
        public static int q = 2131099779;
        public static int act = 2131099682;
        public static int sort_new = 2131099799;
        public static int sort_cheap = 2131099797;
        public static int sort_exp = 2131099798;
        public static int offline = 2131099770;
        public static int favs_count = 2131099726;
        public static int status = 2131099801;
        public static int progress = 2131099778;
        public static int ad_slot = 2131099690;
        public static int ad_holder = 2131099688;
        public static int ad_placeholder = 2131099689;
        public static int list_home = 2131099755;
        public static int cat = 2131099716;
        public static int name = 2131099758;
        public static int price = 2131099777;
        public static int old = 2131099774;
        public static int off = 2131099769;
        public static int badge = 2131099695;
        public static int img = 2131099737;
        public static int count = 2131099720;
        public static int qty_minus = 2131099781;
        public static int qty = 2131099780;
        public static int qty_plus = 2131099782;
        public static int minus = 2131099757;
        public static int plus = 2131099776;
        public static int remove = 2131099783;
        public static int list = 2131099752;
        public static int list_cart = 2131099753;
        public static int cart_empty = 2131099712;
        public static int cart_summary = 2131099714;
        public static int t_items = 2131099804;
        public static int t_ship = 2131099805;
        public static int t_total = 2131099806;
        public static int list_cats = 2131099754;
        public static int items = 2131099747;
        public static int list_orders = 2131099756;
        public static int orders_empty = 2131099775;
        public static int code = 2131099718;
        public static int total = 2131099824;
        public static int in_name = 2131099740;
        public static int in_phone = 2131099742;
        public static int in_gov = 2131099739;
        public static int in_addr = 2131099738;
        public static int in_notes = 2131099741;
        public static int cart_total = 2131099715;
        public static int cart_saving = 2131099713;
        public static int acc_sub = 2131099648;
        public static int sw_notify = 2131099803;
        public static int row_favs = 2131099790;
        public static int row_track = 2131099795;
        public static int row_contact = 2131099789;
        public static int row_chat = 2131099788;
        public static int row_share = 2131099793;
        public static int row_marketers = 2131099791;
        public static int row_about = 2131099787;
        public static int row_terms = 2131099794;
        public static int row_privacy = 2131099792;
        public static int instock = 2131099745;
        public static int desc = 2131099723;
        public static int fees = 2131099727;
        public static int delivery = 2131099722;
        public static int returns = 2131099784;
        public static int web = 2131099831;
    }
    public static final class layout {
        private layout() {}
        public static int activity_main = 2131230723;
        public static int tab_home = 2131230744;
        public static int tab_cats = 2131230743;
        public static int tab_cart = 2131230742;
        public static int tab_orders = 2131230745;
        public static int tab_account = 2131230741;
        public static int activity_catalog = 2131230720;
        public static int activity_product = 2131230724;
        public static int activity_checkout = 2131230722;
        public static int activity_web = 2131230725;
        public static int activity_chat = 2131230721;
        public static int row_product = 2131230740;
        public static int row_cart = 2131230737;
        public static int row_order = 2131230739;
        public static int row_cat = 2131230738;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 2131296256;
    }

    public static final class style {
        private style() {}
        public static int SplashTheme = 2131427330;
        public static int AppTheme = 2131427328;
        public static int Card = 2131427329;
    }

    public static final class xml {
        private xml() {}
        public static int network_security_config = 2131558402;
    }
}
