/*
 * Builds a sine wave as 16-bit little-endian mono PCM and plays it through a static AudioTrack,
 * from a Runnable posted to a Handler on the calling thread's Looper. The buffer holds numSamples
 * × sampleRate samples, and one sine period lasts sampleRate / duration samples. Example:
 * sampleRate 8000, duration 440, numSamples 1 gives 8000 samples with a period of about 18.2
 * samples, a 440 Hz wave lasting one second.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

import com.zendeno.libs.commons.WDSound;
import com.zendeno.libs.core.AppCore;

public abstract class TonePlayer {

    public static void playTone(final double duration, final int sampleRate, final int numSamples) {
        // The no-argument Handler constructor requires a Looper on the calling thread and throws
        // otherwise.
        Handler handler = new Handler();

        handler.post(new Runnable() {
            @Override
            public void run() {

                double sample[] = new double[numSamples * sampleRate];
                byte generatedSnd[] = new byte[2 * sample.length];

                for (int i = 0; i < sample.length; ++i) {
                    sample[i] = Math.sin(2 * Math.PI * i / (sampleRate / duration));
                }

                int idx = 0;
                for (final double dVal : sample) {
                    // Scales each sample to the signed 16-bit range and stores the low byte first,
                    // the byte order ENCODING_PCM_16BIT expects.
                    final short val = (short) ((dVal * 32767));
                    generatedSnd[idx++] = (byte) (val & 0x00ff);
                    generatedSnd[idx++] = (byte) ((val & 0xff00) >>> 8);
                }

                try {
                    // In MODE_STATIC the whole buffer is sized to the data and must be written
                    // before play.
                    final AudioTrack audioTrack = new AudioTrack(
                            AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                            AudioFormat.ENCODING_PCM_16BIT, generatedSnd.length, AudioTrack.MODE_STATIC
                    );
                    audioTrack.write(generatedSnd, 0, generatedSnd.length);
                    // Receives the sample count, not the byte count.
                    WDSound.releaseWhenPlayed(audioTrack, sample.length);
                    audioTrack.play();
                } catch (Exception ex) {
                    // Any audio failure is logged and no tone is played.
                    AppCore.logException(ex);
                }
                handler.removeCallbacks(this);
            }
        });
    }

}
