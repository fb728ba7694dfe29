/*
 * Builds Typefaces from fonts and picks the closest font for a requested style. Stream and
 * resource data are first copied into a temporary file, because Typeface.createFromFile takes a
 * path. Subclasses supply creation from font info and from a provider request. Selection turns
 * style bits into a target weight and italic flag, then scans for the lowest-scoring candidate.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.CancellationSignal;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;

public abstract class TypefaceLoader {
    public ConcurrentHashMap cache = new ConcurrentHashMap();

    public abstract Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal, FontRequest2.FontInfo[] fonts, int style);

    public abstract Typeface createFromProvider(Context context, FontProvider.ProviderRequest request, Resources res, int resId);

    public Typeface createFromStream(Context context, InputStream stream) {
        // A null temp file ends the call with null before any copying.
        File tmpFile = FontFileUtils.createTempFile(context);
        if (tmpFile == null) {
            return null;
        }
        // The temporary file is removed on every path
        try {
            if (!FontFileUtils.copyToFile(tmpFile, stream)) {
                return null;
            }
            return Typeface.createFromFile(tmpFile.getPath());
        } catch (RuntimeException e) {
            return null;
        } finally {
            tmpFile.delete();
        }
    }

    /**
     * Same copy, load and delete sequence as createFromStream, but copied from a resource; name
     * and id are not read here.
     */
    public Typeface createFromResource(Context context, Resources res, int resId, String name, int id) {
        File tmpFile = FontFileUtils.createTempFile(context);
        if (tmpFile == null) {
            return null;
        }
        try {
            if (!FontFileUtils.copyToFile(tmpFile, res, resId)) {
                return null;
            }
            return Typeface.createFromFile(tmpFile.getPath());
        } catch (RuntimeException e) {
            return null;
        } finally {
            tmpFile.delete();
        }
    }

    /**
     * preferredId is used as style bits, not as an index into fonts.
     */
    public FontRequest2.FontInfo selectBestFont(FontRequest2.FontInfo[] fonts, int preferredId) {
        return (FontRequest2.FontInfo) findBestMatch(fonts, preferredId, new FontScorer<FontRequest2.FontInfo>() {
            @Override
            public int score(FontRequest2.FontInfo font) {
                return this.weightOf(font);
            }

            @Override
            public boolean isItalic(FontRequest2.FontInfo font) {
                return this.italicOf(font);
            }

            public int weightOf(FontRequest2.FontInfo font) {
                return font.getWeight();
            }

            public boolean italicOf(FontRequest2.FontInfo font) {
                return font.isItalic();
            }
        });
    }

    public static <T> T findBestMatch(T[] fonts, int typefaceStyle, FontScorer<T> reader) {
        // Bit 0 (Typeface.BOLD) selects weight 700, otherwise 400; bit 1 (Typeface.ITALIC)
        // requests italic. For example, style 3 targets 700 italic.
        int targetWeight = (typefaceStyle & 1) == 0 ? 400 : 700;
        boolean wantItalic = (typefaceStyle & 2) != 0;
        return findBestMatchWeighted(fonts, targetWeight, wantItalic, reader);
    }

    public static <T> T findBestMatchWeighted(T[] arr, int intent, boolean italic, FontScorer<T> match) {
        T r = null;
        int anInt = Integer.MAX_VALUE;

        // An empty array leaves r null, so the result is null.
        for(T currentTextSans : arr) {
            int weight = match.score(currentTextSans);
            // Doubling the weight distance means weight outweighs italic, which only breaks ties.
            // For a target of 400 upright, a 400 italic font scores 1 and a 500 upright font
            // scores 200.
            int fontScore = Math.abs(weight - intent) * 2 + (match.isItalic(currentTextSans) == italic ? 0 : 1);
            // The comparison is strict, so among equal scores the earliest font in the array is
            // kept.
            if (r == null || anInt > fontScore) {
                r = currentTextSans;
                anInt = fontScore;
            }
        }

        return r;
    }

    public interface FontScorer<T> {
        int score(T font);

        boolean isItalic(T font);
    }
}
