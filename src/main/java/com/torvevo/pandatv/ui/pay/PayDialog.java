/*
 * Shows a purchase dialog for one product, keeps a single payment method selected, places an order
 * on the server and passes the returned payment data to the WeChat or Alipay SDK. setProduct fills
 * the labels, the checkbox listener refreshes the pay button's price, and OnClickPay calls
 * Api.addOrder. A WeChat outcome arrives as a broadcast that init registers and
 * onDetachedFromWindow unregisters, then is confirmed with the server by queryOrderPayStatus; an
 * Alipay outcome comes back from PayTask on a background task. Either path can end in
 * showPayResult, which closes this dialog and reports to OnPayResultListener once its alert is
 * confirmed. One shared ProgressDialog marks each step.
 */
package com.torvevo.pandatv.ui.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.api.Api;
import com.torvevo.pandatv.api.JsonParser;
import com.torvevo.pandatv.bean.Order;
import com.torvevo.pandatv.bean.PPackage;
import com.torvevo.pandatv.bean.PProduct;
import com.torvevo.pandatv.bean.PayType;
import com.torvevo.pandatv.bean.Product;
import com.torvevo.pandatv.bean.SingleProduct;
import com.torvevo.pandatv.ui.handler.OpenHandler;
import com.torvevo.pandatv.ui.handler.TrackEventHandler;
import com.torvevo.pandatv.utils.JSONObject;
import com.torvevo.pandatv.utils.MyAsyncTask;
import com.torvevo.pandatv.utils.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class PayDialog extends Dialog {

    public static final String ACTION_PAY_SUCCESS = "intent.action.PAY_SUCCESS";
    @ViewInject(R.id.pay_dialog_title)
    private TextView title;

    @ViewInject(R.id.pay_dialog_price)
    private TextView price;

    @ViewInject(R.id.pay_dialog_valid_time)
    private TextView valid_time;

    @ViewInject(R.id.discount_weixin)
    private TextView discount_weixin;

    @ViewInject(R.id.discount_alipay)
    private TextView discount_alipay;

    @ViewInject(R.id.checkbox_weixin)
    private CheckBox checkBoxWeiXin;

    @ViewInject(R.id.checkbox_alipay)
    private CheckBox checkBoxAlipay;

    @ViewInject(R.id.checkbox_shouji)
    private CheckBox checkBoxShouji;

    @ViewInject(R.id.dialog_pay)
    private TextView payBtn;

    @ViewInject(R.id.weixin_pay_layout)
    private ViewGroup weixinLayout;

    @ViewInject(R.id.alipay_pay_layout)
    private ViewGroup alipayLayout;

    /**
     * packageId is set by setProduct when the product is a PPackage, or directly through
     * setPackageId; a value above zero makes OnClickPay order a package instead of a single
     * product.
     */
    private Product product;
    private int packageId;

    private Activity activity;

    /**
     * 普通商品
     */
    public static final int ORDER_TYPE_SINGLE_PRODUCT = 1;
    /**
     * 特权包商品
     */
    public static final int ORDER_TYPE_PACKAGE_PRODUCT = 2;

    /**
     * Passed unchanged to Api.addOrder; nodeType starts as an empty string rather than null.
     */
    private int nodeId;
    private String nodeType = "";

    /**
     * 0 means no method chosen yet; set from the checkboxes on each pay click and read again
     * inside the order callback to pick which SDK to call.
     */
    private int payType = 0;


    /**
     * Called from the result alert's confirm button, not when the alert is shown.
     */
    public OnPayResultListener onPayResultListener;


    public PayDialog(Context context, int theme) {
        super(context, theme);
    }

    public PayDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public PayDialog(Context context) {
        super(context);
    }

    /**
     * Only this constructor calls init, which inflates the layout, injects the views and registers
     * the WeChat receiver; setProduct, the click listener and onDetachedFromWindow all depend on
     * that setup.
     */
    public PayDialog(Activity activity) {
        super(activity);
        init(activity);
    }

    public int getNodeId() {
        return nodeId;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    /**
     * Writes to injected views, so it needs a dialog built with the Activity constructor. The
     * price label is "￥" + price + "元", e.g. price 30 gives ￥30元. A null product still replaces
     * the stored product but leaves the labels as they were.
     */
    public void setProduct(Product product) {
        this.product = product;
        if (product != null) {
            if (product instanceof PPackage) {
                setPackageId(product.getId());
            }
            this.title.setText(product.getName());
            this.price.setText("￥" + product.getPrice() + "元");
            this.valid_time.setText("有效期 " + product.getValidTime());
            this.discount_weixin.setText(product.getDiscountWeiXin());
            this.discount_alipay.setText(product.getDiscountAliPay());

            setPayPrice(product);
        }
    }

    /**
     * Overrides the title written by setProduct, so call it afterwards; a null or empty title is
     * ignored.
     */
    public void setProductTitle(String productTitle) {
        if (!TextUtils.isEmpty(productTitle)) {
            this.title.setText(productTitle);
        }
    }

    /**
     * WeChat is checked first, so its price wins if both boxes were somehow checked; with neither
     * checked, or a null price, the button keeps its previous text.
     */
    private void setPayPrice(Product product) {
        if (product != null) {
            String payPrice = null;
            if (checkBoxWeiXin.isChecked()) {
                payPrice = product.getTruePriceWeixin();
            } else if (checkBoxAlipay.isChecked()) {
                payPrice = product.getTruePriceAlipay();
            }
            if (payPrice != null) {
                payBtn.setText("立即支付￥" + payPrice + "元");
            }
        }
    }

    private void init(Activity activity) {
        this.activity = activity;
        // Android requires window features to be requested before setContentView, otherwise it
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater layoutInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.pay_dialog, null);
        setContentView(view);
        // Fills every @ViewInject field and binds the @OnClick methods; the listener assignments
        // below need those fields, so injection must come first.
        ViewUtils.inject(this, view);

        checkBoxAlipay.setOnClickListener(onClickListener);
        checkBoxWeiXin.setOnClickListener(onClickListener);
        checkBoxShouji.setOnClickListener(onClickListener);
        weixinLayout.setOnClickListener(onClickListener);
        alipayLayout.setOnClickListener(onClickListener);

        // Registered on the activity rather than this dialog, which is why it must be unregistered
        // when the dialog leaves the window.
        final IntentFilter filter = new IntentFilter();
        filter.addAction("action.WX_PAY_RESP");
        activity.registerReceiver(receiver, filter);
    }

    /**
     * Makes the three checkboxes behave like a radio group: tapping a row or its checkbox checks
     * that one and clears the other two, then the button price is recomputed. Choosing the third
     * box clears both priced boxes, so the button text stays as it was.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == weixinLayout || v == checkBoxWeiXin) {
                checkBoxWeiXin.setChecked(true);
                checkBoxAlipay.setChecked(false);
                checkBoxShouji.setChecked(false);

            } else if (v == alipayLayout || v == checkBoxAlipay) {
                checkBoxAlipay.setChecked(true);
                checkBoxWeiXin.setChecked(false);
                checkBoxShouji.setChecked(false);

            } else if (v == checkBoxShouji) {
                checkBoxShouji.setChecked(true);
                checkBoxWeiXin.setChecked(false);
                checkBoxAlipay.setChecked(false);
            }
            setPayPrice(product);
        }
    };

    /**
     * errCode 0 is checked with the server before success is shown; -1, also used when the extra
     * is missing, only shows a failure toast and leaves the dialog open; -2 means the user
     * cancelled and closes the dialog. Other codes only hide the progress dialog.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            dismissProgressDialog();

            int errorCode = intent.getIntExtra("resp.errCode", -1);
            String orderId = intent.getStringExtra("orderId");
            System.out.println("onReceive " + errorCode + " " + orderId);
            if (errorCode == 0) {
                queryOrderPayStatus(orderId);


            } else if (errorCode == -1) {
                ToastUtils.showToast("支付失败");

            } else if (errorCode == -2) {
                ToastUtils.showToast("取消支付");
                dismiss();
            }
        }
    };

    @Override
    public void onDetachedFromWindow() {
        // activity is set only in init, where the receiver is registered, so this check keeps
        // unregisterReceiver from running for a receiver that was never registered.
        if (receiver != null && activity != null) {
            activity.unregisterReceiver(receiver);
        }
        super.onDetachedFromWindow();
    }


    /**
     * 查询微信支付结果
     *
     * @param orderId
     */
    private void queryOrderPayStatus(String orderId) {
        // Server result 1 reports success and 2 failure; any other value, a parse error or a
        // network failure only hides the progress dialog and leaves this dialog open with no
        // message.
        showProgressDialog("查询订单状态...");

        Api.getpayStatusByOrderId(orderId, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();

                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    int result = object.getInt("result");
                    if (result == 1) {
                        showPayResult(true);

                    } else if (result == 2) {
                        showPayResult(false);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dismissProgressDialog();
            }
        });
    }

    @OnClick(R.id.dialog_cancel)
    public void OnClickCancel(View v) {
        dismiss();
    }

    @OnClick(R.id.dialog_protocol_text)
    public void onOpenProtocolText(View v) {
        // Package products open the agreement URL of their inner PProduct, single products their
        // franchise agreement URL; nothing opens for an empty URL or another product type.
        if (product != null) {
            if (product instanceof PPackage) {
                PProduct p = ((PPackage) product).getProduct();
                if (p != null && !TextUtils.isEmpty(p.getProtocolUrl())) {
                    OpenHandler.openWeb(activity, p.getProtocolUrl());
                }
            } else if (product instanceof SingleProduct) {
                SingleProduct sp = (SingleProduct) product;
                if (sp != null && !TextUtils.isEmpty(sp.getFranchiseAgreementUrl())) {
                    OpenHandler.openWeb(activity, sp.getFranchiseAgreementUrl());
                }
            }
        }
    }

    @OnClick(R.id.dialog_pay)
    public void OnClickPay(View v) {
        // For the order type, packageId 5 sends type 2 with id 5, while packageId 0 sends type 1
        // with id 0.
        if (product != null) {
            if (checkBoxWeiXin.isChecked()) {
                payType = PayType.WEIXIN.getValue();
            } else if (checkBoxAlipay.isChecked()) {
                payType = PayType.ALIPAY.getValue();
            }
            // WeChat also needs its client app installed before any order is placed, so the check
            // runs before the network call.
            if (payType == 0) {
                ToastUtils.showToast("请选择支付方式");
            } else if (payType == PayType.WEIXIN.getValue() && !wxapi.isWXAppInstalled()) {
                ToastUtils.showToast("请安装微信客户端后支付");
            } else {

                showProgressDialog("正在下单...");

                //下单
                Api.addOrder(packageId > 0 ? ORDER_TYPE_PACKAGE_PRODUCT : ORDER_TYPE_SINGLE_PRODUCT,
                        packageId, nodeId, nodeType, payType, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                dismissProgressDialog();
                                try {
                                    Order order = JsonParser.addOrder(responseInfo.result);
                                    if (order == null) {
                                        ToastUtils.showToast("下单失败");

                                    } else {
                                        int result = order.getResult();
                                        // Server codes: 1 order created, 0 refused, 2 login
                                        // expired, which sends the user to the login screen; any
                                        // other code is treated as a failure.
                                        if (result == 1) {
                                            //下单成功
                                            if (payType == PayType.WEIXIN.getValue()) {
                                                sendWeiXinPayReq(order.getPayReq());

                                            } else if (payType == PayType.ALIPAY.getValue()) {
                                                sendAlipayPayReq(order.getAlipayOrderInfo());
                                            }

                                        } else if (result == 0) {
                                            ToastUtils.showToast("下单失败");

                                        } else if (result == 2) {
                                            ToastUtils.showToast("登录失效,需重新登录");
                                            OpenHandler.openLoginActivity(activity, 0);

                                        } else {
                                            ToastUtils.showToast("下单失败");
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtils.showToast("下单失败");
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                ToastUtils.showToast("下单失败");
                                dismissProgressDialog();
                            }
                        });
            }
        }
    }

    public void sendWeiXinPayReq(PayReq payReq) {
        if (payReq != null) {
            // registerApp must succeed before sendReq; the payment result then arrives later
            // through the broadcast receiver, not as a return value here. A null payReq does
            // nothing.
            boolean registerResult = wxapi.registerApp("YOUR_WEIXIN_APP_ID");
            if (registerResult) {
                ToastUtils.showToast("调用微信支付...");
                wxapi.sendReq(payReq);
            } else {
                dismissProgressDialog();
                ToastUtils.showToast("注册到微信失败");
            }
        }
    }

    public void sendAlipayPayReq(final String orderInfo) {
        // Empty or null order info stops here with a toast and no network or SDK call.
        if (TextUtils.isEmpty(orderInfo)) {
            ToastUtils.showToast("支付信息无效");

        } else {

            MyAsyncTask task = new MyAsyncTask() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    showProgressDialog("调用支付宝支付...");
                }

                // PayTask.pay blocks until the user finishes the Alipay flow, which is why it runs
                // in doInBackground; true asks the SDK to show its own loading screen.
                @Override
                protected Object doInBackground() {
                    PayTask alipay = new PayTask(activity);
                    // 调用支付接口
                    String result = alipay.pay(orderInfo, true);
                    return result;
                }

                @Override
                protected void onPostExecute(Object result) {
                    super.onPostExecute(result);
                    dismissProgressDialog();
                    if (result != null && result instanceof String) {
                        System.out.println("支付宝支付结果：" + result);
                        // PayResult parses the raw string; "9000" is success, "8000" means the
                        // result is still being confirmed, so no result dialog is shown and this
                        // dialog stays open, and any other status counts as failure.
                        PayResult payResult = new PayResult((String) result);

                        String resultStatus = payResult.getResultStatus();

                        if (TextUtils.equals(resultStatus, "9000")) {
                            ToastUtils.showToast("支付成功");
                            showPayResult(true);

                        } else if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtils.showToast("支付结果确认中");

                        } else {
                            ToastUtils.showToast("支付失败");
                            showPayResult(false);
                        }
                    }
                }
            };
            task.execute();
        }
    }

    public OnPayResultListener getOnPayResultListener() {
        return onPayResultListener;
    }

    public void setOnPayResultListener(OnPayResultListener onPayResultListener) {
        this.onPayResultListener = onPayResultListener;
    }

    /**
     * One progress dialog shared by every step; showProgressDialog reuses it while it is showing.
     */
    private ProgressDialog dialog;

    protected void showProgressDialog(String message) {
        showProgressDialog("", message);
    }

    /**
     * While one is showing only its title and message change, so consecutive steps never stack
     * dialogs; otherwise a new one is shown that neither back nor an outside touch can cancel.
     */
    protected void showProgressDialog(String title, String message) {
        if (dialog != null && dialog.isShowing()) {
            dialog.setTitle(title);
            dialog.setMessage(message);
        } else {
            dialog = ProgressDialog.show(getContext(), title, message);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
    }

    /**
     * Does nothing when no progress dialog is showing, so callbacks call it without checking
     * first.
     */
    protected void dismissProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * A tracking event is sent only on success, with its arguments arranged differently for
     * package and single products. The alert is built on the activity because this dialog is
     * dismissed right after showing it, and the listener hears the outcome only when the user taps
     * the confirm button; any exception is just printed.
     */
    private void showPayResult(final boolean isPaySuccess) {
        try {
            if (isPaySuccess) {
                if (product != null) {
                    if (product instanceof PPackage) {
                        TrackEventHandler.trackEvent("", product.getName(), "熊猫特权", activity);
                    } else if (product instanceof SingleProduct) {
                        TrackEventHandler.trackEvent("", "支付成功", product.getName(), activity);
                    }
                }
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("支付结果");
            builder.setMessage(isPaySuccess ? "支付成功!" : "支付失败!");
            builder.setCancelable(false);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismiss();
                    if (onPayResultListener != null) {
                        onPayResultListener.onPayResult(isPaySuccess);
                    }
                }
            });

            builder.show();
            dismiss();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Not called on cancellation, on the Alipay "8000" state, or on failures that only show a
     * toast.
     */
    public interface OnPayResultListener {

        /**
         * 支付结果
         *
         * @param isPaySuccess true 支付成功; false 支付失败
         */
        void onPayResult(boolean isPaySuccess);
    }

    /**
     * A field initializer runs after super(...) returns and before init, so getContext() is
     * already available; no app id is bound here, and registerApp supplies one before each WeChat
     * request.
     */
    final IWXAPI wxapi = WXAPIFactory.createWXAPI(getContext(), null);
}
