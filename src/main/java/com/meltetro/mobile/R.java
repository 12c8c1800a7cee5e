package com.meltetro.mobile;

public final class R {
    private R() {}

    public static final class id {
        // Tags used for view operations
        public static int tag_callback_id = 0x7f0901d6;
        public static int tag_long_press_cb = 0x7f0901d8;
        public static int tag_node_id = 0x7f0901d9;

        private id() {}
    }

    public static final class drawable {
        public static int ic_launcher_background = 0x7f070091;
        public static int ic_launcher_foreground = 0x7f070092;

        private drawable() {}
    }

    public static final class font {
        public static int material_icons = 0x7f080000;

        private font() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0e0000;
        public static int ic_launcher_foreground = 0x7f0e0001;
        public static int ic_launcher_round = 0x7f0e0002;

        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 0x7f10001e;

        private string() {}
    }

    public static final class color {
        public static int purple_200 = 0x7f0502fc;
        public static int purple_500 = 0x7f0502fd;
        public static int teal_200 = 0x7f05030b;
        public static int purple_700 = 0x7f0502fe;
        public static int teal_700 = 0x7f05030c;
        public static int black = 0x7f050021;
        public static int white = 0x7f050311;

        private color() {}
    }

    public static final class style {
        public static int Theme_AndroidPHP = 0x7f11020f;

        private style() {}
    }

    public static final class xml {
        public static int network_security_config = 0x7f130004;
        public static int file_paths = 0x7f130002;
        public static int backup_rules = 0x7f130000;
        public static int data_extraction_rules = 0x7f130001;

        private xml() {}
    }
}
