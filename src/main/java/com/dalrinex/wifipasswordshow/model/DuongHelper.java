package com.dalrinex.wifipasswordshow.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the more-apps and help entries from the data file that ships in the assets, and tells
 * whether a network is there for the ads.
 */
public class DuongHelper {
    private static final String DATA_FILE = "data.json";

    private final Context mContext;

    public DuongHelper(Context context) {
        mContext = context;
    }

    public List<AppMoreItem> getMoreApp() {
        List<AppMoreItem> list = new ArrayList<>();
        try {
            JSONArray array = readData().getJSONArray("moreApps");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                AppMoreItem item = new AppMoreItem();
                item.appName = object.getString("appName");
                item.icon = object.getString("icon");
                item.packageName = object.getString("packageName");
                list.add(item);
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<ItemHelp> getHelps() {
        List<ItemHelp> list = new ArrayList<>();
        try {
            JSONArray array = readData().getJSONArray("helps");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                ItemHelp item = new ItemHelp();
                item.title = object.getString("title");
                item.buttonName = object.getString("buttonName");
                item.openWeb = object.getInt("openWeb");
                item.urlHelp = object.getString("urlHelp");
                JSONArray steps = object.getJSONArray("listHelp");
                for (int j = 0; j < steps.length(); j++) {
                    SubHelp subHelp = new SubHelp();
                    subHelp.description = steps.getJSONObject(j).getString("description");
                    subHelp.image = steps.getJSONObject(j).getString("image");
                    item.listHelp.add(subHelp);
                }
                list.add(item);
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Whether the device has a connected network, since ads need one.
     */
    public boolean isOk() {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private JSONObject readData() throws IOException, JSONException {
        InputStream in = mContext.getAssets().open(DATA_FILE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return new JSONObject(out.toString("UTF-8"));
    }
}
