// Stand-in for the maker's native core (which can't be had): a part of the in-memory report
// (see Report for the JSON format), with its infos and supports.
package report;

import org.json.JSONObject;

public class Part {
    private final Report report;
    private final long position;
    private final JSONObject json;

    Part(Report report, long position, JSONObject json) {
        this.report = report;
        this.position = position;
        this.json = json;
    }

    public long getPosition() {
        return position;
    }

    public Info getInfo(long index) {
        JSONObject info = Report.array(json, "infos").optJSONObject((int) index);
        return info == null ? null : new Info(report, index, info);
    }

    public long supportCount() {
        return Report.array(json, "supports").length();
    }

    public Support getSupport(long index) {
        JSONObject support = Report.array(json, "supports").optJSONObject((int) index);
        return support == null ? null : new Support(report, support);
    }
}
