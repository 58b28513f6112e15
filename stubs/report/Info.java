// Stand-in for the maker's native core (which can't be had): a form field (info) of a part of the
// in-memory report (see Report for the JSON format). In the drop-off phase it is written to its
// drop-off value, otherwise to its value.
package report;

import org.json.JSONObject;

public class Info {
    private final Report report;
    private final long position;
    private final JSONObject json;

    Info(Report report, long position, JSONObject json) {
        this.report = report;
        this.position = position;
        this.json = json;
    }

    public String getName() {
        return json.optString("name");
    }

    public boolean getReadOnly() {
        return json.optBoolean("readOnly");
    }

    public long getFieldId() {
        return json.optLong("fieldId");
    }

    public InfoParams getParams() {
        return new InfoParams(json.optJSONObject("list"));
    }

    public boolean haveDropoff() {
        return !getDropoffValue().isEmpty();
    }

    /** Throws when the field is required and its value for the report's phase is empty. */
    public void isCompleted() throws Exception {
        if (getRequired() && json.optString(phaseKey()).isEmpty()) {
            throw new Exception(getName() + " is required");
        }
    }

    public String getDropoffValue() {
        return json.optString("dropoffValue");
    }

    /** True for a field that is filled in at drop-off. */
    public boolean getDropoff() {
        return json.optBoolean("dropoff");
    }

    public boolean getRequired() {
        return json.optBoolean("required");
    }

    public boolean getHidden() {
        return json.optBoolean("hidden");
    }

    public long getPosition() {
        return position;
    }

    public String getValue() {
        return json.optString("value");
    }

    /** Succeeds when the field's value is a VIN (17 characters of the VIN alphabet). */
    public void searchVin(VINDelegate delegate) {
        if (getValue().matches("[A-HJ-NPR-Z0-9]{17}")) {
            delegate.onVINSuccess();
        } else {
            delegate.onVINError(new Exception("vin.not.found"));
        }
    }

    public String getType() {
        return json.optString("type");
    }

    public String titleTr() {
        return json.optString("title");
    }

    void write(String value) {
        Report.put(json, phaseKey(), value);
    }

    private String phaseKey() {
        return report.inDropoffPhase() ? "dropoffValue" : "value";
    }
}
