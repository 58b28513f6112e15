// Stand-in for the maker's native core (which can't be had), package rn: the HTTP GET that the
// core asks the host to make for it (HTTPNativeGo implements it), answering into the response
// holder it passes in.
package rn;

public interface HttpGolangWarperDelegate {
    void get(String url, String token, HttpGolangWarperResponce responce);
}
