// Stand-in for the maker's native core (which can't be had): a support (a photo of a part) of the
// in-memory report; its pictures are in Photo.
package report;

import org.json.JSONObject;

public class Support extends Photo {
    Support(Report report, JSONObject json) {
        super(report, json);
    }
}
