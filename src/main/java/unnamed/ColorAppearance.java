package unnamed;

/**
 * A color in the CAM16 color appearance model, together with its CAM16-UCS coordinates.
 */
public class ColorAppearance {
    public final float hue;
    public final float chroma;
    public final float lightness;
    public final float jstar;
    public final float astar;
    public final float bstar;

    public final float colorfulness;
    public final float saturation;
    public final float brightness;

    public ColorAppearance(float hue, float chroma,
                            float lightness,
                            float brightness,
                            float colorfulness,
                            float saturation,
                            float jstar, float astar, float bstar) {
        this.hue = hue; // h
        this.chroma = chroma; // C
        this.lightness = lightness; // J

        // Derivative dimensions
        this.brightness = brightness; // Q
        this.colorfulness = colorfulness; // M
        this.saturation = saturation; // s

        // Transformed coordinates
        this.jstar = jstar; // J*
        this.astar = astar; // a*
        this.bstar = bstar; // b*
    }

    /**
     * Binary-searches the lightness for a color with the given hue and chroma whose L* is
     * within 0.2 of the tone and whose CAM16-UCS distance to the requested color is at most 1.
     *
     * @return the last matching color found, or null if there is none
     */
    public static ColorAppearance findByTone(float hue, float chroma, float tone) {
        float higherBound = 100.0f;
        float bestCandDelta = 1000.0f;
        ColorAppearance bestFound = null;
        float bestCandChromaDelta = 1000.0f;
        float lowerBound = 0.0f;

        while (Math.abs(lowerBound - higherBound) > 0.01f) {
            float answer = (higherBound - lowerBound) / 2.0f + lowerBound;
            int argb = fromJch(answer, chroma, hue).toArgb();
            float lstar = ColorMath.lstarOf(argb);
            float currentDelta = Math.abs(tone - lstar);
            // Good enough
            if (currentDelta < 0.2f) {
                ColorAppearance candidate = fromArgb(argb);
                float chromaError = candidate.distanceTo(fromJch(candidate.getLightness(), candidate.getChroma(), hue));
                if (chromaError <= 1.0f) {
                    bestFound = candidate;
                    bestCandDelta = currentDelta;
                    bestCandChromaDelta = chromaError;
                }
            }
            // Exact match
            if (bestCandDelta == 0 && bestCandChromaDelta == 0)
                return bestFound;
            if (lstar < tone) {
                // Tone is too low.
                lowerBound = answer;
            } else {
                higherBound = answer;
            }
        }

        return bestFound;
    }

    /** Create a CAM16 color from an ARGB color, under the default viewing conditions. */
    public static ColorAppearance fromArgb(int argb) {
        float[] coordinates = new float[7];
        float[] appearance = new float[3];
        computeAppearance( argb, ViewingConditions.DEFAULT, coordinates, appearance);
        return new ColorAppearance(
                appearance[0],
                appearance[1],
                coordinates[0],
                coordinates[1],
                coordinates[2],
                coordinates[3],
                coordinates[4],
                coordinates[5],
                coordinates[6]
        );
    }

