/*
 * Stand-in for cn.sharesdk.framework.ShareSDK of the third-party ShareSDK library, which no package
 * registry serves. Only the member the app calls. Sharing goes through Android's own share chooser
 * (see OnekeyShare), which needs no set-up.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    /**
     * The system share chooser needs no SDK set-up, so there is nothing to do here.
     */
    public static void initSDK(Context context) {
    }
}
