package com.garmelin.game.andr;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int fade_in = 2130771996;
        public static int fade_out = 2130771997;
        public static int pulse = 2130772012;

        private anim() {
        }
    }

    public static final class color {
        public static int black = 2131034145;
        public static int purple_200 = 2131034854;
        public static int purple_500 = 2131034855;
        public static int purple_700 = 2131034856;
        public static int teal_200 = 2131034869;
        public static int teal_700 = 2131034870;
        public static int white = 2131034873;

        private color() {
        }
    }

    public static final class drawable {
        public static int bg = 2131165306;
        public static int finger = 2131165339;
        public static int home = 2131165342;
        public static int ic_launcher_background = 2131165347;
        public static int ic_launcher_foreground = 2131165348;
        public static int loading2 = 2131165357;
        public static int seet = 2131165429;
        public static int start = 2131165430;
        public static int street = 2131165431;

        private drawable() {
        }
    }

    public static final class font {
        public static int poppins = 2131230720;

        private font() {
        }
    }

    public static final class id {
        public static int finger = 2131296450;
        public static int lay = 2131296495;
        public static int loading = 2131296506;
        public static int name = 2131296567;
        public static int privacy = 2131296607;
        public static int start = 2131296684;
        public static int terms = 2131296709;
        public static int textView = 2131296717;
        public static int view = 2131296749;
        public static int walk = 2131296758;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_home = 2131492892;
        public static int activity_loading = 2131492893;
        public static int activity_main = 2131492894;
        public static int activity_splash = 2131492895;
        public static int activity_street = 2131492896;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_foreground = 2131623937;
        public static int ic_launcher_round = 2131623938;

        private mipmap() {
        }
    }

    public static final class string {
        public static int allow = 2131755035;
        public static int app_name = 2131755037;
        public static int appmetrica_id = 2131755039;
        public static int loading = 2131755080;
        public static int policy = 2131755185;
        public static int privacy = 2131755186;
        public static int term = 2131755194;
        public static int terms = 2131755195;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_Agent17 = 2131821058;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;

        private xml() {
        }
    }
}
