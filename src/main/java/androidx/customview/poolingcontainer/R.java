package androidx.customview.poolingcontainer;

/**
 * The resource ids this library reads from its own R class at run time. aapt cannot read the
 * library's own resources, so they are written here, like androidx/recyclerview/R.java; the ids
 * are unique and clash with no id of the app.
 */
public final class R {

    public static final class id {
        public static int is_pooling_container_tag = 2131231811;
        public static int pooling_container_listener_holder_tag = 2131231812;
        private id() {}
    }

    private R() {}
}
