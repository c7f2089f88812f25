/*
 * Drives MainActivity under Robolectric through scanning, the network list, the detail screen,
 * saving a network and the rate dialog. setUp builds a fresh activity and fixes the shadow signal
 * level before each test. scan puts results on the shadow WifiManager, taps a scan button, sends
 * the scan-finished broadcast, moves the main looper past the three-second wait and lays out the
 * list so its rows exist. name and icon read rows of a laid-out list, so they work only on lists
 * from scan or laidOut.
 */
package com.dalrinex.wifipasswordshow;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrinex.wifipasswordshow.customview.StarRatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanWifiTest {
    /**
     * Rebuilt by setUp before every test, so no state carries over between tests.
     */
    MainActivity activity;
    /**
     * Shadow of the application's WifiManager; the results set here are the ones the activity
     * reads after the broadcast.
     */
    ShadowWifiManager wifi;

    @Before
    public void setUp() {
        // setup() runs the activity through create, start and resume and makes it visible, so its
        // views can be found and clicked.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        wifi = shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
        // Robolectric maps every level to one strength: 1/3 of the way gives strength 1 (2 bars).
        ShadowWifiManager.setSignalLevelInPercent(0.34f);
    }

    /** Taps this scan button with these results on the air and returns the list once the 3-second wait is over. */
    private RecyclerView scan(int button, ScanResult... results) {
        // Set before the click, so the results are already in place whatever the button reads
        // first.
        wifi.setScanResults(Arrays.asList(results));
        activity.findViewById(button).performClick();
        // Runs the work the click posted to the main thread before the broadcast arrives.
        shadowOf(Looper.getMainLooper()).idle();
        // A phone reports each finished scan, also one that found nothing.
        activity.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // The looper clock is paused, so idleFor has to move it past the three-second delay before
        // the results show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // A RecyclerView creates its row views only during layout; without it, getChildAt would
        // return null.
        return laidOut();
    }

    private RecyclerView laidOut() {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private RecyclerView scanTwo(int button) {
        // Cafe at -80 is open and Home at -40 uses WPA2, so exactly one row should carry a lock,
        // and ordering by level puts Home first.
        return scan(button, ShadowScanResult.newInstance("Cafe", "00:11:22:33:44:01", "[ESS]", -80, 2412),
                ShadowScanResult.newInstance("Home", "00:11:22:33:44:02", "[WPA2-PSK-CCMP][ESS]", -40, 2437));
    }

    private static String name(RecyclerView list, int position) {
        // Positions are child indices of the laid-out list, which match adapter positions only
        // while every row fits in the 480 by 800 area.
        return ((TextView) list.getChildAt(position).findViewById(R.id.txt_wifi_name)).getText().toString();
    }

    private static int icon(RecyclerView list, int position) {
        ImageView image = list.getChildAt(position).findViewById(R.id.img_wifi_signal_strength);
        // getCreatedFromResId gives the resource the drawable was loaded from, so icons are
        // compared by resource id.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void scanListsStrongestFirstWithStrengthAndLockIcons() {
        RecyclerView list = scanTwo(R.id.btn_scan_wifi);
        assertEquals(2, list.getChildCount());
        assertEquals("Home", name(list, 0));
        // Both rows show 2 bars because setUp fixed every level to one strength; only the lock
        // differs.
        assertEquals(R.drawable.ic_signal_wifi_2_bar_lock_black_24dp, icon(list, 0));
        assertEquals("Cafe", name(list, 1));
        assertEquals(R.drawable.ic_signal_wifi_2_bar_black_24dp, icon(list, 1));
    }

    @Test
    public void emptyScanShowsEmptyListAndStartsNoOtherScan() {
        assertEquals(0, scan(R.id.btn_scan_wifi).getChildCount());
        // A network that comes in range later shows only after a tap on Scan.
        wifi.setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance("Late", "00:11:22:33:44:03", "[ESS]", -60, 2412)));
        // Ten seconds is well past the three-second wait, so a scan repeated on a timer would have
        // picked up Late.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(0, laidOut().getChildCount());
    }

    @Test
    public void tapShowsDetailAndConnectSavesNetwork() {
        // Row 0 is Home, the stronger network.
        scanTwo(R.id.btn_scan_wifi).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The detail text puts SSID, BSSID, capabilities and level on separate lines, in that
        // order.
        assertEquals("SSID: Home\nBSSID: 00:11:22:33:44:02\nCapabilities: [WPA2-PSK-CCMP][ESS]\nLevel: -40",
                ((TextView) activity.findViewById(R.id.txt_wifi_info)).getText().toString());

        activity.findViewById(R.id.btn_connect).performClick();
        // The latest dialog is the password dialog that the Connect tap just opened.
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.edt_password)).setText("secret123");
        password.findViewById(R.id.btn_dialog_connect).performClick();
        List<WifiConfiguration> saved = ((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).getConfiguredNetworks();
        assertEquals(1, saved.size());
        // SSID and key are expected inside double quotes, the form WifiConfiguration uses for a
        // text SSID and passphrase.
        assertEquals("\"Home\"", saved.get(0).SSID);
        assertEquals("\"secret123\"", saved.get(0).preSharedKey);
    }

    @Test
    public void scanAfterBackFromDetailListsNetworksAgain() {
        scanTwo(R.id.btn_scan_wifi).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After Back, the second scan starts from btn_scan, not btn_scan_wifi.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Only Late is on the air now, so a single row shows the list was rebuilt rather than kept
        // from the first scan.
        RecyclerView list = scan(R.id.btn_scan, ShadowScanResult.newInstance("Late", "00:11:22:33:44:03", "[ESS]", -60, 2412));
        assertEquals(1, list.getChildCount());
        assertEquals("Late", name(list, 0));
    }

    /** Taps a scanned network and returns the rate dialog that the tap shows. */
    private AlertDialog tapForRateDialog() {
        scanTwo(R.id.btn_scan_wifi).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clears whatever the tap started, so the rating tests see only what the rate button
        // starts.
        shadowOf(activity).clearNextStartedActivities();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void highRatingOpensStorePageOnce() {
        AlertDialog dialog = tapForRateDialog();
        ((StarRatingBar) dialog.findViewById(R.id.rating_bar)).setRating(5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.dalrinex.wifipasswordshow",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Asking again shows no new dialog: the latest one is still the same object.
        activity.showRateDialog();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void lowRatingThanksAndOpensNothing() {
        AlertDialog dialog = tapForRateDialog();
        StarRatingBar stars = dialog.findViewById(R.id.rating_bar);
        // A tap on the second star rates 2.
        View second = stars.getChildAt(1);
        // getLeft is relative to the bar, so x is the centre of the second star in the bar's own
        // coordinates; y of 1 lies just inside its top edge.
        float x = second.getLeft() + second.getWidth() / 2f;
        stars.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, 1, 0));
        // A delta of 0 works because a tap gives a whole number of stars.
        assertEquals(2f, stars.getRating(), 0f);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.txt_rate_thanks), ShadowToast.getTextOfLatestToast());
        // Null means nothing was started since clearNextStartedActivities.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
