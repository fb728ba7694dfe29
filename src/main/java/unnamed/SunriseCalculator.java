package unnamed;

/**
 * Api to access sun time info
 */
public class SunriseCalculator {

    public long riseTimeMillis;

    public long setTimeMillis;

    // 0 while the sun is above the threshold, 1 otherwise
    public int polarState;

    public static SunriseCalculator instance;

    public static SunriseCalculator getInstance(){
        return instance == null ? (instance = new SunriseCalculator()) : instance;
    }

    /**
     * Computes the sun times for a location and time
     */
    public void calculate(long time, double latitude, double longitude){
        float julianCent = (time - 946728000000L) / 86400000f; // Days since 2000 Jan 1, 12:00 UTC

        float meanAnomaly = 0.01720197f * julianCent + 6.24006f; // Mean solar anomaly
        final double anomaly = meanAnomaly;
        final double center = Math.sin(anomaly) * 0.03341960161924362 + anomaly + Math.sin(2.0f * meanAnomaly) * 0.00034906598739326 + Math.sin(meanAnomaly * 3.0f) * 0.000005236000106378924;
        final double eclipticLongitude = center + 1.796593063 + 3.141592653589793;
        // Longitude divided by 360 is a fraction of a day; the sign is flipped, so east longitudes
        // come out negative.
        final double meanLongitude = -longitude / 360.0;
        // Solar transit, corrected by the equation of time
        final double localNoon = Math.round(julianCent - 0.0009f - meanLongitude) + 0.0009f + meanLongitude + Math.sin(anomaly) * 0.0053 + Math.sin(2.0 * eclipticLongitude) * -0.0069;

        final double declination = Math.asin(Math.sin(eclipticLongitude) * Math.sin(0.4092797040939331)); // Obliquity of the ecliptic is 23.45 degrees

        // Converts degrees to radians.
        final double latitudeRad = 0.01745329238474369 * latitude;

        final double defaultHeight = -0.10471975803375244; // 6 degrees below the horizon

        final double numerator = Math.sin(defaultHeight) - Math.sin(latitudeRad) * Math.sin(declination);
        final double denominator = Math.cos(latitudeRad) * Math.cos(declination);
        // This is the cosine of the hour angle at which the sun crosses the 6-degree threshold.
        final double hourAngle = numerator / denominator;
        // At or above 1 the sun never gets up to the threshold that day: polarState is 1 and both
        // times are -1.
        if(hourAngle >= 1.0) {
            polarState = 1;
            riseTimeMillis = -1;
            setTimeMillis = -1;
            return;
        }else if(hourAngle <= -1.0d) {
            polarState = 0;
            riseTimeMillis = -1;
            setTimeMillis = -1;
            return;
        }

        // Converts the hour angle to a fraction of a day; acos(0) = π/2 gives 0.25, which is 6
        // hours either side of transit.
        double degl = (float) (Math.acos(hourAngle) / (Math.PI * 2));

        // Adding the 2000 epoch offset back turns day counts into epoch milliseconds.
        riseTimeMillis = Math.round(86400000d * (localNoon - degl)) + 946728000000L;
        setTimeMillis = Math.round(86400000d * (localNoon + degl)) + 946728000000L;

        // polarState is 0 only when time lies strictly between riseTimeMillis and setTimeMillis.
        polarState = riseTimeMillis < time && setTimeMillis > time ? 0 : 1;
    }
}
