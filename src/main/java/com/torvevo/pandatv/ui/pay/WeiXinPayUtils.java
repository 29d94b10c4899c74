/*
 * Fills a WeChat Pay request's app, partner, prepay, nonce, timestamp, package and signature
 * fields with empty strings.
 */
package com.torvevo.pandatv.ui.pay;

import com.tencent.mm.opensdk.modelpay.PayReq;

public class WeiXinPayUtils {

    public static void reqPay() {

        PayReq req = new PayReq();

        req.appId = "";

        req.nonceStr = "";
        req.packageValue = "";
        req.partnerId = "";
        req.prepayId = "";
        req.sign = "";
        req.timeStamp = "";
    }

}
