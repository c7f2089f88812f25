/*
 * Lists the Wi-Fi networks found by a scan and opens a detail screen for the one tapped. A scan
 * clears the list, asks WifiManager to scan, shows a loading dialog and posts a runnable that runs
 * 3000 ms later. That runnable turns whatever results the broadcast receiver has stored by then
 * into WifiItem objects, sorts them strongest first and passes them to the inner adapter. The
 * receiver and update() share the stored results and the sizeWf counter, so update() reads only
 * results delivered before it runs. Banner and interstitial ads load only when the helper's isOk()
 * returns true.
 */
package com.dalrinex.wifipasswordshow.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrinex.wifipasswordshow.MainActivity;
import com.dalrinex.wifipasswordshow.R;
import com.dalrinex.wifipasswordshow.model.ChromeFloatingCirclesDrawable;
import com.dalrinex.wifipasswordshow.model.DuongHelper;
import com.dalrinex.wifipasswordshow.model.WifiItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ScanWifiFragment extends Fragment {

    /**
     * Created in onViewCreated, which must happen before requestNewAdBanner and
     * requestNewInterstitialAd, because both read isOk().
     */
    private DuongHelper mHelper;

    Button btnScan;
    RecyclerView mWifiRc;
    WifiAdapter mAdapter;
    WifiManager mWifiManager;
    /**
     * Latest results stored by the receiver; null until the first scan-results broadcast arrives.
     */
    List<ScanResult> mWifiScanResults;
    BroadcastReceiver mReceiver;
    Dialog mDialogLoading;
    /**
     * A Handler built with no arguments is tied to the looper of the thread creating the fragment,
     * so the delayed update runs on that thread.
     */
    Handler mHandler = new Handler();
    /**
     * The last delayed update posted, kept so onDetach and a tap on a row can cancel it.
     */
    Runnable mRunnable;
    MainActivity mainActivity;
    /**
     * Count of stored results not yet turned into list items: the receiver sets it to the full
     * size, and update() counts it down to -1.
     */
    int sizeWf = 0;
    boolean flagFullAds;
    List<WifiItem> mWifiList;
    private InterstitialAd mInterstitialAd;

    AdView mAdView;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mWifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (mWifiManager != null) {
            // Turns Wi-Fi on when it is off, because scanning needs it enabled.
            if (!mWifiManager.isWifiEnabled()) {
                mWifiManager.setWifiEnabled(true);
            }
        }

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each broadcast replaces the stored results and resets the counter, so the next
                // update reads all of them. Example: 5 results set sizeWf to 5, and update reads
                // indices 4 down to 0.
                mWifiScanResults = mWifiManager.getScanResults();
                sizeWf = mWifiScanResults.size();

            }
        };
        mWifiList = new ArrayList<>();

        mAdapter = new WifiAdapter();
        // Its content and window background are set in onViewCreated; it is shown only from
        // scanAllWifi.
        mDialogLoading = new Dialog(getContext());

        getActivity().registerReceiver(mReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scan_wifi, container, false);
        mWifiRc = view.findViewById(R.id.recyclerView);
        btnScan = view.findViewById(R.id.btn_scan);
        mAdView = view.findViewById(R.id.adView);

        return view;
    }

    @Override
    public void onDetach() {
        // Each step can throw. For example, unregisterReceiver throws IllegalArgumentException
        // when the receiver is not registered. The catch lets super.onDetach() still run.
        try {
            mHandler.removeCallbacks(mRunnable);
            mDialogLoading.dismiss();
            getActivity().unregisterReceiver(mReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDetach();

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mHelper = new DuongHelper(getContext());
        mainActivity = (MainActivity) getActivity();
        mainActivity.setDrawerState(false, "Scan Wifi");

        getActivity().registerReceiver(mReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_loading, null);
        ProgressBar bar = dialogView.findViewById(R.id.progressBar);
        // Keeps the bounds of the original drawable so the replacement spinner is drawn at the
        // same size.
        Rect rect = bar.getIndeterminateDrawable().getBounds();
        bar.setIndeterminateDrawable(new ChromeFloatingCirclesDrawable.Builder(getContext()).build());
        bar.getIndeterminateDrawable().setBounds(rect);
        bar.setBackgroundColor(Color.TRANSPARENT);
        mDialogLoading.setContentView(dialogView);
        mDialogLoading.setCancelable(false);
        mDialogLoading.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        mWifiRc.setAdapter(mAdapter);
        // This manager only supplies an orientation for the divider; the list itself uses a
        // one-column grid.
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true);
        mWifiRc.setLayoutManager(new GridLayoutManager(getContext(), 1));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), manager.getOrientation());
        mWifiRc.addItemDecoration(dividerItemDecoration);




        scanAllWifi();

        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each tap on Scan offers an interstitial before scanning again.
                showInterstitialAd();
                scanAllWifi();

            }

        });

        requestNewAdBanner();
        requestNewInterstitialAd();
    }

    /**
     * Shows this fragment's interstitial when it has loaded. While it is still loading, the
     * activity's interstitial is shown instead. When the ad is null, or neither loaded nor
     * loading, nothing is shown.
     */
    void showInterstitialAd() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else if (mInterstitialAd != null && mInterstitialAd.isLoading()) {
            if (mainActivity != null)
                mainActivity.showInterstitialAd();

        }
    }


    void requestNewInterstitialAd() {
        // A new ad object is made on every call. Its close listener calls this method again, so
        // each closed ad is replaced by a freshly requested one.
        mInterstitialAd = new InterstitialAd(getContext());
        if (mHelper.isOk()) {
            mInterstitialAd.setAdUnitId(getString(R.string.ads_interstitial));
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mInterstitialAd.loadAd(adRequest);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    requestNewInterstitialAd();
                }
            });
        }


    }


    private void requestNewAdBanner() {
        // The banner stays hidden until onAdLoaded fires, so no empty space appears when no ad
        // loads or isOk() is false.
        mAdView.setVisibility(View.GONE);
        if (mHelper.isOk()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mAdView.setVisibility(View.VISIBLE);
                }
            });
        }

    }


    void scanAllWifi() {
        // Clearing first makes update() build the list only from this round's results.
        mWifiList.clear();
        // A tap on a network unregisters the receiver, so each scan registers it again.
        getActivity().registerReceiver(mReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // startScan returns at once; results arrive later through the receiver.
        mWifiManager.startScan();

        try {
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    update();
                    if (mDialogLoading != null && mDialogLoading.isShowing()) {
                        mDialogLoading.dismiss();
                    }
                    if (mWifiRc != null)
                        mWifiRc.setVisibility(View.VISIBLE);
                }
            };
            // The delay is fixed, whether or not a broadcast has come in; update() uses whatever
            // the receiver stored by then.
            mHandler.postDelayed(mRunnable, 3000);
            mWifiRc.setVisibility(View.GONE);
            // A visible dialog is dismissed first, so the next check always finds it hidden and
            // the dialog is shown again for every scan.
            if (mDialogLoading != null && mDialogLoading.isShowing()) {
                mDialogLoading.dismiss();
            }
            if (!mDialogLoading.isShowing()) {
                mDialogLoading.show();
            }


        }catch (WindowManager.BadTokenException e){
            // A BadTokenException comes from showing the dialog after its window is no longer
            // valid.
            e.printStackTrace();
        } catch (IllegalStateException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Consumes the stored results from the last index down to 0. A second call without a new
     * broadcast adds nothing, because sizeWf is already -1. If the list ends up empty before any
     * broadcast has arrived, a new scan is started; once one has, an empty list is shown.
     */
    void update() {
        // The pre-decrement turns the count into the last index. With sizeWf 3 the loop reads
        // indices 2, 1 and 0 and stops at -1. With sizeWf 0 the loop is skipped.
        sizeWf--;
        while (sizeWf >= 0) {
            WifiItem item = new WifiItem();
            item.wifiName = mWifiScanResults.get(sizeWf).SSID;
            item.capabilities = mWifiScanResults.get(sizeWf).capabilities;
            item.BSSID = mWifiScanResults.get(sizeWf).BSSID;
            item.level = mWifiScanResults.get(sizeWf).level;

            // Four buckets give strengths 0 to 3, the same values the adapter's icon switch
            // handles.
            item.strength = WifiManager.calculateSignalLevel(mWifiScanResults.get(sizeWf).level, 4);
            item.isSecure = isSecure(item.capabilities);
            mWifiList.add(item);
            sizeWf--;
        }
        // Sorts by level, strongest first. Comparing -70 with -40 gives -40 - (-70) = 30, which is
        // positive, so -70 goes after -40.
        Collections.sort(mWifiList, new Comparator<WifiItem>() {
            @Override
            public int compare(WifiItem wifiItem, WifiItem t1) {

                return t1.level - wifiItem.level;
            }
        });
        if (mWifiList.size() > 0 || mWifiScanResults != null) {
            mAdapter.setData(mWifiList);
        } else {
            scanAllWifi();
        }


    }

    boolean isSecure(String capabilities) {
        // Case-insensitive substring test. Capabilities with neither WPA nor WEP, such as only
        // [ESS], count as open.
        return capabilities.toUpperCase().contains("WPA") || capabilities.toUpperCase().contains("WEP");
    }

    /**
     * Holds its own copy of the rows, separate from mWifiList.
     */
    class WifiAdapter extends RecyclerView.Adapter<WifiAdapter.WifiItemViewHolder> {
        List<WifiItem> list = new ArrayList<>();

        /**
         * A null list is ignored. Otherwise the contents are copied, so clearing mWifiList at the
         * next scan leaves the shown rows in place until setData runs again.
         */
        public void setData(List<WifiItem> list) {
            if (list == null) {
                return;
            }
            this.list.clear();
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public WifiItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wifi_item_layout, null);
            return new WifiItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull WifiItemViewHolder holder, int position) {
            final WifiItem item = list.get(position);
            holder.mWifiName.setText(item.wifiName);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Stops receiving results and cancels the pending update while the detail
                        // screen is open. Failures here, such as a receiver that is already
                        // unregistered, are caught so the ad and navigation still go ahead.
                        getActivity().unregisterReceiver(mReceiver);
                        mHandler.removeCallbacks(mRunnable);
                        mainActivity.showRateDialog();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    showInterstitialAd();

                    WifiScDetailFragment fragment = WifiScDetailFragment.newInstance(item);

                    // The detail fragment is added on top of main_view rather than replacing it,
                    // and put on the back stack, so Back returns to this list with its rows
                    // intact.
                    getActivity().getSupportFragmentManager().beginTransaction().add(R.id.main_view, fragment).addToBackStack("").commit();
                }
            });

            // The icon depends on strength 0 to 3, with lock variants for secure networks; any
            // other value leaves the previous image in place.
            if (item.isSecure) {
                switch (item.strength) {
                    case 0:
                        holder.mImgStrength.setImageResource(R.drawable.ic_signal_wifi_1_bar_lock_black_24dp);
                        break;
                    case 1:
                        holder.mImgStrength.setImageResource(R.drawable.ic_signal_wifi_2_bar_lock_black_24dp);
                        break;
                    case 2:
                        holder.mImgStrength.setImageResource(R.drawable.ic_signal_wifi_3_bar_lock_black_24dp);
                        break;
                    case 3:
                        holder.mImgStrength.setImageResource(R.drawable.ic_signal_wifi_4_bar_lock_black_24dp);
                        break;
                }
            } else {
                switch (item.strength) {
                    case 0:
                        holder.mImgStrength.setImageResource(R.drawable.ic_signal_wifi_1_bar_black_24dp);
                        break;
                    case 1:
                        holder.mImgStrength.setImageResource(R.drawable.ic_signal_wifi_2_bar_black_24dp);
                        break;
                    case 2:
                        holder.mImgStrength.setImageResource(R.drawable.ic_signal_wifi_3_bar_black_24dp);
                        break;
                    case 3:
                        holder.mImgStrength.setImageResource(R.drawable.ic_signal_wifi_4_bar_black_24dp);
                        break;

                }
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class WifiItemViewHolder extends RecyclerView.ViewHolder {

            ImageView mImgHack, mImgStrength;
            TextView mWifiName;

            WifiItemViewHolder(View view) {
                super(view);
                mImgHack = view.findViewById(R.id.img_hack);
                mImgStrength = view.findViewById(R.id.img_wifi_signal_strength);
                mWifiName = view.findViewById(R.id.txt_wifi_name);
            }
        }
    }
}
