// Stand-in for the maker's native core (which can't be had): one damage of a process of the
// in-memory report (see Report for the JSON format): its choice, description, rectangle and
// pictures, and its path through the report's damage questionnaire ("matrix"). Its index is its
// position in its list, so the list stays dense when a damage is removed.
package report;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProcessInfosDamages {
    private final Process process;
    private final JSONArray list;
    private final JSONObject json;

    ProcessInfosDamages(Process process, JSONArray list, JSONObject json) {
        this.process = process;
        this.list = list;
        this.json = json;
    }

    public Process getProcess() {
        return process;
    }

    /** Position in its list, -1 once removed (or for a copy). */
    public long getIndex() {
        for (int i = 0; i < list.length(); i++) {
            if (list.opt(i) == json) return i;
        }
        return -1;
    }

    /** Moves the damage to that position of its list. */
    public void setIndex(long index) throws Exception {
        list.remove((int) getIndex());
        for (int i = list.length(); i > index; i--) {
            list.put(i, list.opt(i - 1));
        }
        list.put((int) index, json);
    }

    /** Removes the damage from its list and deletes its picture files. */
    public void remove() {
        for (int i = 0; i < getPictureCount(); i++) {
            new File(getPicturePathAt(i)).delete();
        }
        list.remove((int) getIndex());
    }

    /** A copy of the damage with no pictures, in no list. */
    public ProcessInfosDamages copy() throws Exception {
        JSONObject copy = new JSONObject(json.toString());
        copy.remove("pictures");
        return new ProcessInfosDamages(process, new JSONArray(), copy);
    }

    public long getChoice() {
        return json.optLong("choice");
    }

    public void setChoice(long choice) {
        Report.put(json, "choice", choice);
    }

    public String getDescription() {
        return json.optString("description");
    }

    public void setDescription(String description) {
        Report.put(json, "description", description);
    }

    public double getLeft() {
        return json.optDouble("left", 0);
    }

    public double getTop() {
        return json.optDouble("top", 0);
    }

    public double getWidth() {
        return json.optDouble("width", 0);
    }

    public double getHeight() {
        return json.optDouble("height", 0);
    }

    public void setRect(double left, double top, double width, double height) {
        Report.put(json, "left", left);
        Report.put(json, "top", top);
        Report.put(json, "width", width);
        Report.put(json, "height", height);
    }

    public long getPictureCount() {
        return pictures().length();
    }

    /** Path of picture i, "" when there is none. */
    public String getPicturePathAt(long i) {
        return pictures().optString((int) i);
    }

    /** Writes the JPEG to a file and appends it to the damage's pictures; returns its path. */
    public String writeImage(byte[] jpeg) throws Exception {
        String path = process.report.writeFile(jpeg);
        pictures().put(path);
        return path;
    }

    /** Writes the JPEG to a file that replaces picture i; returns its path. */
    public String writeImageAt(byte[] jpeg, long i) throws Exception {
        String path = process.report.writeFile(jpeg);
        new File(getPicturePathAt(i)).delete();
        pictures().put((int) i, path);
        return path;
    }

    /** The current question, "" once the path through the questionnaire is complete. */
    public String getQuestion() {
        return options() == null ? "" : node().optString("question");
    }

    /** The options of the current question, as ["A","B"]. */
    public String getAnswers() {
        List<String> names = new ArrayList<>();
        JSONObject options = options();
        if (options != null) {
            for (Iterator<String> it = options.keys(); it.hasNext(); ) names.add(it.next());
        }
        return quote(names);
    }

    /** Takes an option of the current question; throws when it is not one. */
    public void setAnswer(String answer) throws Exception {
        JSONObject options = options();
        if (options == null || !options.has(answer)) {
            throw new Exception("Not an answer of the current question: " + answer);
        }
        answers().put(answer);
    }

    /** Goes back one question; throws when no answer was given. */
    public void removeLastAnswer() throws Exception {
        JSONArray answers = answers();
        if (answers.length() == 0) throw new Exception("No answer to remove");
        answers.remove(answers.length() - 1);
    }

    /** The answers given, as ["A","B"]. */
    public String getSelectedAnswers() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < answers().length(); i++) {
            names.add(answers().optString(i));
        }
        return quote(names);
    }

    private JSONArray pictures() {
        return Report.array(json, "pictures");
    }

    private JSONArray answers() {
        return Report.array(json, "answers");
    }

    /** The questionnaire node reached by the answers given; null on a report without matrix. */
    private JSONObject node() {
        JSONObject node = process.report.json.optJSONObject("matrix");
        for (int i = 0; node != null && i < answers().length(); i++) {
            JSONObject options = node.optJSONObject("options");
            node = options == null ? null : options.optJSONObject(answers().optString(i));
        }
        return node;
    }

    /** The options of the current node, null when there are none (the path is complete). */
    private JSONObject options() {
        JSONObject node = node();
        JSONObject options = node == null ? null : node.optJSONObject("options");
        return options == null || options.length() == 0 ? null : options;
    }

    private static String quote(List<String> names) {
        return names.isEmpty() ? "[]" : "[\"" + String.join("\",\"", names) + "\"]";
    }
}
