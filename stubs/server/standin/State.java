package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's state, held in memory and seeded from the data files in stubs/data.
 */
public class State {

    private static State instance;

    final JsonObject settings;
    /** Billing: payments answer unpaid unless a test's own call has marked them paid. */
    boolean paid;
    /** The "轻松购" accounts by login (phone number). */
    final Map<String, Account> accounts = new LinkedHashMap<String, Account>();

    /** A "轻松购" account: its gold and the log of its gold changes, newest first. */
    static class Account {
        String login;
        String pwd;
        String token;
        int gold;
        final List<Map<String, String>> goldLogs = new ArrayList<Map<String, String>>();
    }

    private State() throws IOException {
        settings = read("settings.json");
    }

    static String dir() {
        return System.getProperty("standin.dir", "stubs");
    }

    static JsonObject read(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dir(), "data", name)), StandardCharsets.UTF_8)).getAsJsonObject();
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
        Map<String, String> line = new LinkedHashMap<String, String>();
        line.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        line.put("content", content);
        account.goldLogs.add(0, line);
    }

    /** For tests only: from now until the next reset, payments go through. */
    public static synchronized void markPaid() {
        instance.paid = true;
    }

    static synchronized State get() {
        return instance;
    }

    /** Drops every change and reads the data files again. */
    public static synchronized void reset() throws IOException {
        instance = new State();
    }
}
