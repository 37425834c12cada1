/*
 * The WA server stand-in's products, orders and purchase reports (see WaServer), kept in memory.
 * Each request is checked against the osign its client class computes (named per path); "KEY"
 * below stands for the app's key.
 *
 * PRODUCTS: the app's catalogue: gem_1 (GOOGLE or the platform's coins, WINGCOINS), gem_pack
 *   (GOOGLE or WA_SANDBOX, so the pay form lets the user choose), gem_chest (GOOGLE or WINGCOINS,
 *   at the coins discount threshold); channelProductId = the store's product id; a WINGCOINS
 *   channel's amount is its price in coins (1 coin = 0.01 USD).
 * POST /wa/v13/pay/products.do (SkuQueryTask): osign md5(sdkVer sdkType clientId appId userId os
 *   runPlatform gamePlatform page pageSize KEY); "data" = base64 of {"productList": [...]}.
 * POST /wa/v11/pay/create_order.do (CreatePayOrderTask): a logged-in user's (WaAccounts) order
 *   for a known product and channel, status 0 (created); 4041 unknown product or channel.
 * POST /wa/v12/pay/pay_result.do (PayReportTask): the order's purchase report; the order must be
 *   the user's and, reported paid (status 1, with a purchase token), of the purchased product
 *   (channelProductId, else the store's purchaseData in extVerifyInfo) (4042), and becomes paid
 *   when that purchase data says purchased; a created order reported unpaid keeps the reported
 *   status (2 failed, 3 cancelled). The reply's status is the order's.
 * POST /wa/v2/pay/clt_status_done.do (UpdateOrderTask): the user's orders marked done on the client.
 * POST /wa/v1/pay/get_finish_products.do (GooglePayReporter): the GOOGLE products of the user's
 *   paid orders for the client to consume, "time" the last payment (0: none).
 * POST /wa/v1/pay/consume_product.do (HttpTask, sign order 3): 4042 unless a paid order of the
 *   user has that purchase token; the server consumes that purchase at the store (the user no
 *   longer owns it, BillingClient.consumedOnServer).
 * POST /wa/v14/pay/do_pay.do?... (PaymentHelper, SandboxPayment; parameters in the query): pays a
 *   product on a channel without a store: WINGCOINS spends the channel's coins from the account
 *   (WaPassCoins, 4601 too few) and answers JSON; WA_SANDBOX pays at once and answers with the
 *   success.do link of the paid order.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.*;

public final class WaPay {
    static final String[][] PRODUCTS = {{"gem_1", "60 gems", "990000", "GOOGLE", "WINGCOINS"},
            {"gem_pack", "Gem pack", "4990000", "GOOGLE", "WA_SANDBOX"}, {"gem_chest", "Gem chest", "99990000", "GOOGLE", "WINGCOINS"}};

    static final class Order {
        final String orderId, userId, productId, channel;
        int status;
        boolean consumed;
        String trxToken;
        long paidAt;

        Order(String orderId, String userId, String productId, String channel) {
            this.orderId = orderId;
            this.userId = userId;
            this.productId = productId;
            this.channel = channel;
        }
    }

    /** orderId -> order, every user's */
    static final Map<String, Order> ORDERS = Collections.synchronizedMap(new LinkedHashMap<>());

    static void register(WaServer server) {
        server.route("/v13/pay/products.do", p -> {
            sign(p, "sdkVer", "sdkType", "clientId", "appId", "userId", "os", "runPlatform", "gamePlatform", "page", "pageSize", "KEY");
            List<Object> list = new ArrayList<>();
            for (String[] product : PRODUCTS) {
                List<Object> channels = new ArrayList<>();
                for (int i = 3; i < product.length; i++) {
                    boolean coins = product[i].equals("WINGCOINS");
                    channels.add(BackendServer.map("id", i, "name", product[i], "method", product[i].equals("WA_SANDBOX") ? 99 : 1,
                            "status", 1, "logoUrl", "", "channelProductId", product[0], "currency", coins ? "" : "USD", "amount", coins ? cost(product) : Long.parseLong(product[2]) / 1e6));
                }
                list.add(BackendServer.map("productId", product[0], "productName", product[1], "productDesc", product[1],
                        "gameCurrencyAmount", 60, "productType", 1, "productAmount", Long.parseLong(product[2]) / 1e6, "productCurrencyCode", "USD", "payChannel", channels));
            }
            String data = Base64.getEncoder().encodeToString(Json.write(BackendServer.map("productList", list)).getBytes(StandardCharsets.UTF_8));
            return BackendServer.map("code", 200, "msg", "success", "data", data);
        });
        server.route("/v11/pay/create_order.do", p -> {
            sign(p, "appId", "KEY", "channel", "clientId", "currencyCode", "extInfo", "orderAmountMicros", "productId", "sdkVer",
                    "sdkType", "os", "runPlatform", "gamePlatform", "serverId", "gameUserId", "nickName", "puserName", "userId",
                    "cpsChannel", "collectionInfo", "sdkExtInfo");
            WaAccounts.User user = user(server, p);
            String[] product = product(p.get("productId"), p.get("channel"));
            Order order = new Order("WA" + (100000 + ORDERS.size()), user.userId, product[0], p.get("channel"));
            ORDERS.put(order.orderId, order);
            return BackendServer.map("code", 200, "msg", "success", "orderId", order.orderId, "defaultAmountMicros", Long.parseLong(product[2]),
                    "defaultCurrency", "USD", "gameAmount", 60, "gameCurrency", "gem", "extInfo", p.getOrDefault("extInfo", ""));
        });
        server.route("/v12/pay/pay_result.do", p -> {
            sign(p, "appId", "KEY", "channel", "channelPayType", "clientId", "orderId", "extVerifyInfo", "payAmountMicros", "sdkVer",
                    "sdkType", "os", "runPlatform", "gamePlatform", "serverId", "gameUserId", "status", "trxId", "trxToken", "userId", "channelProductId");
            Order order = ORDERS.get(BackendServer.need(p, "orderId"));
            boolean paid = "1".equals(p.get("status"));
            if (order == null || !order.userId.equals(p.get("userId")) || paid && !order.productId.equals(purchasedProduct(p))) {
                throw new BackendServer.Fail(4042, "no such order of this user and product");
            }
            if (paid && !BackendServer.need(p, "trxToken").isEmpty() && order.status == 0 && purchased(p)) {
                order.status = 1;
                order.trxToken = p.get("trxToken");
                order.paidAt = System.currentTimeMillis();
            } else if (!paid && order.status == 0) {
                order.status = Integer.parseInt(BackendServer.need(p, "status"));
            }
            return BackendServer.map("code", 200, "msg", "success", "status", order.status, "noPostEvent", 0);
        });
        server.route("/v2/pay/clt_status_done.do", p -> {
            sign(p, "appId", "KEY", "clientId", "sdkVer", "orderIds", "userId");
            for (String id : BackendServer.need(p, "orderIds").split(",")) {
                Order order = ORDERS.get(id);
                if (order == null || !order.userId.equals(p.get("userId"))) throw new BackendServer.Fail(4042, "no such order: " + id);
                order.status = Math.max(order.status, 2);
            }
            return BackendServer.map("code", 200, "msg", "success");
        });
        server.route("/v1/pay/get_finish_products.do", p -> {
            sign(p, "appId", "KEY", "clientId", "sdkVer", "sdkType", "os", "runPlatform", "gamePlatform", "userId", "platform");
            long time = 0;
            List<String> ids = new ArrayList<>();
            for (Order order : paid(BackendServer.need(p, "userId"))) {
                time = Math.max(time, order.paidAt);
                ids.add(order.productId);
            }
            return BackendServer.map("code", 200, "msg", "success", "time", time, "productIds", ids);
        });
        server.route("/v1/pay/consume_product.do", p -> {
            sign(p, "appId", "KEY", "clientId", "sdkVer", "sdkType", "os", "runPlatform", "gamePlatform", "userId", "channel", "channelProductId", "trxToken");
            for (Order order : paid(BackendServer.need(p, "userId"))) {
                if (order.trxToken.equals(p.get("trxToken")) && order.productId.equals(p.get("channelProductId"))) {
                    com.android.billingclient.api.BillingClient.consumedOnServer(order.trxToken);
                    order.consumed = true;
                    return BackendServer.map("code", 200, "msg", "success");
                }
            }
            throw new BackendServer.Fail(4042, "no paid order with this purchase token");
        });
        server.route("/v14/pay/do_pay.do", p -> {
            sign(p, "appId", "KEY", "channel", "clientId", "extInfo", "productId", "sdkVer", "sdkType", "os", "runPlatform",
                    "gamePlatform", "serverId", "gameUserId", "puserName", "userId", "cpsChannel", "collectionInfo", "extra");
            WaAccounts.User user = user(server, p);
            String[] product = product(p.get("productId"), p.get("channel"));
            if (p.get("channel").equals("WINGCOINS") && !WaPassCoins.spend(user.userId, cost(product))) {
                throw new BackendServer.Fail(4601, "not enough coins");
            }
            Order order = new Order("WA" + (100000 + ORDERS.size()), user.userId, product[0], p.get("channel"));
            order.status = 1;
            order.paidAt = System.currentTimeMillis();
            ORDERS.put(order.orderId, order);
            return BackendServer.map("code", 200, "msg", "success", "orderId", order.orderId,
                    "url", "http://127.0.0.1:18661/wa/v14/pay/success.do?orderId=" + order.orderId);
        });
    }

    /** For tests: the order's status (0 created, 1 paid, 2 done on the client or failed, 3 cancelled), -1 when unknown. */
    public static int status(String orderId) {
        Order order = ORDERS.get(orderId);
        return order == null ? -1 : order.status;
    }

    /** For tests: whether the order's purchase was consumed at the store. */
    public static boolean consumed(String orderId) {
        Order order = ORDERS.get(orderId);
        return order != null && order.consumed;
    }

    /** For tests: the id of the order made last, by anyone ("" before any). */
    public static String lastOrder() {
        synchronized (ORDERS) {
            String last = "";
            for (String id : ORDERS.keySet()) last = id;
            return last;
        }
    }

    /** A product's price in coins (its price in cents). */
    private static long cost(String[] product) {
        return Long.parseLong(product[2]) / 10_000;
    }

    private static List<Order> paid(String userId) {
        List<Order> paid = new ArrayList<>();
        for (Order order : ORDERS.values()) {
            if (order.userId.equals(userId) && order.paidAt > 0 && order.channel.equals("GOOGLE")) paid.add(order);
        }
        return paid;
    }

    /** The store's purchase data, when the report sends it, says purchased (1, not pending). */
    private static boolean purchased(Map<String, String> p) {
        String info = p.getOrDefault("extVerifyInfo", ""), data = info.isEmpty() ? null : Json.parseFlatObject(info).get("purchaseData");
        return data == null || "1".equals(Json.parseFlatObject(data).get("purchaseState"));
    }

    private static String purchasedProduct(Map<String, String> p) {
        if (!p.getOrDefault("channelProductId", "").isEmpty()) return p.get("channelProductId");
        String info = p.getOrDefault("extVerifyInfo", ""), data = info.isEmpty() ? null : Json.parseFlatObject(info).get("purchaseData");
        return data == null ? "" : Json.parseFlatObject(data).get("productId");
    }

    private static WaAccounts.User user(WaServer server, Map<String, String> p) {
        WaAccounts.User user = WaAccounts.of(server).user(BackendServer.need(p, "userId"));
        if (user == null) throw new BackendServer.Fail(4010, "unknown user");
        return user;
    }

    private static String[] product(String productId, String channel) {
        for (String[] product : PRODUCTS) {
            if (product[0].equals(productId) && Arrays.asList(product).subList(3, product.length).contains(channel)) return product;
        }
        throw new BackendServer.Fail(4041, "no product " + productId + " on channel " + channel);
    }

    /** md5 of the named fields' values in order, KEY standing for the app's key. */
    private static void sign(Map<String, String> p, String... fields) {
        String appKey = BackendServer.APP_KEYS.get(BackendServer.need(p, "appId"));
        if (appKey == null) throw new BackendServer.Fail(403, "unknown appId: " + p.get("appId"));
        StringBuilder signed = new StringBuilder();
        for (String field : fields) {
            signed.append(field.equals("KEY") ? appKey : p.getOrDefault(field, ""));
        }
        if (!BackendServer.md5(signed.toString()).equals(p.get("osign"))) throw new BackendServer.Fail(401, "bad osign");
    }
}
