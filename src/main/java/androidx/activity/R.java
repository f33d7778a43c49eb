package androidx.activity;

/**
 * The resource ids this library reads from its own R class at run time. aapt cannot read the
 * library's own resources, so they are written here, like androidx/recyclerview/R.java; the ids
 * are unique and clash with no id of the app.
 */
public final class R {

    public static final class id {
        public static int report_drawn = 2131231744;
        public static int view_tree_on_back_pressed_dispatcher_owner = 2131231745;
        private id() {}
    }

    private R() {}
}
