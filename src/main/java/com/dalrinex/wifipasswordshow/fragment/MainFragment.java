package com.dalrinex.wifipasswordshow.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalrinex.wifipasswordshow.MainActivity;
import com.dalrinex.wifipasswordshow.R;
import com.dalrinex.wifipasswordshow.model.AppMoreItem;
import com.dalrinex.wifipasswordshow.model.DuongHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen. Two buttons open the password and scan screens, with a banner ad and an
 * interstitial shown on navigation.
 */
public class MainFragment extends Fragment {
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    View mBtnReadPassword;
    View mBtnScanWifi;
    MainActivity mainActivity;
    RecyclerView mAppMoreRc;
    DuongHelper mHelper;

    public MainFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        mBtnReadPassword = view.findViewById(R.id.btn_read_pw);
        mBtnScanWifi = view.findViewById(R.id.btn_scan_wifi);
        mAppMoreRc = view.findViewById(R.id.rc_app_more);
        mAdView = view.findViewById(R.id.adView);
        return view;
    }

    /**
     * Tries the Play Store app through the market scheme first. If no activity handles that
     * scheme, it falls back to the web page. The fallback is not guarded.
     */
    void gotoAppMore(String packageName) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainActivity = (MainActivity) getActivity();
        mBtnReadPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInterstitialAd();
                // add, not replace, keeps this fragment underneath. addToBackStack makes Back
                // return here.
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.main_view, new PreReadWifiFragment()).addToBackStack("").commit();
            }
        });

        mBtnScanWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInterstitialAd();
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.main_view, new ScanWifiFragment()).addToBackStack("").commit();
            }
        });
        // The host must be MainActivity, because mainActivity is cast from getActivity().
        mainActivity.setDrawerState(true, getString(R.string.app_name));
        mHelper = new DuongHelper(getContext());
        // The more-apps list uses a grid of 3 columns.
        mAppMoreRc.setLayoutManager(new GridLayoutManager(getContext(), 3));
        AppMoreAdapter adapter = new AppMoreAdapter(mHelper.getMoreApp());
        mAppMoreRc.setAdapter(adapter);
        // The list is filled but hidden; nothing in this class makes it visible.
        mAppMoreRc.setVisibility(View.GONE);
        requestNewAdBanner();
        requestNewInterstitialAd();
    }

    /**
     * Shows this fragment's interstitial if it is ready; otherwise it defers to the activity's own
     * interstitial. A null mainActivity means no ad is shown.
     */
    void showInterstitialAd() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            if (mainActivity != null)
                mainActivity.showInterstitialAd();
        }
    }

    /**
     * A fresh InterstitialAd is made each time, and closing one triggers the next load. When
     * isOk() is false, the new ad is never loaded, so showInterstitialAd always falls back to the
     * activity.
     */
    void requestNewInterstitialAd() {
        mInterstitialAd = new InterstitialAd(getContext());
        if (mHelper.isOk()) {
            mInterstitialAd.setAdUnitId(getString(R.string.ads_interstitial));
            AdRequest adRequest = new AdRequest.Builder().build();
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

    /**
     * The banner stays GONE until onAdLoaded, and is not requested at all when isOk() is false.
     */
    private void requestNewAdBanner() {
        DuongHelper helper = new DuongHelper(getContext());
        mAdView.setVisibility(View.GONE);
        if (helper.isOk()) {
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

    class AppMoreAdapter extends RecyclerView.Adapter<AppMoreAdapter.MoreViewHolder> {
        List<AppMoreItem> list = new ArrayList<>();

        /**
         * The list passed in must not be null, because addAll throws on null.
         */
        AppMoreAdapter(List<AppMoreItem> list) {
            this.list.addAll(list);
        }

        @NonNull
        @Override
        public MoreViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.app_more_item, null);
            return new MoreViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MoreViewHolder holder, int i) {
            final AppMoreItem item = list.get(i);
            holder.mAppName.setText(item.appName);
            // icon is a drawable name resolved at runtime, and it must match a drawable in this
            // package.
            int resId = getResources().getIdentifier(item.icon, "drawable", getContext().getPackageName());
            Glide.with(getContext())
                    .load(resId)
                    .into(holder.mIcon);
            // The listener is set on every bind, so a recycled holder opens the item it is
            // currently bound to.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotoAppMore(item.packageName);
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class MoreViewHolder extends RecyclerView.ViewHolder {
            ImageView mIcon;
            TextView mAppName;

            public MoreViewHolder(View itemView) {
                super(itemView);
                mIcon = itemView.findViewById(R.id.img_icon_more);
                mAppName = itemView.findViewById(R.id.txt_app_more);
            }

        }
    }

}
