package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The stand-in server's state, held in memory and seeded from the data files in stubs/data.
 */
public class State {

    private static State instance;

    final JsonObject settings;

    private State() throws IOException {
        settings = read("settings.json");
    }

    static String dir() {
        return System.getProperty("standin.dir", "stubs");
    }

    static JsonObject read(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dir(), "data", name)), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static synchronized State get() {
        return instance;
    }

    /** Drops every change and reads the data files again. */
    public static synchronized void reset() throws IOException {
        instance = new State();
    }
}
