package com.dalrinex.wifipasswordshow.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dalrinex.wifipasswordshow.MainActivity;
import com.dalrinex.wifipasswordshow.R;
import com.dalrinex.wifipasswordshow.model.DuongHelper;
import com.dalrinex.wifipasswordshow.model.ItemHelp;
import com.dalrinex.wifipasswordshow.model.SubHelp;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Help screen. An expandable list shows the help entries, with a banner ad below that appears only
 * after an ad has loaded.
 */
public class HelpFragment extends Fragment {
    private AdView mAdView;
    ExpandableListView mHelpLv;
    DuongHelper mDuongHelper;
    HelpAdapter mAdapter;
    MainActivity mainActivity;

    public HelpFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_help, container, false);
        // The views are looked up here so that onViewCreated can wire them. Both ids must exist in
        // fragment_help.
        mHelpLv = view.findViewById(R.id.lv_help);
        mAdView = view.findViewById(R.id.adView);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDuongHelper = new DuongHelper(getContext());
        mAdapter = new HelpAdapter(mDuongHelper.getHelps());
        mHelpLv.setAdapter(mAdapter);
        // Keeps at most one group open: expanding a different group collapses the one opened
        // before it. previousGroup starts at -1, so the first expansion passes -1 to
        // collapseGroup.
        mHelpLv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            int previousGroup = -1;

            @Override
            public void onGroupExpand(int i) {
                if (i != previousGroup) {
                    mHelpLv.collapseGroup(previousGroup);
                }
                previousGroup = i;
            }
        });
        // Opens the first group on entry. This relies on the adapter reporting at least one group.
        mHelpLv.expandGroup(0, true);

        // The host must be MainActivity, or this cast throws ClassCastException.
        mainActivity = (MainActivity) getActivity();
        mainActivity.setDrawerState(false, getString(R.string.txt_help));
        requestNewAdBanner();

    }

    /**
     * The banner starts GONE and becomes visible only in onAdLoaded. When isOk() is false, no
     * request is made and the banner stays hidden.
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

    /**
     * query is appended to the search URL as given. Failures are only printed; the user sees
     * nothing.
     */
    private void gotoUrl(String query) {
        try {
            Uri searchUrl = Uri.parse("http://www.google.com/#q=" + query);
            Intent searchIntent = new Intent(Intent.ACTION_VIEW, searchUrl);
            startActivity(searchIntent);
        } catch (IllegalStateException ise) {
            ise.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openApp(String packageName) {
        try {
            // If the package is missing, the user gets a toast. Anything else that fails on launch
            // is printed and swallowed.
            if (isAppInstalled(getActivity(), packageName)) {
                startActivity(getActivity().getPackageManager().getLaunchIntentForPackage(packageName));
            } else {
                Toast.makeText(getContext(), "App not installed", Toast.LENGTH_SHORT).show();
            }

        } catch (IllegalStateException ise) {
            ise.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A NameNotFoundException from getPackageInfo is the only signal for "not installed".
     */
    public boolean isAppInstalled(Activity activity, String packageName) {
        PackageManager pm = activity.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    class HelpAdapter extends BaseExpandableListAdapter {
        List<ItemHelp> list = new ArrayList<>();

        /**
         * Copies the entries into its own list. A null list leaves it empty, which makes
         * getGroupCount return 0.
         */
        HelpAdapter(List<ItemHelp> list) {
            if (list != null)
                this.list.addAll(list);
        }

        @Override
        public int getGroupCount() {
            // One group for each ItemHelp in the list.
            return list.size();
        }

        @Override
        public int getChildrenCount(int i) {
            // Each ItemHelp must have a non-null listHelp, since its size is the child count.
            return list.get(i).listHelp.size();
        }

        @Override
        public ItemHelp getGroup(int i) {
            return list.get(i);
        }

        @Override
        public SubHelp getChild(int i, int i1) {
            return list.get(i).listHelp.get(i1);
        }

        @Override
        public long getGroupId(int i) {
            return i;
        }

        @Override
        public long getChildId(int i, int i1) {
            // Every child gets id 0. This is consistent only because hasStableIds returns false.
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
            // A new view is inflated on every call; the passed-in view is never reused.
            view = LayoutInflater.from(getContext()).inflate(R.layout.help_parent_layout, null);
            TextView textView = view.findViewById(R.id.txt_help_parent);
            textView.setText(getGroup(i).title);
            return view;
        }

        @Override
        public View getChildView(int groupPosition, final int i, boolean b, View view, ViewGroup viewGroup) {
            SubHelp subHelp = getChild(groupPosition, i);
            final ItemHelp item = getGroup(groupPosition);
            view = LayoutInflater.from(getContext()).inflate(R.layout.help_child_layout, null);
            Button button = view.findViewById(R.id.btn_goto);
            TextView textView = view.findViewById(R.id.txt_help_child_des);
            ImageView imageView = view.findViewById(R.id.img_help_demo);
            textView.setText(subHelp.description);

            // image holds a drawable name, not an id. A blank name hides the image view instead of
            // loading anything.
            if (subHelp.image.trim().isEmpty()){
                imageView.setVisibility(View.GONE);
            }else{
                imageView.setVisibility(View.VISIBLE);
                // The name is resolved to a resource id at runtime. The drawable must exist under
                // that exact name in this package.
                int resId = getContext().getResources().getIdentifier(subHelp.image, "drawable", getContext().getPackageName());
                RequestOptions options = new RequestOptions();
                // FitCenter runs first, so the 36px rounded corners are cut from the already
                // fitted bitmap.
                options.transforms(new FitCenter(),new RoundedCorners(36));
                Glide.with(getContext())
                        .load(resId)
                        .apply(options)
                        .into(imageView);
            }



            // The action button appears only on the last child of the group. With one child, that
            // child is the last.
            if (i == item.listHelp.size() - 1 || item.listHelp.size() == 1) {
                button.setVisibility(View.VISIBLE);
            } else {
                button.setVisibility(View.GONE);
            }
            button.setText(item.buttonName);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When openWeb is 1, urlHelp is used as a search query. Any other value treats
                    // it as a package name to launch.
                    if (item.openWeb == 1) {
                        gotoUrl(item.urlHelp);
                    } else {
                        openApp(item.urlHelp);
                    }


                }
            });

            return view;
        }

        @Override
        public boolean isChildSelectable(int i, int i1) {
            // Child rows take no selection; only their button reacts to taps.
            return false;
        }
    }

}