    /**
     * Compute the CAM16 dimensions of an ARGB color.
     *
     * @param argb ARGB representation of a color.
     * @param viewingConditions Information about the environment where the color was observed.
     * @param coordinates Optional output : [j, q, m, s, jStar, aStar, bStar]
     * 0: [j] lightness
     * 1: [q] brightness
     * 2: [m] colorfulness
     * 3: [s] saturation
     * 4: [jstar] J* in CAM16-UCS
     * 5: [aStar] a* in CAM16-UCS
     * 6: [bStar] b* in CAM16-UCS
     * @param cam Work array of 3 floats; on return
     *  0: [h] hue
     *  1: [c] chroma
     */
    public static void computeAppearance(int argb, ViewingConditions viewingConditions,
                                         float[] coordinates, float[] cam) {

        // Compute CAM16 appearance dimensions
        ColorMath.argbToXyz(argb, cam);
        float x = cam[0];
        float y = cam[1];
        float z = cam[2];
        float rT = x * ColorMath.xyzToCam16[0][0] + y * ColorMath.xyzToCam16[0][1] + z * ColorMath.xyzToCam16[0][2];
        float gT = x * ColorMath.xyzToCam16[1][0] + y * ColorMath.xyzToCam16[1][1] + z * ColorMath.xyzToCam16[1][2];
        float bT = x * ColorMath.xyzToCam16[2][0] + y * ColorMath.xyzToCam16[2][1] + z * ColorMath.xyzToCam16[2][2];
        float rD = viewingConditions.getRgbD()[0] * rT;
        float gD = viewingConditions.getRgbD()[1] * gT;
        float bD = viewingConditions.getRgbD()[2] * bT;
        float rAF = (float) Math.pow(viewingConditions.getFl() * Math.abs(rD) / 100.0, 0.42);
        float gAF = (float) Math.pow(viewingConditions.getFl() * Math.abs(gD) / 100.0, 0.42);
        float bAF = (float) Math.pow(viewingConditions.getFl() * Math.abs(bD) / 100.0, 0.42);
        float rA =  Math.signum(rD) * 400.0f * rAF / (rAF + 27.13f);
        float gA =  Math.signum(gD) * 400.0f * gAF / (gAF + 27.13f);
        float bA =  Math.signum(bD) * 400.0f * bAF / (bAF + 27.13f);
        float a = (float) (rA * 11.0 + gA * -12.0 + bA) / 11.0f;
        float b = (float) (rA + gA - bA * 2.0) / 9.0f;
        // auxiliary components
        float u = (20.0f * rA + 20.0f * gA + 21.0f * bA) / 20.0f;
        float p2 = (40.0f * rA + 20.0f * gA + bA) / 20.0f;
        // hue
        float atanDegrees = (float) Math.atan2(b, a) * 180.0f / 3.1415927f;
        float hueDegrees =
                atanDegrees < 0
                        ? atanDegrees + 360.0f
                        : atanDegrees >= 360 ? atanDegrees - 360.0f : atanDegrees;
        float hueRadians = hueDegrees * 3.1415927f / 180.0f;

        // Achromatic response to color
        float ac = p2 * viewingConditions.getNbb();

        // Lightness J, brightness Q, colorfulness M,
        // chroma C, saturation s, hue h.
        float j = (float) Math.pow(ac / viewingConditions.getAw(), viewingConditions.getC() * viewingConditions.getZ()) * 100.0f;
        float brightness = 4.0f / viewingConditions.getC() * (float) Math.sqrt(j / 100.0f) *
                (viewingConditions.getAw() + 4.0f) * viewingConditions.getFlRoot();
        float tHue = hueDegrees < 20.14 ? 360.0f + hueDegrees : hueDegrees;
        float e = (float) (Math.cos(tHue * Math.PI / 180.0 + 2.0) + 3.8) * 0.25f;
        float p1 = e * 3846.1538f * viewingConditions.getNc() * viewingConditions.getNcb();
        float t = p1 * (float) Math.sqrt(a * a + b * b) / (u + 0.305f);
        float alpha = (float) Math.pow(1.64 - Math.pow(0.29, viewingConditions.getN()), 0.73) *
                (float) Math.pow(t, 0.9);
        float chroma = (float) Math.sqrt(j / 100.0) * alpha;
        float colorfulness = viewingConditions.getFlRoot() * chroma;
        float saturation = (float)
                Math.sqrt(alpha * viewingConditions.getC() / (viewingConditions.getAw() + 4.0f)) * 50.0f;
        float jstar = 1.7f * j / (0.007f * j + 1.0f);
        float mstar = (float) Math.log(0.0228f * colorfulness + 1.0f) * 43.85965f;
        float astar = (float) Math.cos(hueRadians) * mstar;
        float bstar = mstar * (float) Math.sin(hueRadians);
        cam[0] = hueDegrees;
        cam[1] = chroma;
        if(coordinates != null){
            coordinates[0] = j;
            coordinates[1] = brightness;
            coordinates[2] = colorfulness;
            coordinates[3] = saturation;
            coordinates[4] = jstar;
            coordinates[5] = astar;
            coordinates[6] = bstar;
        }
    }

