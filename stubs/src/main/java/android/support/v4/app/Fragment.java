// Stand-in for the support library's Fragment (no registry here serves it): arouter-compiler looks this class up by
// name to tell fragment routes apart, and fails without it. On Android builds Jetifier renames that look-up to
// androidx.fragment.app.Fragment; nothing extends this class.
package android.support.v4.app;

public class Fragment {
}
