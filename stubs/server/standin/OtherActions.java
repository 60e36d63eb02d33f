/*
 * Registers three actions: the version check copies the upgrade fields from settings and adds a
 * fixed download URL, that download builds a zip holding only version.txt, and the school search
 * keeps every seeded school whose chineseName contains the given name.
 */
package standin;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.StandInServer.Action;
import standin.StandInServer.Raw;

/**
 * Stand-in actions for the version check (the latest version from settings.json) with its
 * download, and the school search of student passengers (schools.json, on the HTTP port).
 */
class OtherActions {

    static final String DOWNLOAD = "assistant.apk";

    static void register(Map<String, Action> actions) {
        actions.put("androidSoftwareUpgrade", call -> {
            JsonObject upgrade = State.get().settings.getAsJsonObject("upgrade");
            Map<String, String> reply = new LinkedHashMap<String, String>();
            for (String key : new String[]{"version", "minVersion", "explain"}) {
                reply.put(key, upgrade.get(key).getAsString());
            }
            reply.put("url", "https://www.assistant.example:8443/12306/" + DOWNLOAD);
            return reply;
        });
        // The update download: a package (a zip, as an apk is) naming the version it stands for.
        actions.put(DOWNLOAD, call -> {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("version.txt"));
                zip.write(State.get().settings.getAsJsonObject("upgrade").get("version").getAsString().getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new StandInServer.Fail(e.toString());
            }
            return new Raw("application/vnd.android.package-archive", bytes.toByteArray());
        });
        actions.put("searchSchoolCode", call -> {
            String name = call.need("name");
            List<Map<String, String>> schools = new ArrayList<Map<String, String>>();
            for (Map<String, String> school : State.get().schools) {
                if (school.get("chineseName").contains(name)) {
                    schools.add(school);
                }
            }
            return schools;
        });
    }
}
