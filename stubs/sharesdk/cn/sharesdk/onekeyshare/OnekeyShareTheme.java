/*
 * Stand-in for cn.sharesdk.onekeyshare.OnekeyShareTheme of the third-party ShareSDK library, which
 * no package registry serves. Only the constant the app uses; Android's own share chooser has a
 * single look.
 */
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
    CLASSIC
}
