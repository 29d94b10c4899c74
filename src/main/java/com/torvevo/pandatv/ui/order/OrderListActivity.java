/*
 * Lists the current member's orders, and tapping a row opens OrderDetailActivity for that row's
 * order id. loadData requests the orders, and on success stores the parsed result in the list
 * field and attaches a new OrderListAdapter. The adapter reads that field each time it is called,
 * so its rows always match the latest parsed result. A loading layout shows while the request
 * runs, and a failure shows a toast and leaves any earlier list in place.
 */
package com.torvevo.pandatv.ui.order;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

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
import com.torvevo.pandatv.bean.Order;
import com.torvevo.pandatv.ui.adapter.MyBaseAdapter;
import com.torvevo.pandatv.ui.base.BaseActivity;
import com.torvevo.pandatv.ui.handler.OpenHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

@ContentView(R.layout.activity_order_list)
public class OrderListActivity extends BaseActivity {

    /**
     * Shared by the request callback, which writes it, and the adapter, which reads it; it stays
     * null until the first successful response.
     */
    private List<Order> list;

    @ViewInject(R.id.order_list_view)
    private ListView listView;

    @ViewInject(R.id.loading_layout)
    private ViewGroup loading_layout;

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // getItemAtPosition returns the adapter's getItem, so the result is the Order at that
            // row.
            Order order = (Order) parent.getItemAtPosition(position);
            OpenHandler.openOrderDetailActivity(context, order.getOrderId());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        // The click listener is set before loading, so it is in place as soon as rows appear.
        listView.setOnItemClickListener(onItemClickListener);
        loadData();
    }

    @OnClick(R.id.btn_back)
    public void onClickBack(View v) {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobileAppTracker.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobileAppTracker.onPause(this, "订单列表");
    }

    public void loadData() {
        Api.listOrderByMemberId(new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                loading_layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loading_layout.setVisibility(View.GONE);
                // Replaces the previous list; a null result makes the new adapter report zero
                // rows, so the list shows empty instead of failing.
                list = JsonParser.listOrderByMemberId(responseInfo.result);
                // A new adapter is built for each successful load and takes the place of the old
                // one on the ListView.
                OrderListAdapter adapter = new OrderListAdapter(context);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                loading_layout.setVisibility(View.GONE);
                showToast("订单查询失败");
            }
        });
    }

    class OrderListAdapter extends MyBaseAdapter {

        public OrderListAdapter(Context context) {
            super(context);
        }

        @Override
        public int getCount() {
            // Counting zero when list is null keeps the ListView from asking for rows before any
            // data has loaded.
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list != null ? list.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they are stable only until the list is replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row from order_list_item and fills its name, date and
            // price.
            View view = inflater.inflate(R.layout.order_list_item, null);
            TextView name = (TextView) view.findViewById(R.id.name);
            TextView time = (TextView) view.findViewById(R.id.time);
            TextView price = (TextView) view.findViewById(R.id.price);
            Order order = (Order) getItem(position);

            name.setText(order.getName());
            time.setText("购买日期:" + order.getBuyTime());
            // Shows the price with both the yuan sign in front and the 元 unit after it, for
            // example "￥30元".
            price.setText("￥" + order.getBuyPrice() + "元");

            return view;
        }
    }

}
