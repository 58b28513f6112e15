// Stand-in for the maker's native core (which can't be had): the error of an Upload, code 0 when
// there is none.
package report;

public class UploadError {
    private final long code;
    private final String message;

    UploadError(long code, String message) {
        this.code = code;
        this.message = message;
    }

    public long getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
