/*
 * Declares the app's JPUSH_MESSAGE custom permission name as a constant.
 */
package cn.com.solrinix.user.him;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="cn.com.solrinix.user.him.permission.JPUSH_MESSAGE";
    }
}