    /**
     * Create a CAM16 color from lightness, chroma, and hue, under the default viewing conditions.
     */
    public static ColorAppearance fromJch(float lightness, float chroma, float hue) {
        return  fromJchWith(lightness, chroma, hue, ViewingConditions.DEFAULT);
    }

    /**
     * Create a CAM16 color from lightness, chroma, and hue, under specific viewing
     * conditions.
     */
    public static ColorAppearance fromJchWith(
            float lightness, float chroma, float hue, ViewingConditions viewingConditions) {
        double lightnessRatio = lightness / 100.0;
        float brightness = 4.0f / viewingConditions.getC() * (float) Math.sqrt(lightnessRatio) *
                (viewingConditions.getAw() + 4.0f) * viewingConditions.getFlRoot();
        float colorfulness = viewingConditions.getFlRoot() * chroma;
        float saturation = (float)
                Math.sqrt(chroma / (float) Math.sqrt(lightnessRatio) * viewingConditions.getC() /
                        (viewingConditions.getAw() + 4.0f)) * 50.0f;
        float mstar = (float) Math.log(colorfulness * 0.0228 + 1.0) * 43.85965f;
        double hueRadians = 3.1415927f * hue / 180.0f;
        float astar = (float) Math.cos(hueRadians) * mstar;
        float bstar = mstar * (float) Math.sin(hueRadians);
        float jstar = 1.7f * lightness / (0.007f * lightness + 1.0f);
        return new ColorAppearance(hue, chroma,
                lightness, brightness, colorfulness, saturation, jstar, astar, bstar);
    }

    /** Create an ARGB color from hue, chroma and L* tone in the default viewing conditions. */
    public static int jchToArgb(float hue, float chroma, float tone) {
        return  jchToArgbWith(hue, chroma, tone, ViewingConditions.DEFAULT);
    }

    /** Create an ARGB color from hue, chroma and L* tone in specific viewing conditions. */
    public static int jchToArgbWith(
            float hue, float chroma, float tone, ViewingConditions viewingConditions) {
        if (chroma < 1.0 || Math.round(tone) <= 0.0 || Math.round(tone) >= 100.0) {
            return ColorMath.argbFromLstar(tone);
        }
        hue = hue < 0 ? 0 : Math.min(360f, hue);

        float high = chroma;
        float mid = chroma;
        float low = 0.0f;
        boolean isFirstLoop = true;

        ColorAppearance answer = null;
        ColorAppearance candCam;
        // Binary search for the highest chroma that still matches the tone
        while (Math.abs(low - high) >= 0.4f) {
            candCam = findByTone(hue, mid, tone);
            if (isFirstLoop) {
                if (candCam != null) {
                    return candCam.toArgbWith(viewingConditions);
                } else {
                    isFirstLoop = false;
                    mid = (high - low) / 2.0f + low;
                    continue;
                }
            }
            if (candCam == null) {
                high = mid;
            } else {
                answer = candCam;
                low = mid;
            }
            mid = (high - low) / 2.0f + low;
        }

        if (answer == null) {
            return  ColorMath.argbFromLstar(tone);
        }
        return  answer.toArgbWith(viewingConditions);
    }

    /**
     * Measures the distance between two colors in CAM16-UCS.
     */
    public float distanceTo(ColorAppearance other) {
        float dj = getJstar() - other.getJstar();
        float da = getAstar() - other.getAstar();
        float db = getBstar() - other.getBstar();
        return (float) (Math.pow(Math.sqrt(dj * dj + da * da + db * db), 0.63) * 1.41);
    }

