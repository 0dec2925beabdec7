/*
 * Robolectric helpers that open a module's settings activity and act on it like a user. The
 * activity is opened either directly with a module extra or from the intent that a menu click on a
 * scan screen starts, and its ActivityController is kept in one static field so close() can later
 * pause, stop and destroy it. Every helper that clicks something drains the main looper
 * afterwards, so posted fragment transactions and dialog shows have run before the caller looks at
 * the screen. rows() and defaults() both list symbologies in 1D, 2D, postal order, so a test can
 * compare the two lists directly.
 */
package com.quasavex.cortex_scan.module;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.constant.ModuleConfig;
import com.quasavex.cortex_scan.objs.SymbologyObj;
import com.quasavex.cortex_scan.utils.SymbologyUtils;
import com.quasavex.cortex_scan.view.IconSwitchView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives a module's settings screen the way the user does: opened from the scan screen's menu
 * (or with the same "ModuleConfig" extra), a tap on a row of the common page stacks its page,
 * taps on switches, list dialogs and sliders change the choices, and leaving the screen pauses it.
 */
public final class SettingsTestSupport {
    /**
     * Only the screen opened last is tracked: opening another overwrites this field without
     * tearing down the earlier one.
     */
    private static ActivityController<? extends Activity> controller;

    private SettingsTestSupport() {
    }

    /** Opens the settings screen as the scan screen's menu starts it. */
    public static <T extends Activity> T open(Class<T> settings, String module) {
        Intent intent = new Intent().putExtra("ModuleConfig", module);
        // setup() takes the activity through create, start and resume, and makes it visible,
        // before anything is clicked.
        ActivityController<T> opened = Robolectric.buildActivity(settings, intent).setup();
        controller = opened;
        idle();
        return opened.get();
    }

    /**
     * Taps the menu of the (resumed) scan screen and opens the settings screen it starts; the
     * scan screen pauses under it.
     */
    public static Activity openFrom(Activity scanScreen) {
        scanScreen.findViewById(R.id.view_header_menu).performClick();
        // This takes the intent off the shadow's started-activity queue; if the menu click started
        // nothing, the intent is null and the lookup below fails with a NullPointerException.
        Intent intent = shadowOf(scanScreen).getNextStartedActivity();
        // The scan screen is paused by hand, since Robolectric does not pause it when another
        // activity starts.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(scanScreen);
        Class<? extends Activity> settings;
        try {
            // The class is resolved from the intent's component, so one helper serves every
            // module's settings activity; a missing class turns into a test failure.
            settings = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // The menu's own intent is reused, so the settings screen receives exactly the extras the
        // scan screen put in it.
        ActivityController<? extends Activity> opened = Robolectric.buildActivity(settings, intent).setup();
        controller = opened;
        idle();
        return opened.get();
    }

    /** Leaves the settings screen opened last. */
    public static void close() {
        // The null check makes close() safe to call twice, so a tearDown may call it even when no
        // settings screen was opened.
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    /** Leaves the settings screen opened by openFrom: the scan screen under it resumes. */
    public static void back(Activity scanScreen) {
        close();
        // The scan screen resumes only after the settings screen is destroyed, so whatever it
        // reads on resume already reflects the settings screen's changes.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(scanScreen);
        idle();
    }

    /**
     * Taps the row of the common page (R.id.fragment_common_setting_symbologies, _camera, _result,
     * ...) and returns the view of the page it stacks on top.
     */
    public static View page(Activity settings, int rowId) {
        // The row is looked up only inside the common page's container, R.id.fragment_layout.
        View row = settings.findViewById(R.id.fragment_layout).findViewById(rowId);
        View title = row.findViewById(R.id.view_icon_text_title);
        (title != null ? title : row).performClick();
        idle();
        // The page is taken to be the last fragment the manager lists, which assumes the tap added
        // exactly one fragment on top; if it added none, the common page's view comes back.
        List<Fragment> pages = ((FragmentActivity) settings).getSupportFragmentManager().getFragments();
        return pages.get(pages.size() - 1).getView();
    }

    /** Taps the switch of an IconSwitchView row (a settings option or a symbology's title). */
    public static void toggle(View row) {
        ((SwitchCompat) row.findViewById(R.id.view_icon_switch_enable)).performClick();
        idle();
    }

    /** Taps a row that opens a list dialog and picks the given item. */
    public static void choose(View row, int item) {
        row.performClick();
        idle();
        // clickOnItem takes the zero-based position of the item in the latest alert dialog's list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    /** Taps a row that opens a slider dialog and returns its slider (set it, then ok()). */
    public static SeekBar slider(View row) {
        row.performClick();
        idle();
        // The slider is searched for in the dialog's decor view; if the dialog holds no SeekBar,
        // null is returned.
        return find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), SeekBar.class);
    }

    /** Presses OK on the dialog shown last. */
    public static void ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The on/off switch of every symbology row of the page: 1D rows, then 2D, then postal. */
    public static List<Boolean> rows(View page) {
        List<Boolean> states = new ArrayList<>();
        for (int id : new int[]{R.id.fragment_symbologies_settings_1D_layout,
                R.id.fragment_symbologies_settings_2D_layout, R.id.fragment_symbologies_settings_postal_layout}) {
            ViewGroup group = page.findViewById(id);
            // The null check lets a page that lacks one of the three group layouts contribute
            // nothing for that group.
            for (int i = 0; group != null && i < group.getChildCount(); i++) {
                states.add(((IconSwitchView) group.getChildAt(i).findViewById(R.id.view_sym_title)).isChecked());
            }
        }
        return states;
    }

    /** The module's default on/off of each symbology, in the order rows() lists them. */
    public static List<Boolean> defaults(String module) {
        List<Boolean> states = new ArrayList<>();
        // The whole symbology list is walked once per category, which keeps list order within each
        // group. For example, A (2D), B (1D), C (1D) yields B, C, A. A symbology in none of the
        // three categories is left out, just as rows() has no row for it.
        for (int group : new int[]{SymbologyUtils.SYMBOLOGY_1D, SymbologyUtils.SYMBOLOGY_2D, SymbologyUtils.SYMBOLOGY_POSTAL}) {
            for (SymbologyObj obj : new ModuleConfig(module).getSymbologyList()) {
                if (SymbologyUtils.checkSymbologyCategory(obj.getSymbology()) == group) {
                    states.add(obj.getDefaultState());
                }
            }
        }
        return states;
    }

    /** The first view of the given class under root, depth first. */
    public static <T extends View> T find(View root, Class<T> type) {
        // The root itself is checked first, so find(v, View.class) returns v.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * idle() runs only tasks that are already due and does not advance the clock; delayed tasks
     * stay pending, which is why some tests call idleFor instead.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
