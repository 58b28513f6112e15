// Stand-in for the maker's native core (which can't be had): what a process and a support of the
// in-memory report share, their drop-in ("initialPicture") and drop-off ("finalPicture") picture.
package report;

import org.json.JSONObject;

abstract class Photo {
    final Report report;
    final JSONObject json;

    Photo(Report report, JSONObject json) {
        this.report = report;
        this.json = json;
    }

    /** Path of the drop-in (state 0) or drop-off (state 1) picture, "" when there is none. */
    public String getPicturePath(long state) {
        return json.optString(state == 0 ? "initialPicture" : "finalPicture", "");
    }

    /** Writes the JPEG to a file and records it as the picture of the report's phase. */
    public String writePicture(byte[] jpeg) throws Exception {
        String path = report.writeFile(jpeg);
        Report.put(json, phaseKey(), path);
        return path;
    }

    /** Forgets the picture of the report's phase. */
    public void deletePicture() {
        json.remove(phaseKey());
    }

    private String phaseKey() {
        return report.inDropoffPhase() ? "finalPicture" : "initialPicture";
    }
}
