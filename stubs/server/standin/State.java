/*
 * Holds one in-memory instance that reset() replaces by reading every JSON file under
 * State.dir()/data again; the directory is the standin.dir system property, or stubs by default. A
 * reset therefore loses sessions, orders, sold seats, tokens and the paid flag. Gson fills
 * Station, Train, Passenger and Account12306 by field name, while the easyPurchase accounts are
 * built from login, pwd and gold only, so their token, SMS code and logs start empty. Sold seats
 * are counted in a map keyed trainCode|date|seatClass, which TicketActions reads to work out the
 * seats left. The static test hooks use the current instance under the class lock, and get()
 * returns null until reset() has run once.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's state, held in memory and seeded from the data files in stubs/data:
 * settings.json (basic info and the latest app version), stations.json (name and telegraph code
 * of each station; the app's assets/stationName.txt lists the same stations),
 * trains.json (each train with its stops, times, kilometres and, per seat class, the seats per day
 * and the whole-route price), schools.json (student passengers' schools), gifts.json (the gold gift
 * catalogue) and accounts.json (a 12306 account with its passengers, and the "轻松购" accounts).
 */
public class State {

    private static State instance;

    private static final Gson GSON = new Gson();

    final JsonObject settings;
    final List<Station> stations;
    final List<Train> trains;
    final List<Map<String, String>> schools;
    final List<Map<String, String>> gifts;
    final Account12306 account12306;
    /** The 12306 session: logged in, the texts of the last captcha images, the train being booked. */
    boolean logged12306;
    String loginCaptcha;
    String passengerCaptcha;
    Booking booking;
    /** The unpaid order (at most one), the paid ones newest first, and the seats sold per train, date and class. */
    Order unpaid;
    final List<Order> orders = new ArrayList<Order>();
    final Map<String, Integer> sold = new HashMap<String, Integer>();
    int orderSeq;
    /** Billing: payments answer unpaid unless a test's own call has marked them paid. */
    boolean paid;
    /** The "轻松购" accounts by login (phone number). */
    final Map<String, Account> accounts = new LinkedHashMap<String, Account>();

    /** A "轻松购" account: its gold and the log of its gold changes, newest first. */
    static class Account {
        String login;
        String pwd;
        String token;
        /** The push device token the last login carried. */
        String deviceToken;
        int gold;
        final List<Map<String, String>> goldLogs = new ArrayList<Map<String, String>>();
        /** The last code sent by SMS; whether a password reset by SMS reply was granted. */
        String smsCode;
        boolean resetGranted;
        /** The running offline booking task (its text and the gold it holds) and the offline log. */
        String agentTask;
        int agentGold;
        final List<Map<String, String>> agentLogs = new ArrayList<Map<String, String>>();
    }

    static class Station {
        String name, code;
    }

    static class Stop {
        String name, arrive, depart;
        int km;
    }

    static class Train {
        String code, no;
        /** Seat class (the QueryTicketVo field name) to {seats per day, whole-route price}. */
        LinkedHashMap<String, double[]> seats;
        List<Stop> stops;
    }

    /** Field names are those of the app's PassengerVo (seatType only in a booking's list; student only here). */
    static class Passenger {
        String name, cardtype, idcard, sex, passengerType, tel, verification, seatType;
        /** A student added by addPassenger: school, student number, years and the cities of the student fare. */
        Map<String, String> student;
    }

    static class Account12306 {
        String name, pwd, nickName;
        List<Passenger> passengers;
    }

    /** The train, stations and date chosen by doBookTicketInit, which submitOrder books. */
    static class Booking {
        Train train;
        int from, to;
        String date;
    }

    /** An order; its serialized fields are those of the app's MyOrderVo (seatList as SeatVo). */
    static class Order {
        String orderNo, orderDate, trainCode, fromStationName, toStationName, startDate, start_train_date_page, startTime;
        final List<Map<String, String>> seatList = new ArrayList<Map<String, String>>();
        transient String loseTime;
        /** Seat counts to give back when cancelled: key of {@link #sold} to count. */
        transient final Map<String, Integer> taken = new HashMap<String, Integer>();
    }

