/*
 * Checks framework helpers and shared components through the running app: the two-line list item,
 * the progress dialog, the file log, screen wake-up, banner height and asset listing. Each test
 * builds what it needs, often from a launcher activity opened through AppTestSupport. It asserts
 * only on visible results: text, visibility, click counts, dialog state and file contents.
 */
package it.valvitra.android.dataonoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.caldeno.framework.android.debug.TLog;
import com.caldeno.framework.android.google.admob.AdmobUtils;
import com.caldeno.framework.android.io.AssetUtil;
import com.caldeno.framework.android.power.PowerUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import it.valvitra.android.dataonoff.activities.SettingsActivity;
import it.valvitra.android.dataonoff.components.ListItemTwoLinesView;
import it.valvitra.android.dataonoff.fragments.ProgressDialogFragment;

public class LibraryTest extends AppTestSupport {

    @Test
    public void listItemShowsItsAttributesAndDropsClicksWhileDisabled() {
        Activity activity = openLauncher(new Intent()).get();
        // Title and description arrive as XML attributes built by Robolectric, the same path a
        // layout file takes.
        ListItemTwoLinesView item = new ListItemTwoLinesView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.title, "Mobile data")
                .addAttribute(R.attr.description, "Switch it on or off")
                .build());
        assertEquals("Mobile data", ((TextView) item.findViewById(R.id.title)).getText().toString());
        assertEquals("Switch it on or off", ((TextView) item.findViewById(R.id.description)).getText().toString());

        final AtomicInteger clicks = new AtomicInteger();
        item.setOnListItemClickListener(new ListItemTwoLinesView.OnListItemClickListener() {
            @Override
            public void onListItemClick(View view) {
                clicks.incrementAndGet();
            }
        });
        // The first click counts. After setEnabled(false) the second click is dropped, so the
        // count stays at 1.
        item.findViewById(R.id.root_layout).performClick();
        item.setEnabled(false);
        item.findViewById(R.id.root_layout).performClick();
        assertEquals(1, clicks.get());

        item.setChecked(false);
        // Unchecking hides the tick entirely with GONE, not just INVISIBLE.
        assertEquals(View.GONE, item.findViewById(R.id.green_tick).getVisibility());
    }

    @Test
    public void progressDialogCannotBeDismissedByTheUser() {
        SettingsActivity activity = openLauncher(new Intent()).get();
        new ProgressDialogFragment().show(activity.getSupportFragmentManager(), "progress");
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The back key must not close the dialog, so it is still showing after onBackPressed.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void fileLogWritesOnlyOnceEnabled() {
        TLog log = TLog.getInstance();
        // Lines are written only between init(true) and init(false). "hidden" is written before
        // enabling, so it must not appear in the file.
        log.init(false);
        log.writeLine("hidden");
        log.init(true);
        log.writeLine("shown");
        log.init(false);
        String content = log.readFile();
        assertTrue(new File(Environment.getExternalStorageDirectory(), ".tark/log.txt").length() > 0);
        assertFalse(content.contains("hidden"));
        // Each written line carries the caller's class and method in brackets, here this test's.
        assertTrue(content.contains("[LibraryTest:fileLogWritesOnlyOnceEnabled:"));
        assertTrue(content.contains("shown"));

        // A log file that can't be written to: the failure is reported once, not logged again into
        // the same file.
        File file = new File(Environment.getExternalStorageDirectory(), ".tark/log.txt");
        // Replacing the log file with a directory of the same name makes writing fail. This part
        // passes as long as writeLine throws nothing.
        assertTrue(file.delete() && file.mkdir());
        log.init(true);
        try {
            log.writeLine("unwritable");
        } finally {
            // The finally block disables the log and removes the directory even if writeLine
            // throws, so later runs find the path free.
            log.init(false);
            file.delete();
        }
    }

    @Test
    public void wakingTheScreenHoldsNoLock() {
        PowerUtils.wakeUpTheScreen(RuntimeEnvironment.getApplication());
        // The wake lock taken to wake the screen must already be released when the call returns.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void bannerHeightFollowsTheScreenHeight() {
        assertEquals(50, AdmobUtils.getSmartBannerHeight(Robolectric.buildActivity(Activity.class).setup().get()));
        // A leading plus adds the qualifier to the current configuration, and a new activity is
        // built each time so the height is read again. With 300dp the expected result is 32; with
        // 800dp at xhdpi it is 180.
        RuntimeEnvironment.setQualifiers("+h300dp");
        assertEquals(32, AdmobUtils.getSmartBannerHeight(Robolectric.buildActivity(Activity.class).setup().get()));
        RuntimeEnvironment.setQualifiers("+h800dp-xhdpi");
        assertEquals(180, AdmobUtils.getSmartBannerHeight(Robolectric.buildActivity(Activity.class).setup().get()));
    }

    @Test
    public void assetFolderListsItsFileNames() {
        assertEquals(Arrays.asList("android-logo-mask.png", "android-logo-shine.png", "clock_font.png", "progress_font.png"),
                AssetUtil.getFilesList(RuntimeEnvironment.getApplication(), "images"));
        // A folder that does not exist yields an empty list, not null.
        assertTrue(AssetUtil.getFilesList(RuntimeEnvironment.getApplication(), "no_such_folder").isEmpty());
    }
}
