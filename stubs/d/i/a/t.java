package d.i.a;

import android.app.Application;

/**
 * Stand-in for the third-party SDK that SplashActivity starts with a placeholder key. The code
 * does not tell which SDK it is; starting it does nothing here.
 */
public class t {
    public static void f(Application application, String appKey) {
    }
}
