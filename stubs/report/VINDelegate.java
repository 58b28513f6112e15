// Stand-in for the maker's native core (which can't be had): the callback of Info.searchVin;
// exactly one method is called.
package report;

public interface VINDelegate {
    void onVINSuccess();

    void onVINError(Exception e);
}
