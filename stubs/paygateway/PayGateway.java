// A stand-in for the pay gateway, a billing service that can't be had here: an HTTPS server on
// 127.0.0.1:443 for pay-gateway.example (stubs/hosts points the name here, stubs/pay-gateway.p12
// is its self-signed key, given to the test JVM as its trust store). It issues orders for the
// posted token_id and answers none of them as paid. The tests start and close it.
package paygateway;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class PayGateway implements AutoCloseable {
    private final HttpsServer server;

    public PayGateway() throws Exception {
        this(tokenId -> {
            JSONObject data = new JSONObject();
            data.put("qrCode", "sandtn:TN" + tokenId);
            data.put("tradeNo", "T" + tokenId);
            return data;
        });
    }

    // Issues mixed-pay orders as mixedPayOrder computes them from the token_id.
    public PayGateway(Function<String, JSONObject> mixedPayOrder) throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/gateway/order/mixedpay", exchange -> answer(exchange, mixedPayOrder));
        server.createContext("/gateway/order/linkCodePayment", exchange -> answer(exchange, tokenId -> {
            JSONObject data = new JSONObject();
            data.put("qrCode", "alipays://platformapi/startapp?saId=10000007&qrcode="
                    + URLEncoder.encode(tokenId, StandardCharsets.UTF_8));
            return data;
        }));
        server.start();
    }

    // Answers a POSTed {"token_id": …} with the order that order computes, or refuses it.
    private static void answer(HttpExchange exchange, Function<String, JSONObject> order) throws IOException {
        try (exchange) {
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            JSONObject request;
            try (InputStream in = exchange.getRequestBody()) {
                request = JSONObject.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (RuntimeException exception) {
                exchange.sendResponseHeaders(400, -1);
                return;
            }
            String tokenId = request == null ? null : request.getString("token_id");
            JSONObject response = new JSONObject();
            if (tokenId == null || tokenId.isEmpty()) {
                response.put("ret_code", "100001");
                response.put("ret_msg", "token_id is missing");
            } else {
                response.put("ret_code", "000000");
                response.put("data", order.apply(tokenId));
            }
            byte[] body = response.toJSONString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
