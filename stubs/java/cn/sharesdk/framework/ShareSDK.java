// Stand-in for ShareSDK's ShareSDK: initSDK does nothing, since OnekeyShare hands on to
// Android's share sheet and needs no set-up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    private ShareSDK() {
    }

    public static void initSDK(Context context) {
    }
}
