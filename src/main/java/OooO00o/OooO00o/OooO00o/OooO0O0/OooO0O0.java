/*
 * Checks whether a package is installed by asking the PackageManager for its info; only
 * NameNotFoundException means "absent", and any other exception propagates to the caller.
 */
package OooO00o.OooO00o.OooO00o.OooO0O0;

import android.content.Context;
import android.content.pm.PackageManager;

public final class OooO0O0 {
    private OooO0O0() {}

    // Whether the Alipay app is installed.
    public static boolean OooO00o(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", 0);
            return true;
        } catch (PackageManager.NameNotFoundException exception) {
            return false;
        }
    }
}
