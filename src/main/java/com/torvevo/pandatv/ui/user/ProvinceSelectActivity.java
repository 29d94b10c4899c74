/*
 * Lets the user pick a location and hands it back to the caller as the "address" result extra; the
 * location is either a city from a province/city list fetched from the server, or the device's own
 * position. On every resume it starts the area-data request, installs an expandable-list adapter
 * (provinces as groups, city names as children) and starts a location request. The download
 * callback rebuilds the parallel group and child lists and refreshes the adapter. The location
 * callback writes the shared address field and switches between the position and no-position
 * labels. A city click, or a tap on the back or current-position button, ends the screen through
 * back(), which returns whatever address holds at that moment.
 */
package com.torvevo.pandatv.ui.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.gridsum.mobiledissector.MobileAppTracker;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.api.Api;
import com.torvevo.pandatv.api.JsonParser;
import com.torvevo.pandatv.bean.Province;
import com.torvevo.pandatv.location.LocationService;
import com.torvevo.pandatv.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取省会城市信息
 */
@ContentView(R.layout.activity_province)
public class ProvinceSelectActivity extends BaseActivity {
    @ViewInject(R.id.no_position)
    private TextView no_position;
    @ViewInject(R.id.my_position)
    private TextView my_position;
    @ViewInject(R.id.province_listview)
    private ExpandableListView listView;
    /**
     * Raw parsed server result; it is replaced by each successful response and then copied into
     * group and child.
     */
    private ArrayList<Province> list;
    @ViewInject(R.id.loading_layout)
    private RelativeLayout progress;
    /**
     * group and child are parallel lists: index i of group is the province whose city names sit at
     * index i of child, and the adapter reads both by groupPosition.
     */
    private List<Province> group;
    private List<List<String>> child;
    /**
     * Shared by the location callback and the child click, so the last writer wins; back() returns
     * it as is, which is null if neither has run yet.
     */
    private String address;
    ExpandableListView.OnChildClickListener childListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // Builds "province city" with a single space, so a province "A" with city "B" gives "A
            // B". Returning true marks the click as handled before the screen closes.
            address = group.get(groupPosition).getProvince() + " " + child.get(groupPosition).get(childPosition);
            showToast("当前选中地址为" + address);
            back();
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobileAppTracker.onResume(this);
        // Runs on every resume, so coming back from another screen downloads the list again and
        // asks for the location again.
        initializeData();
        getMyLocation();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobileAppTracker.onPause(this, "地区选择");
    }

    private void initializeData() {
        // The request is asynchronous, so the adapter set below is installed first; until the
        // response arrives, group is null and getGroupCount reports 0.
        Api.getAreaData(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // The loading layout is hidden whether or not the response parses into any
                    // provinces.
                    progress.setVisibility(View.GONE);
                    String json = responseInfo.result;
                    list = JsonParser.getAreaData(json);
                    // A null or empty parse leaves the previous group and child lists untouched.
                    if (list != null && list.size() > 0) {
                        // The cast depends on the ContactsInfoAdapter installed by setAdapter
                        // further down in this method.
                        showUIData();
                        ((ContactsInfoAdapter) listView.getExpandableListAdapter()).notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // Parse or build errors are only logged, and the list keeps whatever it showed
                    // before.
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                progress.setVisibility(View.GONE);
            }
        });
        // The listener and a new adapter are set on each call, so every resume replaces the
        // previous adapter instance.
        listView.setOnChildClickListener(childListener);
        listView.setAdapter(new ContactsInfoAdapter());
        listView.setCacheColorHint(0);
    }

    private void showUIData() {
        // Fresh lists on each rebuild keep a repeated response from appending duplicate provinces.
        group = new ArrayList<Province>();
        child = new ArrayList<List<String>>();
        for (int i = 0; i < list.size(); i++) {
            Province province = list.get(i);
            // Null entries are skipped, so group can be shorter than list and the indices of the
            // two need not match.
            if (province != null) {
                addInfo(province.getProvince(), province.getCities());
            }
        }
    }

    private void addInfo(String provin, List<String> cities) {
        Province province = new Province();
        // The city list is appended at the same index as the group entry added below, which keeps
        // child aligned with group.
        child.add(cities);
        province.setCitys(child);
        province.setProvince(provin);
        group.add(province);
    }

    // 获取地理位置
    private void getMyLocation() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Location is only requested when the GPS or network provider is enabled; otherwise the
        // screen shows the no-position label straight away.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            LocationService.getInstance(getApplicationContext()).requestLocation(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    // address is overwritten only when the fix carries a non-empty province.
                    if (location != null && !TextUtils.isEmpty(location.getProvince()))
                        address = location.getProvince() + " " + location.getCity();

                    // If the fix gave nothing, address may still hold an earlier choice, and that
                    // choice is then shown as the current position.
                    if (TextUtils.isEmpty(address)) {
                        my_position.setVisibility(View.GONE);
                        no_position.setVisibility(View.VISIBLE);
                    } else {
                        my_position.setVisibility(View.VISIBLE);
                        no_position.setVisibility(View.GONE);
                        my_position.setTextColor(getResources().getColor(R.color.title_color));
                        my_position.setText(address);
                    }
                }
            });
        } else {
            my_position.setVisibility(View.GONE);
            no_position.setVisibility(View.VISIBLE);
        }
    }
    // 弹出打开定位的对话框
    private static void showDialog(final Context context, String msg) {
        // Two-button dialog: the first button opens the system location-source settings screen,
        // and the second only dismisses.
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.base_dialog);
        TextView text = (TextView) dialog.findViewById(R.id.dialog_textview);
        text.setText(msg);
        Button cancelBtn = (Button) dialog.findViewById(R.id.dialog_cancel_button);
        cancelBtn.setText("开启定位");
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                context.startActivity(intent);
                dialog.dismiss();
            }
        });
        Button okBtn = (Button) dialog.findViewById(R.id.dialog_ok_button);
        okBtn.setText("我知道了");
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Adapter that reads group and child by index. Only getGroupCount guards against group being
     * null; the other methods assume showUIData has built both lists.
     */
    class ContactsInfoAdapter extends BaseExpandableListAdapter {
        public Object getChild(int groupPosition, int childPosition) {
            return child.get(groupPosition).get(childPosition);
        }

        public long getChildId(int groupPosition, int childPosition) {
            // Ids are just positions, which matches hasStableIds returning false.
            return childPosition;
        }

        public int getChildrenCount(int groupPosition) {
            return child.get(groupPosition).size();
        }

        public View getChildView(int groupPosition, int childPosition, boolean paramBoolean, View paramView,
                                 ViewGroup paramViewGroup) {

            String cityData = child.get(groupPosition).get(childPosition);
            // A new TextView is built on every call, and the recycled paramView is not reused.
            return getChildView(cityData);
        }

        public Object getGroup(int groupPosition) {
            return group.get(groupPosition);
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        public int getGroupCount() {
            return group == null ? 0 : group.size();
        }

        public View getGroupView(int groupPosition, boolean paramBoolean, View paramView, ViewGroup paramViewGroup) {
            String province = group.get(groupPosition).getProvince();
            return getGenericView(province);
        }

        public boolean hasStableIds() {
            return false;
        }

        //组的TextView
        public TextView getGenericView(String data) {
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            TextView text = new TextView(ProvinceSelectActivity.this);
            text.setLayoutParams(layoutParams);
            text.setTextColor(getResources().getColor(R.color.title_color));
            text.setTextSize(18);
            text.setPadding(20, 30, 20, 30);
            text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            text.setText(data);
            return text;
        }

        // 子的TextView
        public TextView getChildView(String data) {
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            TextView text = new TextView(ProvinceSelectActivity.this);
            text.setLayoutParams(layoutParams);
            text.setTextColor(getResources().getColor(R.color.subtitle_color));
            text.setTextSize(18);
            text.setPadding(40, 20, 20, 20);
            text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            text.setText(data);
            return text;
        }

        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    // 点击返回或当前位置后带着地址返回
    @OnClick({R.id.back_btn, R.id.myposition})
    public void onClick(View view) {
        // Both buttons end the screen the same way, returning the current address.
        switch (view.getId()) {
            case R.id.back_btn:
                back();
                break;
            case R.id.myposition:
                back();
                break;
        }
    }

    private void back() {
        // Reuses the launching intent as the result, so the caller reads the "address" extra from
        // it.
        Intent intent = getIntent();
        intent.putExtra("address", address);
        this.setResult(RESULT_OK, intent);
        finish();
    }

}
