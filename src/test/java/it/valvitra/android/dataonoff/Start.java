/*
 * Runs as a single test. It opens the activity that the manifest names as launcher and lists the
 * pager's tab titles. It places one widget, sends it an update, runs the services that start,
 * prints the widget's icon name, and writes PNG screenshots of the activity and the widget under
 * target. It asserts nothing, so it fails only when a step throws.
 */
package it.valvitra.android.dataonoff;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.FileOutputStream;

import it.valvitra.android.dataonoff.broadcast.receiver.DataWidgetProvider;
import it.valvitra.android.dataonoff.service.ActionService;

/**
 * The host's part of a start (README): the app from its manifest, its launcher activity, and one
 * home-screen widget updated as a launcher would. Prints what they show and saves screenshots.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the launch intent, so a change of launcher in the manifest is
        // followed here without editing the test.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Idling runs the work the activity posted during setup before its views are read.
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            System.out.println("tab " + i + ": " + pager.getAdapter().getPageTitle(i));
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ShadowAppWidgetManager widgetHost = shadowOf(appWidgetManager);
        int widgetId = widgetHost.createWidget(DataWidgetProvider.class, R.layout.widget_layout);
        // The update carries the new widget's id in an array, as the platform's update broadcast
        // does.
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {widgetId});
        // onReceive is called directly instead of broadcasting, so the provider runs synchronously
        // on this thread.
        new DataWidgetProvider().onReceive(context, update);
        Intent started;
        // The services started by the update are run and destroyed one by one until the queue is
        // empty, which leaves the widget view in its final state.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildIntentService(ActionService.class, started).create().handleIntent().destroy();
        }
        View widget = widgetHost.getViewFor(widgetId);
        ImageView icon = (ImageView) widget.findViewById(R.id.widget_button);
        System.out.println("widget icon: " + context.getResources().getResourceEntryName(
                shadowOf(icon.getDrawable()).getCreatedFromResId()));

        save(activity.getWindow().getDecorView(), "target/settings.png");
        // 72 dp in pixels, for example 144 at density 2.
        int size = Math.round(72 * context.getResources().getDisplayMetrics().density);
        // The widget view has no parent to size it, so it is measured and laid out here at an
        // exact size; at zero size, createBitmap in save would throw.
        widget.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
        widget.layout(0, 0, size, size);
        save(widget, "target/widget.png");
    }

    private static void save(View view, String path) throws Exception {
        // The bitmap takes its size from the view, so the view must be measured and laid out
        // first.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The target directory must already exist. Try-with-resources closes the stream even if
        // compress fails.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + path);
    }
}
