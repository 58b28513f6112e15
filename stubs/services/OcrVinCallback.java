// Stand-in for the maker's native core (which can't be had): the callback of Services.ocrVin;
// exactly one method is called.
package services;

public interface OcrVinCallback {
    void onVinFound(String vin);

    void onVinNotFound();

    void onVinError(Exception error);
}
