package com.ralvefen.rental;

public final class R {
    public static final class drawable {
        public static int bg_circle_button = 2131230809;
        public static int ic_launcher_background = 2131230872;
        public static int login_log = 2131230886;
    }

    public static final class color {
        public static int background_color = 2131099677;
        public static int black = 2131099682;
        public static int colorAccent = 2131099705;
        public static int colorPrimary = 2131099706;
        public static int colorPrimaryDark = 2131099707;
        public static int md_grey_700 = 2131099833;
        public static int navColor = 2131099885;
        public static int white = 2131099940;
    }

    /*
        布局文件的资源ID，对应的绑定类为 ViewOverlayBinding 和 ViewQrcodeBinding。
    */
    public static final class layout {
        public static int view_overlay = 2131493041;
        public static int view_qrcode = 2131493042;
    }

    /*
        res/xml 文件夹下各文件的资源ID
     */
    public static final class xml {
        public static int accessibility_config = 2131951616;
        public static int backup_rules = 2131951618;
        public static int data_extraction_rules = 2131951619;
        public static int network_security_config = 2131951625;
    }

    public static final class style {
        public static int NormalTheme = 2131820795;
    }

    public static final class mipmap {
        public static int close = 2131558403;
        public static int ic_launcher = 2131558406;
        public static int ic_launcher_foreground = 2131558407;
        public static int ic_launcher_round = 2131558408;
    }

    public static final class id {
        public static int btn_close = 2131296372;
        public static int btn_help = 2131296373;
        public static int btn_upload = 2131296375;
    }

    public static final class string {
        public static int app_name = 2131755087;
    }
}
