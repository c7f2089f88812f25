package com.dalrinex.wifipasswordshow.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrinex.wifipasswordshow.MainActivity;
import com.dalrinex.wifipasswordshow.R;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lists the saved Wi-Fi networks with their passwords. Android keeps them where only root can
 * read them, so the store of the running Android is read through su, off the UI thread.
 */
public class PreReadWifiFragment extends Fragment {
    private static final Pattern NETWORK = Pattern.compile("network=\\{(.*?)\\}", Pattern.DOTALL);
    private static final Pattern SSID = Pattern.compile("\\bssid=\"(.*)\"");
    private static final Pattern PSK = Pattern.compile("\\bpsk=\"(.*)\"");

    TextView mSavedWifiTxt;
    MainActivity mainActivity;

    public PreReadWifiFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pre_read_wifi, container, false);
        mSavedWifiTxt = view.findViewById(R.id.txt_saved_wifi);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainActivity = (MainActivity) getActivity();
        mainActivity.setDrawerState(false, getString(R.string.txt_saved_wifi));
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String text = readSavedWifi();
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            mSavedWifiTxt.setText(text != null ? text : getString(R.string.txt_need_root));
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The saved networks as text, or null when root is refused or no store can be read.
     */
    private String readSavedWifi() {
        String store;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            store = "/data/misc/apexdata/com.android.wifi/WifiConfigStore.xml";
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            store = "/data/misc/wifi/WifiConfigStore.xml";
        } else {
            store = "/data/misc/wifi/wpa_supplicant.conf";
        }
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"su", "-c", "cat " + store});
            InputStream in = process.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            if (process.waitFor() != 0 || out.size() == 0) {
                return null;
            }
            String content = out.toString("UTF-8");
            return store.endsWith(".xml") ? parseConfigStore(content) : parseSupplicant(content);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * WifiConfigStore.xml keeps each network's SSID and PreSharedKey as quoted strings, and a null
     * PreSharedKey for an open network.
     */
    private String parseConfigStore(String content) throws Exception {
        StringBuilder text = new StringBuilder();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(content));
        String ssid = null;
        String psk = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && "string".equals(parser.getName())) {
                String name = parser.getAttributeValue(null, "name");
                if ("SSID".equals(name)) {
                    ssid = parser.nextText();
                } else if ("PreSharedKey".equals(name)) {
                    psk = parser.nextText();
                }
            } else if (event == XmlPullParser.END_TAG && "Network".equals(parser.getName())) {
                addNetwork(text, unquote(ssid), unquote(psk));
                ssid = null;
                psk = null;
            }
        }
        return text.toString();
    }

    /**
     * wpa_supplicant.conf keeps each network as a network={ ssid="…" psk="…" } block.
     */
    private String parseSupplicant(String content) {
        StringBuilder text = new StringBuilder();
        Matcher network = NETWORK.matcher(content);
        while (network.find()) {
            Matcher ssid = SSID.matcher(network.group(1));
            Matcher psk = PSK.matcher(network.group(1));
            addNetwork(text, ssid.find() ? ssid.group(1) : null, psk.find() ? psk.group(1) : null);
        }
        return text.toString();
    }

    private void addNetwork(StringBuilder text, String ssid, String psk) {
        if (ssid == null) {
            return;
        }
        text.append("SSID: ").append(ssid).append("\nPassword: ")
                .append(psk != null ? psk : mainActivity.getString(R.string.txt_no_password)).append("\n\n");
    }

    private static String unquote(String value) {
        if (value != null && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }
}
