/*
 * Turns a token-request answer into a payment result for the supplied listener. The answer's
 * ret_code is checked and its data.token_id read, then the product code picks one path: store the
 * token on the order info, open an intent parsed from the token, or send a second request. For the
 * second request, an anonymous callback of the same interface reads the answer and either fills in
 * the order info or opens an intent. The shared order info is changed through its setters and then
 * handed to onSuccess. Failures reach onError as the server's ret_msg, an exception message, or a
 * fixed text.
 */
package OooO00o.OooO00o.OooO00o.OooO0O0;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.pay.paytypelibrary.base.OnPayResultListener;
import com.pay.paytypelibrary.base.OrderInfo;

import OooO00o.OooO00o.OooO00o.OooO0OO.OooO00o_2;

public final class PayTokenCallback implements OooO00o_2 {
    /**
     * All four fields are set once in the constructor. The order info is the only shared object
     * that later changes: the callbacks write into it before passing it to onSuccess.
     */
    public final String productCode;
    public final Activity activity;
    public final OnPayResultListener listener;
    public final OrderInfo orderInfo;

    public PayTokenCallback(String productCode, Activity activity, OrderInfo orderInfo, OnPayResultListener listener) {
        this.productCode = productCode;
        this.activity = activity;
        this.orderInfo = orderInfo;
        this.listener = listener;
    }

    @Override
    public void OooO00o(Exception exception) {
        // String.valueOf turns a null message into "null". At most 25 characters are kept and
        // "..." is always added, so a 40-character message becomes its first 25 characters plus
        // "...", and "timeout" becomes "timeout...".
        String message = String.valueOf(exception.getMessage());
        this.listener.onError(message.substring(0, Math.min(25, message.length())) + "...");
    }

