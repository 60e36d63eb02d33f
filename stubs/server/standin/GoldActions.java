/*
 * Handlers read and change the 轻松购 accounts in the shared State. kid_login issues a random UUID
 * token and keeps the deviceToken sent with it. Every later handler that calls account(call) finds
 * the account by that token and fails when none matches; kid_logout clears the token.
 * kid_verificationSMS sets a six-digit code, which kid_newConsumption requires and then consumes
 * after checking the gift's offered amounts and the balance. An offline task deducts its gold when
 * submitted, refuses a second task with "run", and refunds the same agentGold when deleted.
 */
package standin;

import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import standin.StandInServer.Action;
import standin.StandInServer.Call;
import standin.StandInServer.Fail;
import standin.State.Account;

/**
 * Stand-in actions for the "轻松购" accounts: registration, login by token, the password reset
 * and exchange codes "sent by SMS", the gold balance and its log, the gift catalogue and exchange,
 * and the offline booking task with its log.
 */
class GoldActions {

    private static final Random RANDOM = new Random();

    static void register(Map<String, Action> actions) {
        actions.put("kid_registration", call -> {
            State st = State.get();
            String login = call.need("login");
            if (st.accounts.containsKey(login)) {
                return Map.of("result", "该手机号已注册");
            }
            Account account = new Account();
            account.login = login;
            account.pwd = call.need("pwd");
            st.accounts.put(login, account);
            return Map.of("result", "ok");
        });
        actions.put("kid_login", call -> {
            State st = State.get();
            Account account = st.accounts.get(call.need("login"));
            if (account == null || !account.pwd.equals(call.need("pwd"))) {
                return Map.of("result", "手机号或密码错误");
            }
            account.token = UUID.randomUUID().toString();
            account.deviceToken = call.get("deviceToken");
            Map<String, Object> reply = new LinkedHashMap<String, Object>();
            reply.put("result", "ok");
            reply.put("token", account.token);
            reply.put("gold", account.gold);
            reply.put("purchasingAmount", st.settings.get("purchasingAmount").getAsInt());
            return reply;
        });
        actions.put("kid_smsAuthorize", call -> {
            Account account = State.get().accounts.get(call.need("login"));
            if (account == null) {
                return "该手机号尚未注册##";
            }
            account.resetGranted = true;
            return "ok";
        });
        actions.put("kid_verificationSMS", call -> {
            Account account = State.get().accounts.get(call.need("login"));
            if (account == null) {
                return "该手机号尚未注册##";
            }
            account.smsCode = String.format("%06d", RANDOM.nextInt(1000000));
            return "ok";
        });
        actions.put("kid_tokenToGold", call -> account(call).gold);
        actions.put("kid_logout", call -> {
            account(call).token = null;
            return null;
        });
        actions.put("kid_getGoldLogs", call -> Map.of("result", "ok", "list", account(call).goldLogs));
        actions.put("kid_getGoods", call -> State.get().gifts);
        actions.put("kid_newConsumption", call -> {
            Account account = account(call);
            String type = call.need("type");
            int gold = Integer.parseInt(call.need("gold"));
            Map<String, String> gift = null;
            for (Map<String, String> each : State.get().gifts) {
                gift = each.get("productType").equals(type) ? each : gift;
            }
            if (gift == null || !Arrays.asList(gift.get("gold").split("#")).contains(String.valueOf(gold))) {
                throw new Fail("没有该商品");
            }
            if (account.smsCode == null || !account.smsCode.equals(call.get("verifCode"))) {
                throw new Fail("验证码错误");
            }
            if (gold > account.gold) {
                throw new Fail("金币不足");
            }
            account.smsCode = null;
            State.get().addGold(account, -gold, "兑换" + call.get("name") + "（" + call.get("value") + "），消耗" + gold + "金币");
            return "4".equals(type) ? "ok#" + account.gold : account.gold;
        });
        // An offline task holds purchasingAmount gold per passenger until it is deleted; a task
        // with one train (no "#" in trainCode) holds 1.2 times that, truncated.
        actions.put("kid_submitAgentTicket", call -> {
            State st = State.get();
            Account account = account(call);
            if (!st.account12306.name.equals(call.get("login")) || !st.account12306.pwd.equals(call.get("pwd"))) {
                return "12306账号或密码错误";
            }
            if (account.agentTask != null) {
                return "run";
            }
            int passengers = JsonParser.parseString(call.need("list")).getAsJsonArray().size();
            int need = st.settings.get("purchasingAmount").getAsInt() * passengers;
            if (!call.need("trainCode").contains("#")) {
                need = (int) (need * 1.2f);
            }
            if (need > account.gold) {
                return "金币不足，需要" + need + "金币";
            }
            account.agentTask = call.need("trainCode") + " " + call.need("fromStation") + "-" + call.need("toStation")
                    + " " + call.need("trainDate") + " 席别" + call.need("seatType") + " " + passengers + "人";
            account.agentGold = need;
            st.addGold(account, -need, "离线购票任务预扣" + need + "金币");
            State.log(account.agentLogs, "提交离线任务：" + account.agentTask);
            return "ok";
        });
        actions.put("kid_deleteAgentUser", call -> {
            Account account = account(call);
            if (account.agentTask == null) {
                return "没有正在运行的离线任务";
            }
            State.get().addGold(account, account.agentGold, "取消离线任务，退还" + account.agentGold + "金币");
            State.log(account.agentLogs, "取消离线任务：" + account.agentTask);
            account.agentTask = null;
            return "ok";
        });
        actions.put("kid_getAgentLogs", call -> Map.of("result", "ok", "list", account(call).agentLogs));
    }

    /** The account the request's token was handed to at login, or a refusal. */
    static Account account(Call call) throws Fail {
        Account account = State.get().accountByToken(call.token());
        if (account == null) {
            throw new Fail("请先登录轻松购");
        }
        return account;
    }
}
