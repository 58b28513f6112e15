// Stand-in for the maker's native core (which can't be had), package report of its Java binding.
// An in-memory core: it opens a report from JSON text, answers reads from that JSON tree, keeps
// writes in it, and closes it. Pictures handed to it as JPEG bytes are written to files in a
// directory of its own (under java.io.tmpdir) and their paths recorded.
//
// JSON format of a report (every key may be left out; false, 0, "" or empty by default):
// {
//   "dropin": true, "dropoff": false, "history": false,   -- the report's modes
//   "valid": true,                                        -- default true
//   "matrix": {"question": "Zone?", "options": {          -- only on a matrix report: the damage
//       "Front": {"question": "Kind?", "options": {"Scratch": {}, "Dent": {}}},   questionnaire;
//       "Rear": {}}},                                        a node without options ends a path
//   "parts": [{
//       "infos": [{"name": "plate", "fieldId": 12, "type": "text", "title": "Plate",
//                  "value": "", "dropoffValue": "", "dropoff": false, "required": true,
//                  "readOnly": false, "hidden": false, "list": {"1": "Blue", "2": "Red"}}],
//       "supports": [{"initialPicture": "/path/a.jpg", "finalPicture": ""}]}],
//   "processes": [{
//       "title": "Front", "orientation": "portrait", "minPictures": 1, "maxPictures": 3,
//       "pictureAllowed": true, "initialPicture": "/path/front.jpg", "finalPicture": "",
//       "calques": ["/path/overlay0.png"], "returnIA": "",
//       "dropinDamages": [{"choice": 2, "description": "", "left": 0.1, "top": 0.2, "width": 0.3,
//                          "height": 0.15, "pictures": ["/path/d0.jpg"], "answers": ["Front", "Dent"]}],
//       "dropoffDamages": []}],
//   "uploads": [{"key": "pkg1", "url": "https://host/api/package", "path": "/path/pkg1.zip"}],
//   "provers": ["Alice Martin", "Bob Durand"]
// }
// Drop-in/drop-off: the report is in its drop-off phase when "dropoff" is true and "dropin" and
// "history" are false. Only then do info writes go to "dropoffValue", pictures to "finalPicture",
// and the drop-off damage list differ from the drop-in one; otherwise the drop-off accessors
// read the drop-in list, so every caller's choice of list names the same damages.
// Opening adds the report's "uploads" to the upload queue, which outlives the report.
package report;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;

public class Report {
    private static Report current;
    private static final ListUpload listUpload = new ListUpload();

    final JSONObject json;
    private final File dir;

    private Report(JSONObject json, File dir) {
        this.json = json;
        this.dir = dir;
    }

    /**
     * Stands for the core's report download: opens a report from its JSON text (format above),
     * makes it the current report and adds its uploads to the queue.
     */
    public static Report open(String text) throws Exception {
        JSONObject json = new JSONObject(text);
        JSONArray uploads = array(json, "uploads");
        for (int i = 0; i < uploads.length(); i++) {
            listUpload.add(uploads.getJSONObject(i));
        }
        current = new Report(json, Files.createTempDirectory("report").toFile());
        return current;
    }

    /** The open report, or null when none is open. */
    public static Report getCurrent() {
        return current;
    }

    /** The current report as JSON text, "" when none is open. */
    public static String getCurrentStr() {
        return current == null ? "" : current.json.toString();
    }

    public static ListUpload getListUpload() {
        return listUpload;
    }

    public void close() {
        if (current == this) current = null;
    }

    public boolean isDropin() {
        return json.optBoolean("dropin");
    }

    public boolean isDropoff() {
        return json.optBoolean("dropoff");
    }

    public boolean isHistory() {
        return json.optBoolean("history");
    }

    public boolean isValid() {
        return json.optBoolean("valid", true);
    }

    public boolean isMatrix() {
        return json.has("matrix");
    }

    boolean inDropoffPhase() {
        return isDropoff() && !isDropin() && !isHistory();
    }

    public long processCount() {
        return array(json, "processes").length();
    }

    /** Null when there is no process at that index. */
    public Process getProcess(long index) {
        JSONObject process = array(json, "processes").optJSONObject((int) index);
        return process == null ? null : new Process(this, index, process);
    }

    /** Null when there is no part at that index. */
    public Part getPart(long index) {
        JSONObject part = array(json, "parts").optJSONObject((int) index);
        return part == null ? null : new Part(this, index, part);
    }

    public void writeInfoValue(long part, long info, String value) {
        getPart(part).getInfo(info).write(value);
    }

    /**
     * Names of the provers containing search (case ignored), skipping offset of them and giving at
     * most limit, as a JSON array of strings.
     */
    public String searchProovers(String search, long offset, long limit) {
        JSONArray all = array(json, "provers");
        JSONArray found = new JSONArray();
        long matched = 0;
        for (int i = 0; i < all.length() && found.length() < limit; i++) {
            String name = all.optString(i);
            if (name.toLowerCase().contains(search.toLowerCase()) && matched++ >= offset) {
                found.put(name);
            }
        }
        return found.toString();
    }

    String writeFile(byte[] jpeg) throws Exception {
        File file = File.createTempFile("picture", ".jpg", dir);
        Files.write(file.toPath(), jpeg);
        return file.getPath();
    }

    /** The array under key, created empty when missing so that writes land in the report. */
    static JSONArray array(JSONObject object, String key) {
        JSONArray array = object.optJSONArray(key);
        if (array == null) {
            array = new JSONArray();
            put(object, key, array);
        }
        return array;
    }

    static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