    @Override
    public void OooO00o(String answer) {
        try {
            JSONObject response = JSONObject.parseObject(answer);
            // Only a ret_code of "000000" takes the success branch. Every case in the switch
            // returns, so a different code reports ret_msg below. A missing data object or
            // token_id throws and gives the generic error.
            if ("000000".equals(response.getString("ret_code"))) {
                String tokenId = response.getJSONObject("data").getString("token_id");
                // A null productCode makes the string switch throw a NullPointerException, which
                // the catch turns into the generic error.
                switch (this.productCode) {
                    // Although it is listed first, default only matches codes that no case names.
                    // It reports an unsupported product code.
                    default:
                        this.listener.onError("不支持的产品编码");
                        return;
                    case "02000002":
                    case "02030001":
                    case "02040001":
                        // These three codes need a second request. Its body is a JSON object
                        // holding only the token_id.
                        JSONObject mixedPayRequest = new JSONObject();
                        mixedPayRequest.put("token_id", tokenId);
                        OooO00o.OooO00o.OooO00o.OooO0OO.OooO0O0.OooO00o(this.activity, "https://pay-gateway.example/gateway/order/mixedpay", new OooO00o_2() {
                            @Override
                            public void OooO00o(Exception exception) {
                                // This path passes the full exception message, which may be null,
                                // without the 25-character cut used in the outer error handler.
                                PayTokenCallback.this.listener.onError(exception.getMessage());
                            }

                            @Override
                            public void OooO00o(String answer) {
                                try {
                                    JSONObject response = JSONObject.parseObject(answer);
                                    if ("000000".equals(response.getString("ret_code"))) {
                                        // data is read as a string and then parsed, so it works
                                        // whether the server sends an object or a JSON string.
                                        JSONObject data = JSONObject.parseObject(response.getString("data"));
                                        switch (PayTokenCallback.this.productCode) {
                                            case "02000002":
                                                PayTokenCallback.this.orderInfo.setTradeUrl(data.getString("qrCode"));
                                                break;
                                            case "02030001":
                                                PayTokenCallback.this.orderInfo.setTradeNo(data.getString("tradeNo"));
                                                break;
                                            case "02040001":
                                                // Only the part after the first ':' is kept. "a:b"
                                                // gives "b" and "a:b:c" also gives "b". A qrCode with
                                                // no ':' throws and ends in the generic error.
                                                PayTokenCallback.this.orderInfo.setSandTn(data.getString("qrCode").split(":")[1]);
                                                break;
                                            default:
                                                return;
                                        }
                                        // The product code is stored only after the field for that
                                        // code is set. The listener gets the same order info
                                        // object.
                                        PayTokenCallback.this.orderInfo.setProductCode(PayTokenCallback.this.productCode);
                                        PayTokenCallback.this.listener.onSuccess(PayTokenCallback.this.orderInfo);
                                        return;
                                    }
                                    PayTokenCallback.this.listener.onError(response.getString("ret_msg"));
                                } catch (Exception exception) {
                                    PayTokenCallback.this.listener.onError("数据处理异常");
                                }
                            }
                        }, mixedPayRequest.toString());
                        return;
                    case "02020004":
                        // When this activity check fails, nothing is launched and the
                        // not-installed error is reported.
                        if (OooO0O0.OooO00o(this.activity)) {
                            // Intent.URI_INTENT_SCHEME accepts "intent:" URIs.
                            Intent intent = Intent.parseUri(tokenId, Intent.URI_INTENT_SCHEME);
                            // Adding CATEGORY_BROWSABLE and clearing the component and selector
                            // means the parsed URI cannot pick an explicit target. The system
                            // resolves the intent only against activities that accept browsable
                            // intents.
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            // A parse failure or a missing matching activity throws before
                            // onSuccess is called. The catch then reports the generic error.
                            this.activity.startActivity(intent);
                            this.orderInfo.setProductCode(this.productCode);
                            this.listener.onSuccess(this.orderInfo);
                            return;
                        }
                        this.listener.onError("您未安装支付宝APP");
                        return;
                    case "02010005":
                        // This code and the next one need no further request. The token is stored
                        // directly, but through different setters.
                        this.orderInfo.setTokenId(tokenId);
                        this.orderInfo.setProductCode(this.productCode);
                        this.listener.onSuccess(this.orderInfo);
                        return;
                    case "02010007":
                        this.orderInfo.setH5UrlTokenId(tokenId);
                        this.orderInfo.setProductCode(this.productCode);
                        this.listener.onSuccess(this.orderInfo);
                        return;
                    case "02000005":
                        // A second request with the same body shape as the three codes above. Here
                        // the answer's data.qrCode is handled as an intent URI, not as a value to
                        // store.
                        JSONObject linkCodeRequest = new JSONObject();
                        linkCodeRequest.put("token_id", tokenId);
                        OooO00o.OooO00o.OooO00o.OooO0OO.OooO0O0.OooO00o(this.activity, "https://pay-gateway.example/gateway/order/linkCodePayment", new OooO00o_2() {
                            @Override
                            public void OooO00o(Exception exception) {
                                PayTokenCallback.this.listener.onError(exception.getMessage());
                            }

                            @Override
                            public void OooO00o(String answer) {
                                try {
                                    JSONObject response = JSONObject.parseObject(answer);
                                    if ("000000".equals(response.getString("ret_code"))) {
                                        // The qrCode is opened with the same parse, browsable and
                                        // clearing steps as the 02020004 case.
                                        String qrCode = JSONObject.parseObject(response.getString("data")).getString("qrCode");
                                        if (OooO0O0.OooO00o(PayTokenCallback.this.activity)) {
                                            Intent intent = Intent.parseUri(qrCode, Intent.URI_INTENT_SCHEME);
                                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                            intent.setComponent(null);
                                            intent.setSelector(null);
                                            PayTokenCallback.this.activity.startActivity(intent);
                                            PayTokenCallback.this.orderInfo.setProductCode(PayTokenCallback.this.productCode);
                                            PayTokenCallback.this.listener.onSuccess(PayTokenCallback.this.orderInfo);
                                            return;
                                        }
                                        PayTokenCallback.this.listener.onError("您未安装支付宝APP");
                                        return;
                                    }
                                    PayTokenCallback.this.listener.onError(response.getString("ret_msg"));
                                } catch (Exception exception) {
                                    // Unlike the other nested handler, this one prints the stack
                                    // trace before it reports the generic error.
                                    exception.printStackTrace();
                                    PayTokenCallback.this.listener.onError("数据处理异常");
                                }
                            }
                        }, linkCodeRequest.toString());
                        return;
                }
            }
            this.listener.onError(response.getString("ret_msg"));
        } catch (Exception exception) {
            this.listener.onError("数据处理异常");
        }
    }

}
