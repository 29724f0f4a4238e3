/*
 * Shared static values for turning a sound delay into a distance, plus a helper that converts a
 * wanted map width in meters into a zoom level.
 */
package com.quatato.storm.Utils;

public class GlobalData {
    public static double SoundSpeed = 343;//m/sec
    public static String kmOrMileFormat = "km";
    public static int temprature = 21;
    /**
     * Computed once when the class loads, so 21 gives 20.05 × √294.15 ≈ 343.9 m/s; later changes
     * to temprature do not recompute it.
     */
    public static double dynamicSoundSpeed = (20.05 * Math.sqrt(temprature + 273.15));

    public static double duration = 12;//in sec
    /**
     * Static fields start in textual order, so duration is already 12 here: 12 × 0.343 = 4.116 km.
     */
    public static double distanceKm = duration * (SoundSpeed / 1000);//KM
    // distance rounded to three decimals
    public static double rounded = Math.round(distanceKm * 1000) / 1000.0;

    public static double getZoomForMetersWide(double desiredMeters, double widthInPixels, double latitude) {

        double latitudinalAdjustment = Math.cos(Math.PI * latitude / 180.0);
        double arg = EQUATOR_LENGTH * widthInPixels * latitudinalAdjustment / (desiredMeters * ARG_CONSTANT);
        // Base-2 log of the ratio, so halving desiredMeters raises the zoom by exactly 1.
        return Math.log(arg) / Math.log(2);
    }

    private static final double EQUATOR_LENGTH = 40075004;
    private static final double ARG_CONSTANT = 256;

}
