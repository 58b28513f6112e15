// Stand-in for the maker's native core (which can't be had): a process (a photo of the vehicle to
// take) of the in-memory report (see Report for the JSON format), with its pictures, its limits
// and its drop-in and drop-off damages. Outside the report's drop-off phase both damage accessors
// read the drop-in list. New damages go to the list of the report's phase, the one
// dropoffDamageGet reads.
package report;

import org.json.JSONArray;
import org.json.JSONObject;

public class Process extends Photo {
    private final long position;

    Process(Report report, long position, JSONObject json) {
        super(report, json);
        this.position = position;
    }

    public long getPosition() {
        return position;
    }

    public String titleTr() {
        return json.optString("title");
    }

    public String getOrientation() {
        return json.optString("orientation");
    }

    public long getMinPictureCount() {
        return json.optLong("minPictures");
    }

    public long getMaxPictureCount() {
        return json.optLong("maxPictures");
    }

    public boolean isPictureAllowed() {
        return json.optBoolean("pictureAllowed");
    }

    public String getReturnIA() {
        return json.optString("returnIA");
    }

    public void setReturnIA(String code) {
        Report.put(json, "returnIA", code);
    }

    /** Path of the overlay ("calque") shown when shooting a damage's picture i, "" when none. */
    public String getCalque(long i) {
        return Report.array(json, "calques").optString((int) i);
    }

    public long dropinDamageCount() {
        return damages(false).length();
    }

    public long dropoffDamageCount() {
        return damages(true).length();
    }

    /** Null when there is no damage at that index. */
    public ProcessInfosDamages dropinDamageGet(long index) {
        return damage(damages(false), index);
    }

    public ProcessInfosDamages dropoffDamageGet(long index) {
        return damage(damages(true), index);
    }

    /** Appends a damage of that choice and rectangle to the list of the report's phase; returns its index. */
    public long createDamage(long choice, double left, double top, double width, double height) {
        JSONObject damage = new JSONObject();
        Report.put(damage, "choice", choice);
        Report.put(damage, "left", left);
        Report.put(damage, "top", top);
        Report.put(damage, "width", width);
        Report.put(damage, "height", height);
        JSONArray damages = damages(true);
        damages.put(damage);
        return damages.length() - 1;
    }

    /** Removes every damage of the report's phase, with their pictures. */
    public void infosClean() {
        JSONArray damages = damages(true);
        for (int i = damages.length() - 1; i >= 0; i--) {
            damage(damages, i).remove();
        }
    }

    /** True when the process has a drop-off picture or damages marked on it. */
    public boolean haveAnyDropoffPicture() {
        return !getPicturePath(1).isEmpty() || damages(true).length() > 0;
    }

    public void updateLastChangeTime() {
        Report.put(json, "lastChange", System.currentTimeMillis());
    }

    private JSONArray damages(boolean dropoff) {
        return Report.array(json, dropoff && report.inDropoffPhase() ? "dropoffDamages" : "dropinDamages");
    }

    private ProcessInfosDamages damage(JSONArray damages, long index) {
        JSONObject damage = damages.optJSONObject((int) index);
        return damage == null ? null : new ProcessInfosDamages(this, damages, damage);
    }
}
