package androidx.fragment;

/**
 * The resource ids this library reads from its own R class at run time. aapt cannot read the
 * library's own resources, so they are written here, like androidx/recyclerview/R.java; the ids
 * are unique and clash with no id of the app.
 */
public final class R {

    public static final class animator {
        public static int fragment_close_enter = 2130838528;
        public static int fragment_close_exit = 2130838529;
        public static int fragment_fade_enter = 2130838530;
        public static int fragment_fade_exit = 2130838531;
        public static int fragment_open_enter = 2130838532;
        public static int fragment_open_exit = 2130838533;
        private animator() {}
    }

    public static final class id {
        public static int fragment_container_view_tag = 2131231813;
        public static int special_effects_controller_view_tag = 2131231814;
        public static int visible_removing_fragment_view_tag = 2131231815;
        private id() {}
    }

    public static final class styleable {
        public static int[] Fragment = {android.R.attr.name, android.R.attr.id, android.R.attr.tag};
        public static int Fragment_android_name = 0;
        public static int Fragment_android_id = 1;
        public static int Fragment_android_tag = 2;
        public static int[] FragmentContainerView = {android.R.attr.name, android.R.attr.tag};
        public static int FragmentContainerView_android_name = 0;
        public static int FragmentContainerView_android_tag = 1;
        private styleable() {}
    }

    private R() {}
}
