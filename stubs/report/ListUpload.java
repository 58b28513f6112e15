// Stand-in for the maker's native core (which can't be had): the queue of packages to send. It is
// filled from the "uploads" of each report opened (see Report) and outlives the report; an item
// leaves it through Upload.delete().
package report;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ListUpload {
    private final List<Upload> items = new ArrayList<>();

    ListUpload() {
    }

    public synchronized long count() {
        return items.size();
    }

    public synchronized Upload get(long index) {
        return items.get((int) index);
    }

    /** The item with that key, or null. */
    public synchronized Upload getKey(String key) {
        for (Upload item : items) {
            if (item.getKey().equals(key)) return item;
        }
        return null;
    }

    /** Adds an item {"key", "url", "path"}, replacing one with the same key. */
    synchronized void add(JSONObject upload) {
        remove(getKey(upload.optString("key")));
        items.add(new Upload(this, upload.optString("key"), upload.optString("url"), upload.optString("path")));
    }

    synchronized void remove(Upload item) {
        items.remove(item);
    }
}