    /**
     * @return a* in CAM16-UCS
     */
    public float getAstar() {
        return astar;
    }

    /**
     * @return b* in CAM16-UCS
     */
    public float getBstar() {
        return bstar;
    }

    /**
     * @return chroma in CAM16
     */
    public float getChroma() {
        return chroma;
    }

    /**
     * @return hue in CAM16
     */
    public float getHue() {
        return hue;
    }

    /**
     * @return lightness in CAM16
     */
    public float getLightness() {
        return lightness;
    }

    /**
     * @return lightness in CAM16-UCS
     */
    public float getJstar() {
        return jstar;
    }

    /**
     * ARGB representation of the color, in specific viewing conditions.
     *
     * @param viewingConditions Information about the environment where the color was observed.
     */
    public int toArgbWith(ViewingConditions viewingConditions) {
        float t;
        float alpha;
        if (getChroma() == 0.0 || getLightness() == 0.0) {
            alpha = 0.0f;
        } else {
            alpha = getChroma() / (float) Math.sqrt(getLightness() / 100.0);
        }
        t = (float) Math.pow(alpha / Math.pow(1.64 - Math.pow(0.29, viewingConditions.getN()), 0.73), 1.0 / 0.9);
        float hRad = getHue() * 3.1415927f / 180.0f;

        float eHue = 0.25f * (float) (Math.cos(hRad + 2.0) + 3.8);
        float ac = viewingConditions.getAw() * (float) Math.pow(getLightness() / 100.0, 1.0 / viewingConditions.getC() / viewingConditions.getZ());
        float p1 = eHue * 3846.1538f * viewingConditions.getNc() * viewingConditions.getNcb();
        float p2 = (ac / viewingConditions.getNbb());
        float hSin = (float) Math.sin(hRad);
        float hCos = (float) Math.cos(hRad);
        float gamma = 23.0f * (p2 + 0.305f) * t / (23.0f * p1 + 11.0f * t * hCos + 108.0f * t * hSin);
        float a = gamma * hCos;
        float b = gamma * hSin;
        float rA = (460.0f * p2 + 451.0f * a + 288.0f * b) / 1403.0f;
        float gA = (460.0f * p2 - 891.0f * a - 261.0f * b) / 1403.0f;
        float bA = (460.0f * p2 - 220.0f * a - 6300.0f * b) / 1403.0f;
        float rCBase = (float) Math.max(0, (Math.abs(rA) * 27.13 / (400.0 - Math.abs(rA))));
        float rC = Math.signum(rA) * (100.0f / viewingConditions.getFl()) * (float) Math.pow(rCBase, 1.0 / 0.42);
        float gCBase = (float) Math.max(0, (Math.abs(gA) * 27.13 / (400.0 - Math.abs(gA))));
        float gC = Math.signum(gA) * (100.0f / viewingConditions.getFl()) * (float) Math.pow(gCBase, 1.0 / 0.42);
        float bCBase = (float) Math.max(0, (Math.abs(bA) * 27.13 / (400.0 - Math.abs(bA))));
        float bC = Math.signum(bA) * (100.0f / viewingConditions.getFl()) * (float) Math.pow(bCBase, 1.0 / 0.42);
        float rF = rC / viewingConditions.getRgbD()[0];
        float gF = gC / viewingConditions.getRgbD()[1];
        float bF = bC / viewingConditions.getRgbD()[2];
        float[][] matrix = ColorMath.cam16ToXyz;
        float x = matrix[0][0] * rF + matrix[0][1] * gF + matrix[0][2] * bF;
        float y = matrix[1][0] * rF + matrix[1][1] * gF + matrix[1][2] * bF;
        float z = rF * matrix[2][0] + gF * matrix[2][1] + bF * matrix[2][2];
        return ColorConverter.xyzToArgb(x, y, z);
    }

    /** ARGB representation of the color. Assumes the color was viewed in default viewing conditions. */
    public int toArgb() {
        return toArgbWith(ViewingConditions.DEFAULT);
    }
}