    private State() throws IOException {
        settings = read("settings.json");
        stations = GSON.fromJson(text("stations.json"), new TypeToken<List<Station>>() {}.getType());
        trains = GSON.fromJson(text("trains.json"), new TypeToken<List<Train>>() {}.getType());
        schools = GSON.fromJson(text("schools.json"), new TypeToken<List<Map<String, String>>>() {}.getType());
        gifts = GSON.fromJson(text("gifts.json"), new TypeToken<List<Map<String, String>>>() {}.getType());
        JsonObject seed = read("accounts.json");
        account12306 = GSON.fromJson(seed.get("account12306"), Account12306.class);
        for (JsonObject one : GSON.fromJson(seed.get("easyPurchase"), JsonObject[].class)) {
            Account account = new Account();
            account.login = one.get("login").getAsString();
            account.pwd = one.get("pwd").getAsString();
            account.gold = one.get("gold").getAsInt();
            accounts.put(account.login, account);
        }
    }

    static String dir() {
        return System.getProperty("standin.dir", "stubs");
    }

    static JsonObject read(String name) throws IOException {
        return JsonParser.parseString(text(name)).getAsJsonObject();
    }

    static String text(String name) throws IOException {
        return new String(Files.readAllBytes(Paths.get(dir(), "data", name)), StandardCharsets.UTF_8);
    }

    Station station(String name) {
        for (Station station : stations) {
            if (station.name.equals(name)) {
                return station;
            }
        }
        return null;
    }

    /** The account a token was handed to at login, or null. */
    Account accountByToken(String token) {
        for (Account account : accounts.values()) {
            if (account.token != null && account.token.equals(token)) {
                return account;
            }
        }
        return null;
    }

    /** Changes the account's gold and logs it as a line {time, content}. */
    void addGold(Account account, int delta, String content) {
        account.gold += delta;
        log(account.goldLogs, content);
    }

    /** Adds a line {time, content} at the head of a log. */
    static void log(List<Map<String, String>> logs, String content) {
        Map<String, String> line = new LinkedHashMap<String, String>();
        line.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        line.put("content", content);
        logs.add(0, line);
    }

    /** For tests only: from now until the next reset, payments go through. */
    public static synchronized void markPaid() {
        instance.paid = true;
    }

    /** For tests only: the text of the last 12306 login captcha. */
    public static synchronized String captchaText() {
        return instance.loginCaptcha;
    }

    /** For tests only: the text of the last booking verify code. */
    public static synchronized String passengerCodeText() {
        return instance.passengerCaptcha;
    }

    /** For tests only: the last code sent by SMS to a "轻松购" account. */
    public static synchronized String smsCode(String login) {
        Account account = instance.accounts.get(login);
        return account == null ? null : account.smsCode;
    }

    /** For tests only: the push device token the account's last login carried, or null. */
    public static synchronized String deviceToken(String login) {
        Account account = instance.accounts.get(login);
        return account == null ? null : account.deviceToken;
    }

    /** For tests only: the gold of a "轻松购" account, or -1 if there is none. */
    public static synchronized int gold(String login) {
        Account account = instance.accounts.get(login);
        return account == null ? -1 : account.gold;
    }

    /** For tests only: the account's SMS reply "UPWD#new password" after kid_smsAuthorize; true if the password changed. */
    public static synchronized boolean smsReply(String login, String text) {
        Account account = instance.accounts.get(login);
        if (account == null || !account.resetGranted || !text.startsWith("UPWD#") || text.length() <= 5) {
            return false;
        }
        account.pwd = text.substring(5);
        return true;
    }

    static synchronized State get() {
        return instance;
    }

    /** Drops every change and reads the data files again. */
    public static synchronized void reset() throws IOException {
        instance = new State();
    }
}
