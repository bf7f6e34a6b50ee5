/*
 * Robolectric tests of PayTokenCallback, which turns a token answer into a filled OrderInfo or an
 * error for OnPayResultListener. Plain token codes finish synchronously. Mixed-pay and link-code
 * codes POST to PayGateway over HTTPS, so those tests start the server and poll the main looper
 * until the listener fires. The listener writes into shared fields that pay clears before each
 * call, so every assertion sees only the latest outcome.
 */
package OooO00o.OooO00o.OooO00o.OooO0O0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.pay.paytypelibrary.base.OnPayResultListener;
import com.pay.paytypelibrary.base.OrderInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import OooO00o.OooO00o.OooO00o.OooO0OO.OooO00o_2;
import paygateway.PayGateway;

@RunWith(RobolectricTestRunner.class)
public class PayTokenCallbackTest {
    /**
     * The activity is fully set up so that it can start activities and accept posts to the main
     * thread.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final OrderInfo orderInfo = new OrderInfo();
    private OrderInfo success;
    private String error;

    private final OnPayResultListener listener = new OnPayResultListener() {
        @Override
        public void onSuccess(OrderInfo order) {
            success = order;
        }

        @Override
        public void onError(String message) {
            error = message;
        }
    };

    // Hands the gateway's token answer to a PayTokenCallback for productCode, as the SDK does.
    private void pay(String productCode, String tokenId) {
        success = null;
        error = null;
        new PayTokenCallback(productCode, activity, orderInfo, listener)
                .OooO00o("{\"ret_code\":\"000000\",\"data\":{\"token_id\":\"" + tokenId + "\"}}");
    }

    // Runs the main thread until the gateway's answer has reached the listener.
    private void awaitAnswer() throws InterruptedException {
        // The loop runs up to 1000 rounds of 10 ms, about 10 s, and then returns silently, leaving
        // the assertions to fail. Idling the looper runs what runOnUiThread posted from the
        // request thread.
        for (int i = 0; i < 1000 && success == null && error == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void installAlipay() {
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        // Registering the package with the shadow PackageManager lets getPackageInfo find it, so
        // the Alipay check passes.
        shadowOf(activity.getPackageManager()).installPackage(alipay);
    }

    private void assertAlipayStarted(String uri) {
        // getNextStartedActivity removes the intent it returns. If nothing was started, it returns
        // null and the next line throws NullPointerException.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(uri, intent.getDataString());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
        // With no component set, the intent is implicit and is resolved by its URI.
        assertNull(intent.getComponent());
    }

    private void assertSuccess(String productCode) {
        assertNull(error);
        // assertSame requires that the callback hand back the very OrderInfo it was given.
        assertSame(orderInfo, success);
        assertEquals(productCode, orderInfo.getProductCode());
    }

    @Test
    public void tokenIsHandedBack() {
        pay("02010005", "tok-1");
        assertSuccess("02010005");
        assertEquals("tok-1", orderInfo.getTokenId());

        pay("02010007", "tok-2");
        assertSuccess("02010007");
        assertEquals("tok-2", orderInfo.getH5UrlTokenId());
    }

    @Test
    public void alipayAppPaymentOpensTheTokenUri() {
        String uri = "alipays://platformapi/startapp?appId=20000067&token=t1";
        pay("02020004", uri);
        // This first pay runs before installAlipay, so the check fails and no activity is started.
        assertEquals("您未安装支付宝APP", error);
        assertNull(shadowOf(activity).getNextStartedActivity());

        installAlipay();
        pay("02020004", uri);
        assertSuccess("02020004");
        assertAlipayStarted(uri);
    }

    @Test
    public void errorsReachTheListener() {
        PayTokenCallback callback = new PayTokenCallback("02010005", activity, orderInfo, listener);
        // A ret_code other than 000000 passes ret_msg straight to onError.
        callback.OooO00o("{\"ret_code\":\"100002\",\"ret_msg\":\"订单已过期\"}");
        assertEquals("订单已过期", error);
        assertNull(success);

        callback.OooO00o("not json");
        assertEquals("数据处理异常", error);

        callback.OooO00o(new Exception("boom"));
        // The exception's message keeps at most 25 characters, and "..." is always appended:
        // "boom" keeps all 4 characters, while the 40-character message keeps 0 through 24.
        assertEquals("boom...", error);
        callback.OooO00o(new Exception("0123456789012345678901234567890123456789"));
        assertEquals("0123456789012345678901234...", error);

        pay("09999999", "t");
        assertEquals("不支持的产品编码", error);
        assertNull(success);
    }

    @Test
    public void mixedPayOrderStoresTheGatewaysField() throws Exception {
        try (PayGateway gateway = new PayGateway()) {
            // The default gateway answers with qrCode "sandtn:TN"+token and tradeNo "T"+token.
            // 02000002 stores the whole qrCode, 02030001 stores the tradeNo, and 02040001 stores
            // the part of the qrCode after ':'.
            pay("02000002", "a1");
            awaitAnswer();
            assertSuccess("02000002");
            assertEquals("sandtn:TNa1", orderInfo.getTradeUrl());

            pay("02030001", "b2");
            awaitAnswer();
            assertSuccess("02030001");
            assertEquals("Tb2", orderInfo.getTradeNo());

            pay("02040001", "c3");
            awaitAnswer();
            assertSuccess("02040001");
            assertEquals("TNc3", orderInfo.getSandTn());
        }
        // A qrCode with no ':' can't be read as a sandTn.
        try (PayGateway gateway = new PayGateway(tokenId -> JSONObject.parseObject("{\"qrCode\":\"TN" + tokenId + "\"}"))) {
            pay("02040001", "f6");
            awaitAnswer();
            assertEquals("数据处理异常", error);
            assertNull(success);
        }
    }

    @Test
    public void linkCodePaymentOpensTheQrCodeInAlipay() throws Exception {
        installAlipay();
        try (PayGateway gateway = new PayGateway()) {
            pay("02000005", "d4");
            awaitAnswer();
            assertSuccess("02000005");
            // The gateway builds the qrCode from the token, and the callback starts it as a
            // browsable implicit intent.
            assertAlipayStarted("alipays://platformapi/startapp?saId=10000007&qrcode=d4");

            // No activity opens the qrCode's URI.
            shadowOf(activity.getApplication()).checkActivities(true);
            // With checkActivities on, startActivity throws when nothing resolves the intent. The
            // callback reports this with the same error it gives for unreadable JSON.
            pay("02000005", "d5");
            awaitAnswer();
            assertEquals("数据处理异常", error);
        }
    }

    @Test
    public void gatewayErrorsReachTheListener() throws Exception {
        // No PayGateway is running, so the connection is refused and the shortened exception
        // message reaches onError.
        pay("02000002", "e5");
        awaitAnswer();
        assertTrue(error, error.contains("Connection refused"));

        try (PayGateway gateway = new PayGateway()) {
            // An empty token makes the gateway answer ret_code 100001, and its ret_msg reaches
            // onError unchanged.
            pay("02000002", "");
            awaitAnswer();
            assertEquals("token_id is missing", error);

            installAlipay();
            pay("02000005", "");
            awaitAnswer();
            assertEquals("token_id is missing", error);
            assertNull(shadowOf(activity).getNextStartedActivity());

            error = null;
            // A one-element array lets the anonymous callback record its thread, because captured
            // locals must be effectively final.
            Thread[] answeredOn = new Thread[1];
            // No context serves this path, so the server's default handler answers 404 and post
            // throws before reading any body.
            OooO00o.OooO00o.OooO00o.OooO0OO.OooO0O0.OooO00o(activity, "https://pay-gateway.example/gateway/order/none", new OooO00o_2() {
                @Override
                public void OooO00o(Exception exception) {
                    answeredOn[0] = Thread.currentThread();
                    error = exception.getMessage();
                }

                @Override
                public void OooO00o(String answer) {
                    success = orderInfo;
                }
            }, "{}");
            awaitAnswer();
            assertNull(success);
            assertEquals("HTTP 404 Not Found", error);
            assertSame(Looper.getMainLooper().getThread(), answeredOn[0]);
        }
    }
}
