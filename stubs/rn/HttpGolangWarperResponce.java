// Stand-in for the maker's native core (which can't be had), package rn: the holder the core
// passes to HttpGolangWarperDelegate.get, which the host fills with the answer or an error text.
package rn;

public class HttpGolangWarperResponce {
    private long code;
    private String body = "";
    private String stringError = "";

    public void set(long code, String body, Exception error) {
        this.code = code;
        this.body = body;
        this.stringError = error == null ? "" : String.valueOf(error.getMessage());
    }

    public void setStringError(String text) {
        stringError = text;
    }

    public long getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }

    public String getStringError() {
        return stringError;
    }
}
