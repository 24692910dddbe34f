// Stand-in for the support library's ActivityCompat (no registry here serves it): arouter-api starts activities
// through it (on Android builds Jetifier renames it to androidx.core.app.ActivityCompat). It is that class, whose
// static startActivity / startActivityForResult it inherits.
package android.support.v4.app;

public class ActivityCompat extends androidx.core.app.ActivityCompat {
    protected ActivityCompat() {
    }
}
