package androidx.startup;

/**
 * The resource ids this library reads from its own R class at run time. aapt cannot read the
 * library's own resources, so they are written here, like androidx/recyclerview/R.java; the ids
 * are unique and clash with no id of the app.
 */
public final class R {

    public static final class string {
        public static int androidx_startup = 2131690504;
        private string() {}
    }

    private R() {}
}
