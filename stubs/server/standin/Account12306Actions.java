/*
 * Fills the given map with handlers keyed by action name, and each handler reads or changes the
 * shared State. loginCode stores a fresh captcha's digits so that newLogin can compare them,
 * ignoring case. newLogin then checks the 12306 name and password and sets the flag that
 * requireLogin uses to guard the passenger actions; logout clears that flag along with any
 * booking. Adding a passenger whose id card is already listed answers with text instead of
 * failing, while deleting needs both the id card and the name to match.
 */
package standin;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import standin.StandInServer.Action;
import standin.StandInServer.Fail;
import standin.State.Account12306;
import standin.State.Passenger;

/**
 * Stand-in actions for the 12306 account of accounts.json: the login captcha, login and logout,
 * and its passengers.
 */
class Account12306Actions {

    /** Seven-segment digits, so the captcha needs no font: segment lines as x1,y1,x2,y2 on a 1 by 2 grid. */
    private static final int[][] SEGMENTS = {{0, 0, 1, 0}, {1, 0, 1, 1}, {1, 1, 1, 2}, {0, 2, 1, 2}, {0, 1, 0, 2}, {0, 0, 0, 1}, {0, 1, 1, 1}};
    private static final int[] DIGITS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
    private static final Random RANDOM = new Random();

    static void register(Map<String, Action> actions) {
        actions.put("loginCode", call -> {
            String[] captcha = captcha();
            State.get().loginCaptcha = captcha[0];
            return Map.of("loginCode", captcha[1]);
        });
        actions.put("newLogin", call -> {
            State st = State.get();
            if (!call.need("loginCode").equalsIgnoreCase(st.loginCaptcha)) {
                throw new Fail("验证码不正确");
            }
            if (!call.need("name").equals(st.account12306.name) || !call.need("pwd").equals(st.account12306.pwd)) {
                throw new Fail("登录名或密码错误");
            }
            st.logged12306 = true;
            return Map.of("nickName", st.account12306.nickName);
        });
        actions.put("logout", call -> {
            State.get().logged12306 = false;
            State.get().booking = null;
            return null;
        });
        actions.put("passenger", call -> {
            requireLogin();
            return State.get().account12306.passengers;
        });
        Action add = call -> {
            requireLogin();
            Account12306 account = State.get().account12306;
            Passenger passenger = new Passenger();
            passenger.name = call.need("name");
            passenger.cardtype = call.need("cardtype");
            passenger.idcard = call.need("idcard");
            passenger.passengerType = call.need("passengerType");
            passenger.sex = call.get("sex");
            passenger.tel = call.get("tel");
            passenger.verification = "W";
            if ("3".equals(passenger.passengerType)) {
                passenger.student = new LinkedHashMap<String, String>();
                for (String key : new String[]{"provinceCode", "schoolCode", "schoolName", "number", "eductional", "schoolYear", "fromCityCode", "toCityCode"}) {
                    passenger.student.put(key, call.need(key));
                }
            }
            for (Passenger each : account.passengers) {
                if (each.idcard.equalsIgnoreCase(passenger.idcard)) {
                    return "该乘客已存在";
                }
            }
            account.passengers.add(passenger);
            return "ok";
        };
        actions.put("addPassenger", add);
        actions.put("realAddPassenger", add);
        actions.put("deletePassenger", call -> {
            requireLogin();
            String idcard = call.need("idcard"), name = call.need("name");
            if (!State.get().account12306.passengers.removeIf(each -> each.idcard.equals(idcard) && each.name.equals(name))) {
                throw new Fail("没有该乘客");
            }
            return null;
        });
    }

    static void requireLogin() throws Fail {
        if (!State.get().logged12306) {
            throw new Fail("请先登录12306");
        }
    }

    /** A new captcha: {its four digits, a PNG of them with some noise as a hex string}. */
    static String[] captcha() {
        BufferedImage image = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 80, 30);
        g.setColor(Color.LIGHT_GRAY);
        for (int i = 0; i < 6; i++) {
            g.drawLine(RANDOM.nextInt(80), RANDOM.nextInt(30), RANDOM.nextInt(80), RANDOM.nextInt(30));
        }
        g.setColor(new Color(30, 60, 150));
        g.setStroke(new BasicStroke(2.5f));
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            int digit = RANDOM.nextInt(10), x = 8 + i * 18, y = 5 + RANDOM.nextInt(4);
            text.append(digit);
            for (int s = 0; s < 7; s++) {
                if ((DIGITS[digit] >> s & 1) == 1) {
                    int[] line = SEGMENTS[s];
                    g.drawLine(x + line[0] * 10, y + line[1] * 10, x + line[2] * 10, y + line[3] * 10);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : png.toByteArray()) {
            hex.append(String.format("%02x", b));
        }
        return new String[]{text.toString(), hex.toString()};
    }
}
