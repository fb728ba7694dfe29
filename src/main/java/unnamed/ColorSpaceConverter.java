/*
 * Converts between sRGB ARGB ints, CIE XYZ and CIE L* lightness, using the D65 white point on a
 * 0..100 scale. The forward paths linearize each 8-bit channel with srgbChannelToLinear and weight
 * it by srgbToXyzMatrix. argbToLstar chains argbToY into yToLstar, while labToArgb goes back from
 * L* to a neutral gray through XyzConverter.
 */
package unnamed;

import android.graphics.Color;

public abstract class ColorSpaceConverter {

    public static final float[][] cat02Matrix = new float[][]{
            new float[]{0.401288F, 0.650173F, -0.051461F},
            new float[]{-0.250268F, 1.204414F, 0.045854F},
            new float[]{-0.002079F, 0.048952F, 0.953127F}
    };
    public static final float[][] cat02InverseMatrix = new float[][]{
            new float[]{1.8620678F, -1.0112547F, 0.14918678F},
            new float[]{0.38752654F, 0.62144744F, -0.00897398F},
            new float[]{-0.0158415F, -0.03412294F, 1.0499644F}
    };
    /**
     * This is the D65 reference white with Y = 100, matching the 0..100 range that
     * srgbChannelToLinear produces.
     */
    public static final float[] whitePointD65 = new float[]{95.047F, 100.0F, 108.883F};
    /**
     * The rows give X, Y and Z; argbToY uses the middle row, the luminance weighting, on its own.
     */
    public static final float[][] srgbToXyzMatrix = new float[][]{
            new float[]{0.41233894F, 0.35762063F, 0.18051042F},
            new float[]{0.2126F, 0.7152F, 0.0722F},
            new float[]{0.01932141F, 0.11916382F, 0.9503448F}
    };

    /**
     * Builds a neutral gray, so X and Z use the same f value as Y before each is scaled by the
     * white point. L* below 1 returns opaque black and L* above 99 returns opaque white, with no
     * further computation. For example, L* 50 gives fy = 66 / 116 ≈ 0.569, so Y ≈ 18.42, X ≈ 17.51
     * and Z ≈ 20.06.
     */
    public static int labToArgb(float lstar) {
        if (lstar < 1.0F) {
            return -16777216;
        } else if (lstar > 99.0F) {
            return -1;
        } else {

            float fy = (lstar + 16.0F) / 116.0F;
            float y = lstar > 8.0F ? fy * fy * fy : lstar / 903.2963F;
            float fz;
            float x;
            fz = fy * fy * fy;
            boolean aboveEpsilon = fz > 0.008856452F;
            x = aboveEpsilon ? fz : (116.0F * fy - 16.0F) / 903.2963F;
            float z = aboveEpsilon ? fz : (116.0F * fy - 16.0F) / 903.2963F;
            x = x * whitePointD65[0];
            y *= whitePointD65[1];
            z *= whitePointD65[2];
            return XyzConverter.xyzToArgb(x, y, z);

        }
    }

    /**
     * The result is not clamped: amount 0 gives start, 1 gives end, and values outside 0..1
     * extrapolate.
     */
    public static float lerp(float start, float end, float amount) {
        return start + (end - start) * amount;
    }

    public static float argbToLstar(int argb) {
        float y = ColorSpaceConverter.yToLstar(ColorSpaceConverter.argbToY(argb));
        return y;
    }

    /**
     * Returns relative luminance on a 0..100 scale; pure white gives 100 * (0.2126 + 0.7152 +
     * 0.0722) = 100.
     */
    public static float argbToY(int argb) {
        float r = ColorSpaceConverter.srgbChannelToLinear(Color.red(argb));
        float g = ColorSpaceConverter.srgbChannelToLinear(Color.green(argb));
        float b = ColorSpaceConverter.srgbChannelToLinear(Color.blue(argb));
        float[] yRow = srgbToXyzMatrix[1];
        r *= yRow[0];
        g *= yRow[1];
        b *= yRow[2];
        return r + g + b;
    }

    /**
     * output must hold at least three floats; it receives X, Y and Z in that order, on the 0..100
     * scale.
     */
    public static void argbToXyz(int argb, float[] output) {
        float r = ColorSpaceConverter.srgbChannelToLinear(Color.red(argb));
        float g = ColorSpaceConverter.srgbChannelToLinear(Color.green(argb));
        float b = ColorSpaceConverter.srgbChannelToLinear(Color.blue(argb));
        output[0] = srgbToXyzMatrix[0][0] * r + srgbToXyzMatrix[0][1] * g + srgbToXyzMatrix[0][2] * b;
        output[1] = srgbToXyzMatrix[1][0] * r + srgbToXyzMatrix[1][1] * g + srgbToXyzMatrix[1][2] * b;
        output[2] = srgbToXyzMatrix[2][0] * r + srgbToXyzMatrix[2][1] * g + srgbToXyzMatrix[2][2] * b;
    }


    /**
     * Applies the sRGB transfer curve: normalized values up to 0.04045 use the linear segment and
     * the rest use the power curve. Channel 255 maps to 100 and channel 0 maps to 0.
     */
    public static float srgbChannelToLinear(int colorChannel) {
        float normalized = (float) colorChannel / 255.0F;
        if (normalized <= 0.04045F) {
            normalized /= 12.92F;
        } else {
            normalized = (float) Math.pow((normalized + 0.055F) / 1.055F, 2.4000000953674316D);
        }
        return normalized * 100.0F;
    }

    /**
     * Returns L* despite the local name. A Y that falls at or below the 0.008856 threshold after
     * scaling to 0..1 uses the linear segment. For example, Y 18.42 gives cbrt(0.1842) * 116 - 16
     * ≈ 50.
     */
    public static float yToLstar(float y) {
        float yNormalized = y / 100.0F;
        float fy;
        if (yNormalized <= 0.008856452F) {
            fy = 903.2963F * yNormalized;
        } else {
            fy = 116.0F * (float) Math.cbrt(yNormalized) - 16.0F;
        }
        return fy;
    }

    /**
     * Inverts yToLstar and switches to the linear segment at L* 8, the L* that matches the Y
     * threshold.
     */
    public static float lstarToY(float lstar) {
        float y;
        if (lstar > 8.0F) {
            y = (float) Math.pow((lstar + 16.0D) / 116.0D, 3.0D);
        } else {
            y = lstar / 903.2963F;
        }
        return 100.0F * y;
    }
}
