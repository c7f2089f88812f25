package com.dalrinex.wifipasswordshow;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity activity;
    DrawerLayout drawer;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawer = activity.findViewById(R.id.drawer_layout);
    }

    @Test
    public void startsOnHomeWithDrawerUnlocked() {
        assertEquals("Read password", ((TextView) activity.findViewById(R.id.btn_read_pw)).getText().toString());
        assertEquals("Scan wifi", ((TextView) activity.findViewById(R.id.btn_scan_wifi)).getText().toString());
        assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START));
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void backFromScreenRestoresDrawerAndTitle() {
        activity.findViewById(R.id.btn_read_pw).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Saved Wifi", activity.getSupportActionBar().getTitle());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));

        // The up arrow goes back.
        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START));
    }

    @Test
    public void readsSavedPasswordsThroughSu() throws InterruptedException {
        activity.findViewById(R.id.btn_read_pw).performClick();
        TextView text = null;
        for (int i = 0; i < 100 && (text == null || !text.getText().toString().contains("SSID")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            text = activity.findViewById(R.id.txt_saved_wifi);
            Thread.sleep(50);
        }
        assertTrue(text.getText().toString().contains("SSID: HomeNet\nPassword: sunflower42"));
        assertTrue(text.getText().toString().contains("SSID: CafeFree\nPassword: (no password)"));
    }

    /** Opens Help from the drawer and returns the views of its list, laid out. */
    private List<View> openHelp() {
        drawer.openDrawer(GravityCompat.START);
        activity.findViewById(R.id.nav_help).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup list = activity.findViewById(R.id.lv_help);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    @Test
    public void helpShowsEachEntryAndTheStepsOfTheOpenOne() {
        List<View> rows = openHelp();
        assertEquals("Help", activity.getSupportActionBar().getTitle());
        assertEquals(4, rows.size());
        assertEquals("Forgot your router's password?",
                ((TextView) rows.get(3).findViewById(R.id.txt_help_parent)).getText().toString());
        assertEquals(View.VISIBLE, rows.get(1).findViewById(R.id.img_help_demo).getVisibility());
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.btn_goto).getVisibility());
        assertEquals(View.GONE, rows.get(2).findViewById(R.id.img_help_demo).getVisibility());
        assertEquals(View.VISIBLE, rows.get(2).findViewById(R.id.btn_goto).getVisibility());
    }

    @Test
    public void helpButtonLaunchesInstalledAppOrSaysNotInstalled() {
        View button = openHelp().get(2).findViewById(R.id.btn_goto);
        shadowOf(activity).clearNextStartedActivities();
        button.performClick();
        assertEquals("App not installed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.Settings");
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        packageManager.addActivityIfNotPresent(settings);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(settings, filter);
        button.performClick();
        assertEquals(settings, shadowOf(activity).getNextStartedActivity().getComponent());
    }
}
