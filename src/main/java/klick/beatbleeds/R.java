package klick.beatbleeds;

/* AUTO-GENERATED FILE.  DO NOT MODIFY.
 *
 * This class was automatically generated from the
 * resource data it found. It should not be modified by hand.
 */
public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int custom_theme_background=0x7f050000;
    }
    public static final class drawable {
        public static final int ic_action_next_item=0x7f020000;
        public static final int ic_action_previous_item=0x7f020001;
        public static final int ic_action_remove=0x7f020002;
        public static final int icon=0x7f020003;
        public static final int screen=0x7f020004;
    }
    public static final class raw {
        public static final int bell=0x7f040000;
        public static final int cellphone=0x7f040001;
        public static final int crescendo=0x7f040002;
        public static final int doorbell=0x7f040003;
        public static final int freefall=0x7f040004;
        public static final int futuristic=0x7f040005;
        public static final int ring=0x7f040006;
        public static final int strum=0x7f040007;
        public static final int telephone=0x7f040008;
        public static final int xylophone=0x7f040009;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
    }
    public static final class style {
        public static final int CordovaDarkTheme=0x7f070000;
    }
    public static final class xml {
        public static final int config=0x7f030000;
    }
}
