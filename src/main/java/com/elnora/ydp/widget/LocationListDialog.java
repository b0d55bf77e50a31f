/*
 * Offers navigation to a destination in whichever of three map apps are installed. showDialog()
 * keeps only the installed apps, in the fixed order of the two parallel arrays, adds a cancel row
 * and shows a ListDialog. navigate() matches the chosen row's text back to an app and passes the
 * destination's coordinates and parameters to that app's NavigationUtil method.
 */
package com.elnora.ydp.widget;

import android.app.Activity;

import com.soldevel.common.dialog.ListDialog;
import com.soldevel.common.util.ToastUtil;
import com.elnora.ydp.R;
import com.elnora.ydp.util.NavigationUtil;
import com.elnora.ydp.web.interaction.HybridPlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图导航：列出已安装的地图应用，选中的应用规划到目的地的路线
 */
public class LocationListDialog {

    /**
     * PACKAGES and NAMES are parallel: index i of one must match index i of the other.
     */
    private static final String[] PACKAGES = {NavigationUtil.TENCENT_PACKAGE, NavigationUtil.GAODE_PACKAGE, NavigationUtil.BAIDU_PACKAGE};
    private static final int[] NAMES = {R.string.map_tencent, R.string.map_gaode, R.string.map_baidu};

    private final Activity mActivity;
    private final HybridPlugin.LocationParams mParams;

    public LocationListDialog(Activity activity, HybridPlugin.LocationParams params) {
        mActivity = activity;
        mParams = params;
    }

    public void showDialog() {
        List<ListDialog.ListItem> items = new ArrayList<>();
        for (int i = 0; i < PACKAGES.length; i++) {
            if (NavigationUtil.isAppInstalled(mActivity, PACKAGES[i])) {
                ListDialog.ListItem item = new ListDialog.ListItem();
                item.setContent(mActivity.getString(NAMES[i]));
                items.add(item);
            }
        }
        // With no map app installed, a toast is shown instead of the dialog, so no list with only
        // a cancel row appears.
        if (items.isEmpty()) {
            ToastUtil.toast(R.string.toast_map_not_installed);
            return;
        }
        ListDialog.ListItem cancel = new ListDialog.ListItem();
        cancel.setContent(mActivity.getString(R.string.common_text_cancel));
        cancel.setCancel(true);
        items.add(cancel);
        new ListDialog.Builder(mActivity).setData(items).setOnListItemClickListener(this::navigate).build().show();
    }

    private void navigate(ListDialog.ListItem item) {
        // Rows are matched by their display text, so the names must be distinct; the cancel row
        // also reaches this method, matches no branch, and opens nothing.
        String name = item.getContent();
        String latitude = mParams.getLatitude();
        String longitude = mParams.getLongitude();
        if (name.equals(mActivity.getString(R.string.map_tencent))) {
            NavigationUtil.goToTencentMap(mActivity, latitude, longitude, mParams);
        } else if (name.equals(mActivity.getString(R.string.map_gaode))) {
            NavigationUtil.goToGaoDeMap(mActivity, latitude, longitude, mParams);
        } else if (name.equals(mActivity.getString(R.string.map_baidu))) {
            NavigationUtil.goToBaiduMap(mActivity, latitude, longitude, mParams);
        }
    }
}
