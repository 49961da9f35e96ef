/*
 * Chooses a banner height from the screen's real height in dp and returns it in pixels via
 * ScreenUtil.
 */
package com.caldeno.framework.android.google.admob;

import android.app.Activity;
import android.graphics.Point;

import com.caldeno.framework.android.debug.LLog;
import com.caldeno.framework.android.gui.ScreenUtil;

public class AdmobUtils {

    public static final int SCREEN_HEIGHT_SMALL = 400;
    public static final int SCREEN_HEIGHT_BIG = 720;
    public static final int BANNER_HEIGHT_LARGE = 90;
    public static final int BANNER_HEIGHT_MEDIUM = 50;
    public static final int BANNER_HEIGHT_SMALL = 32;

    private final static String TAG = AdmobUtils.class.getSimpleName();

    public static int getSmartBannerHeight(Activity activity) {

        LLog.e(TAG, "getSmartBannerHeight");

        Point screenSize = ScreenUtil.getRealScreenSizeInDp(activity);

        int height = screenSize.y;

        int heightResult;

        // Three bands: below 400 dp gives 32 dp, 400 up to 719 gives 50 dp, 720 and above gives
        // 90; a 600 dp tall screen thus gets the 50 dp banner, converted to pixels.
        if (height < SCREEN_HEIGHT_SMALL) {
            heightResult = BANNER_HEIGHT_SMALL;
        } else if (height >= SCREEN_HEIGHT_SMALL && height < SCREEN_HEIGHT_BIG) {
            heightResult = BANNER_HEIGHT_MEDIUM;
        } else {
            heightResult = BANNER_HEIGHT_LARGE;
        }

        LLog.e(TAG, "getSmartBannerHeight - result - " + ScreenUtil.dpToPx(activity, heightResult));

        return ScreenUtil.dpToPx(activity, heightResult);
    }

}
