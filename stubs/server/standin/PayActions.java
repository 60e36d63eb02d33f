/*
 * Serves the card plug-in's two calls under one action, picked by funcode, and writes the reply
 * map as URL-encoded key=value pairs joined by &. A card-type query stores an Order under its
 * order number, and a later payment looks it up there, so the query must come first. The order
 * table is cleared whenever State.get() returns a new instance, so a reset forgets pending orders.
 * A payment credits gold at most once per order and only while State.paid is set. The card number
 * and password are only checked to decrypt to non-empty text and are never matched against any
 * card.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The point-card pre-payment plug-in's server (action "cardPrepay"; the funcode tells the card-type
 * query from the card payment). Its replies are form-encoded k=v&k=v, not the app's envelope.
 * Billing: a payment goes through only after a test's own State.markPaid(); then the order's
 * amount (1 gold per fen) is credited to the account whose token the order carried.
 */
class PayActions {

    /** The plug-in's card key (PayConfig.ENCRYPT_KEY): AES/ECB/PKCS5Padding over Base64 text. */
    private static final String KEY = "prepay-card-key1";

    /** An order named by a card-type query: its amount in fen and its account's token. */
    private static class Order {
        int amount;
        String token;
        boolean paid;
    }

    private static final Map<String, Order> ORDERS = new HashMap<String, Order>();
    /** The state the orders belong to; a reset drops them. */
    private static State owner;

    static void register(Map<String, StandInServer.Action> actions) {
        actions.put("cardPrepay", call -> {
            if (owner != State.get()) {
                owner = State.get();
                ORDERS.clear();
            }
            String funcode = call.form.get("funcode");
            Map<String, String> reply = "CARD_QUERY".equals(funcode) ? query(call.form)
                    : "CARD_PAY".equals(funcode) ? pay(call.form) : answer("responseCode", "A002", "responseMsg", "未知的funcode");
            StringBuilder text = new StringBuilder();
            for (Map.Entry<String, String> entry : reply.entrySet()) {
                text.append(text.length() == 0 ? "" : "&").append(entry.getKey()).append('=')
                        .append(URLEncoder.encode(entry.getValue(), StandardCharsets.UTF_8));
            }
            return new StandInServer.Raw("text/plain; charset=utf-8", text.toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    /** N1: remembers the order, answers the app id and the card types of the pay channel. */
    private static Map<String, String> query(Map<String, String> form) {
        JsonObject cards;
        try {
            cards = State.read("cards.json");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String orderNo = form.get("mhtOrderNo");
        String channel = form.get("payChannelType");
        Order order = new Order();
        order.token = form.get("token");
        try {
            order.amount = Integer.parseInt(form.get("mhtOrderAmt"));
        } catch (NumberFormatException e) {
            order.amount = 0;
        }
        if (orderNo == null || orderNo.isEmpty() || order.amount <= 0 || order.token == null) {
            return answer("responseCode", "A002", "responseMsg", "订单信息不完整");
        }
        if (channel == null || !cards.has(channel) || !(cards.get(channel) instanceof JsonArray)) {
            return answer("responseCode", "A002", "responseMsg", "不支持的支付方式");
        }
        ORDERS.put(orderNo, order);
        Map<String, String> reply = answer("responseCode", "A001", "responseMsg", "成功");
        reply.put("appId", cards.get("appId").getAsString());
        reply.put("dotCardInfo", cards.get(channel).toString());
        return reply;
    }

    /** N2: decrypts the card, then answers paid only when billing is marked paid. */
    private static Map<String, String> pay(Map<String, String> form) {
        Order order = ORDERS.get(form.get("mhtOrderNo"));
        String cardNo = decrypt(form.get("cardNo"));
        String password = decrypt(form.get("cardPwd"));
        String message;
        if (order == null) {
            message = "订单不存在";
        } else if (cardNo == null || cardNo.isEmpty() || password == null || password.isEmpty()) {
            message = "卡号或密码无效";
        } else if (order.paid) {
            message = "订单已支付";
        } else if (!State.get().paid) {
            message = "未支付";
        } else if (State.get().accountByToken(order.token) == null) {
            message = "账户不存在";
        } else {
            order.paid = true;
            State.get().addGold(State.get().accountByToken(order.token), order.amount, "金币充值");
            return answer("transStatus", "A001", "responseMsg", "支付成功");
        }
        return answer("transStatus", "A002", "responseMsg", message);
    }

    private static Map<String, String> answer(String statusKey, String status, String msgKey, String message) {
        Map<String, String> reply = new LinkedHashMap<String, String>();
        reply.put(statusKey, status);
        reply.put(msgKey, message);
        reply.put("responseTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return reply;
    }

    /** Upper-case hex of the cipher text → text; null when it is not the plug-in's cipher. */
    static String decrypt(String hex) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] base64 = cipher.doFinal(HexFormat.of().parseHex(hex));
            return new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
