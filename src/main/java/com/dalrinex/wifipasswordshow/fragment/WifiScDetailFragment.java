/*
 * Shows the SSID, BSSID, capabilities and signal level of one scanned network, passed in as a
 * parcelable WifiItem, and lets the user type a password for it. The Connect button opens a
 * dialog. The dialog's own button builds a WifiConfiguration from the SSID and the typed key and
 * adds it through WifiManager. A single onClick serves both buttons, choosing by view id.
 */
package com.dalrinex.wifipasswordshow.fragment;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrinex.wifipasswordshow.MainActivity;
import com.dalrinex.wifipasswordshow.R;
import com.dalrinex.wifipasswordshow.model.DuongHelper;
import com.dalrinex.wifipasswordshow.model.WifiItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class WifiScDetailFragment extends Fragment implements View.OnClickListener{

    /**
     * Key under which newInstance stores the WifiItem in the arguments bundle.
     */
    private static final String ARG_WIFI_ITEM = "param1";

    TextView mWifiInfoTxt;
    Button mBtnConnect;

    EditText mPassword;
    AlertDialog mDialogPassword;

    AdView mAdView;

    private MainActivity mainActivity;

    private WifiItem wifiItem;



    public WifiScDetailFragment() {
    }

    /**
     * Passing the item through the arguments bundle lets it be restored when the system recreates
     * the fragment.
     */
    public static WifiScDetailFragment newInstance(WifiItem wifiItem) {
        WifiScDetailFragment fragment = new WifiScDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_WIFI_ITEM, wifiItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // wifiItem stays null when no arguments were set, yet onViewCreated reads its fields.
            wifiItem = getArguments().getParcelable(ARG_WIFI_ITEM);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_wifi_sc_detail, container, false);
        mWifiInfoTxt = view.findViewById(R.id.txt_wifi_info);
        mBtnConnect = view.findViewById(R.id.btn_connect);
        mAdView = view.findViewById(R.id.adView);


        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainActivity = (MainActivity) getActivity();
        mainActivity.setDrawerState(false, "Wifi Info");

        requestNewBanner();
        // The dialog is built once per view and reused each time Connect is pressed.
        mDialogPassword = new AlertDialog.Builder(getContext()).create() ;
        mDialogPassword.setTitle("Connect Wifi");
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_enter_password, null);

        TextView wfName = dialogView.findViewById(R.id.txt_dialog_wf_name);
        wfName.setText("SSID:   " + wifiItem.wifiName);
        mPassword = dialogView.findViewById(R.id.edt_password);
        // The dialog's button is routed to this fragment's onClick, which tells it apart by id.
        dialogView.findViewById(R.id.btn_dialog_connect).setOnClickListener(this);
        mDialogPassword.setView(dialogView);

        mWifiInfoTxt.setText("SSID: " + wifiItem.wifiName + "\nBSSID: " + wifiItem.BSSID + "\nCapabilities: " + wifiItem.capabilities
        + "\nLevel: " + wifiItem.level);

        mBtnConnect.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        // Dismissing the dialog here keeps it from outliving the view it belongs to.
        mDialogPassword.dismiss();
        super.onDestroyView();
    }

    void requestNewBanner(){
        DuongHelper duongHelper = new DuongHelper(getContext());
        // The banner stays hidden until an ad loads, and also when isOk() is false.
        mAdView.setVisibility(View.GONE);
        if(duongHelper.isOk()){
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mAdView.setVisibility(View.VISIBLE);
                }
            });
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_connect:
                mDialogPassword.show();

                break;

            case R.id.btn_dialog_connect:

                mDialogPassword.dismiss();
                WifiConfiguration conf = new WifiConfiguration();
                // WifiConfiguration expects an SSID and passphrase in double quotes. For example,
                // name Home and key abc become "Home" and "abc" with the quotes included.
                conf.SSID = String.format("\"%s\"", wifiItem.wifiName);
                conf.preSharedKey = String.format("\"%s\"", mPassword.getText().toString());

                WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // addNetwork registers the configuration with the system.
                wifiManager.addNetwork(conf);

                break;
        }
    }



}
