package com.dalrinex.wifipasswordshow;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.dalrinex.wifipasswordshow.customview.StarRatingBar;
import com.dalrinex.wifipasswordshow.fragment.HelpFragment;
import com.dalrinex.wifipasswordshow.fragment.MainFragment;
import com.dalrinex.wifipasswordshow.model.DuongHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Hosts every screen in main_view, under a Toolbar with a drawer that opens Help.
 */
public class MainActivity extends AppCompatActivity {
    private static final int REQUEST_LOCATION = 1;
    private static final String PREFS = "rate";
    private static final String KEY_RATED = "rated";

    DrawerLayout mDrawerLayout;
    ActionBarDrawerToggle mToggle;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shown before the toggle is made, so the toggle keeps the up arrow for screens over home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.app_name, R.string.app_name);
        mDrawerLayout.addDrawerListener(mToggle);
        // With the drawer indicator off, the toolbar shows an up arrow that goes back.
        mToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.nav_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSupportFragmentManager().beginTransaction().add(R.id.main_view, new HelpFragment()).addToBackStack("").commit();
                mDrawerLayout.closeDrawer(GravityCompat.START);
            }
        });
        // Screens are added over home, so home's onViewCreated does not run again on Back.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    setDrawerState(true, getString(R.string.app_name));
                }
            }
        });
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.main_view, new MainFragment()).commit();
        }
        // Scan results need the location permission from Android 6 on.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        }
        mInterstitialAd = new InterstitialAd(this);
        if (new DuongHelper(this).isOk()) {
            mInterstitialAd.setAdUnitId(getString(R.string.ads_interstitial));
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * enabled: the drawer and its toggle; otherwise the drawer is locked closed and an up arrow
     * goes back.
     */
    public void setDrawerState(boolean enabled, String title) {
        getSupportActionBar().setTitle(title);
        mDrawerLayout.setDrawerLockMode(enabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mToggle.setDrawerIndicatorEnabled(enabled);
        mToggle.syncState();
    }

    public void showInterstitialAd() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Asks for a rating until the user has rated once. 4 or 5 stars open the store page, fewer
     * are thanked with a toast.
     */
    public void showRateDialog() {
        final SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        if (prefs.getBoolean(KEY_RATED, false)) {
            return;
        }
        View view = getLayoutInflater().inflate(R.layout.dialog_rate, null);
        final StarRatingBar ratingBar = view.findViewById(R.id.rating_bar);
        new AlertDialog.Builder(this)
                .setTitle(R.string.txt_rate_title)
                .setView(view)
                .setPositiveButton(R.string.txt_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        prefs.edit().putBoolean(KEY_RATED, true).apply();
                        if (ratingBar.getRating() >= 4) {
                            gotoStore();
                        } else {
                            Toast.makeText(MainActivity.this, R.string.txt_rate_thanks, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton(R.string.txt_later, null)
                .show();
    }

    private void gotoStore() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
