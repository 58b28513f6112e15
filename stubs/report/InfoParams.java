// Stand-in for the maker's native core (which can't be had): the list labels of an info of the
// in-memory report, "list": {"<id>": "<label>", ...}.
package report;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class InfoParams {
    private final JSONObject list;

    InfoParams(JSONObject list) {
        this.list = list == null ? new JSONObject() : list;
    }

    /** Label of the list id, "" when unknown. */
    public String getListTr(long id) {
        return list.optString(String.valueOf(id));
    }

    /** Labels of ids written as "[2, 5]", joined with ", ". */
    public String getListMultipleTr(String ids) {
        StringBuilder labels = new StringBuilder();
        for (String id : ids.replace("[", "").replace("]", "").split(",")) {
            if (labels.length() > 0) labels.append(", ");
            labels.append(list.optString(id.trim()));
        }
        return labels.toString();
    }

    /** The list's ids and their labels, in the order of the list. */
    public Map<String, String> getList() {
        Map<String, String> labels = new LinkedHashMap<>();
        for (Iterator<String> ids = list.keys(); ids.hasNext(); ) {
            String id = ids.next();
            labels.put(id, list.optString(id));
        }
        return labels;
    }
}
