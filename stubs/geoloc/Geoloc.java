// Stand-in for the maker's native core (which can't be had), package geoloc: keeps the last
// position of the device.
package geoloc;

public class Geoloc {
    private static volatile double[] last;

    public static void saveLastGeoloc(double longitude, double latitude, double altitude) {
        last = new double[]{longitude, latitude, altitude};
    }

    /** {longitude, latitude, altitude} of the last position saved, null before any. */
    public static double[] getLastGeoloc() {
        return last;
    }
}
