/*
 * Robolectric shadow for the platform's sandbox-activity check, applied from SDK 34 on. It answers
 * false for every intent, so ActivityGroup's embedded screens start as ordinary activities.
 */
package cn.com.solrinix.user.him;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** ActivityGroup's embedded activities start under Robolectric with this shadow. */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
        isInAndroidSdk = false, minSdk = 34)
public class ShadowSdkSandboxActivityAuthority {
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
