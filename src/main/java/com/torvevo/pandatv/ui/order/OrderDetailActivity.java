/*
 * Shows one order's details, using the order id passed in the EXTRA_ORDER_ID intent extra.
 * @ContentView supplies the layout and ViewUtils.inject sets it and binds the fields, so there is
 * no setContentView call. loadData starts a request whose callback shows the loading layout when
 * it starts and hides it on both success and failure. A successful response is parsed into an
 * Order and copied into the text views. A parse result of null and a network failure both show the
 * same "order query failed" toast.
 */
package com.torvevo.pandatv.ui.order;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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
import com.torvevo.pandatv.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

@ContentView(R.layout.activity_order_detail)
public class OrderDetailActivity extends BaseActivity {

    public static final String EXTRA_ORDER_ID = "orderId";

    private String orderId;

    @ViewInject(R.id.order_status)
    private TextView orderStatus;
    @ViewInject(R.id.order_no)
    private TextView orderNo;
    @ViewInject(R.id.order_name)
    private TextView name;
    @ViewInject(R.id.order_deadline)
    private TextView valid;
    @ViewInject(R.id.order_buy_time)
    private TextView buyTime;
    @ViewInject(R.id.order_buy_price)
    private TextView buyPrice;
    @ViewInject(R.id.order_pay_type)
    private TextView payType;
    @ViewInject(R.id.loading_layout)
    private ViewGroup loading_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout from @ContentView and binds the fields; loadData must come after it,
        // because the callbacks touch the injected views.
        ViewUtils.inject(this);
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
        MobileAppTracker.onPause(this, "订单详细");
    }

    public void loadData() {
        // The id is read on each call; with no extra it is null, and that null is passed to the
        // request as it is.
        orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
        Api.getOrderById(orderId, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                loading_layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loading_layout.setVisibility(View.GONE);
                Order order = JsonParser.getOrderById(responseInfo.result);
                if (order != null) {
                    // The status text is fixed and does not come from any field of the parsed
                    // order.
                    orderStatus.setText("已开通");
                    orderNo.setText(order.getOrderNo());
                    name.setText(order.getName());
                    valid.setText(order.getValidTime());
                    buyTime.setText(order.getBuyTime());
                    // The price is shown with the yuan unit added, for example 30 becomes "30元".
                    buyPrice.setText(order.getBuyPrice() + "元");
                    payType.setText(order.getPayType().getLabel());
                } else {
                    showToast("订单查询失败");
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                loading_layout.setVisibility(View.GONE);
                showToast("订单查询失败");
            }
        });
    }

}
