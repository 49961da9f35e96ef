/*
 * Static shortcuts that fetch integers, plain or formatted strings, drawables, animations and
 * colors by resource id from the application Context that App exposes. Each call looks up the
 * Resources object afresh through App.getContext(), so all of them need App.onCreate to have run
 * first.
 */
package it.valvitra.android.dataonoff;

import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class Resources {

    public static int getInteger(int id) {
        return getResources().getInteger(id);
    }

    public static String getString(int id) {
        return getResources().getString(id);
    }

    /**
     * formatArgs fill the placeholders of the string resource in order.
     */
    public static String getString(int id, Object... formatArgs) {
        return getResources().getString(id, formatArgs);
    }

    public static Drawable getDrawable(int id) {
        return getResources().getDrawable(id);
    }

    public static Animation getAnimation(int id) {
        return AnimationUtils.loadAnimation(App.getContext(), id);
    }

    public static int getColor(int id){
        return getResources().getColor(id);
    }

    private static android.content.res.Resources getResources() {
        return App.getContext().getResources();
    }
}
