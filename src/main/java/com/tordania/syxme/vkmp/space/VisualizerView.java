/*
 * Draws three bars for low, middle and high frequency bands that jump to full height on a detected
 * beat and shrink on every redraw. onDraw reads byte pairs as bin components, sums their
 * magnitudes per band, and compares each band's average with the mean from the previous one-second
 * window. When the new average is higher, that band's bar resets to 500 px. updateVisualizer
 * stores the buffer and calls invalidate to schedule the next onDraw.
 */
package com.tordania.syxme.vkmp.space;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class VisualizerView extends View
{
    private Paint mForePaint = new Paint();

    private Paint f1 = new Paint();
    private Paint f2 = new Paint();
    private Paint f3 = new Paint();
    private int top;


    private float[] mPoints;
    private Rect mRect = new Rect();

    private byte[] audioBytes;
    private int rate;

    /**
     * Per-band sums of frame averages in the current one-second window.
     */
    private double[] mRunningSoundAvg;
    /**
     * Per-band means from the last finished window. They stay -1 until the first window closes, so
     * no beat fires before then.
     */
    private double[] mCurrentAvgEnergyOneSec;
    protected float[] mFFTPoints;
    private int mNumberOfSamplesInOneSec;
    private long mSystemTimeStartSec;


    /**
     * Bar heights in pixels, lowered by 55 after each draw.
     */
    int t1 = 0;
    int t2 = 500;
    int t3 = 700;
    public VisualizerView(Context context)
    {
        super(context);
        initialize();
    }


    public VisualizerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        initialize();
    }



    public VisualizerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initialize();
    }



    void initialize()
    {
        audioBytes = null;

        top = 500;


        mRunningSoundAvg = new double[3];
        mCurrentAvgEnergyOneSec = new double[3];
        mCurrentAvgEnergyOneSec[0] = -1;
        mCurrentAvgEnergyOneSec[1] = -1;
        mCurrentAvgEnergyOneSec[2] = -1;

        mForePaint.setStrokeWidth(22f);
        mForePaint.setAntiAlias(true);



        f1.setAntiAlias(true);
        f2.setAntiAlias(true);
        f3.setAntiAlias(true);
        f1.setColor(Color.rgb(0, 28, 255));
        f2.setColor(Color.rgb(0, 128, 255));
        f3.setColor(Color.rgb(0, 228, 255));
        mForePaint.setColor(Color.rgb(0, 128, 255));
    }

    public void updateVisualizer(byte[] bytes)
    {
        audioBytes = bytes;
        System.out.println("updateVisualizer");
        invalidate();
    }

    public void updateVisualizer(byte[] bytes, int rate)
    {
        audioBytes = bytes;
        System.out.println("updateVisualizer");
        this.rate = rate;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (audioBytes == null) {
            return;
        }


        double avg = 0.0;
        int step = 2;
        // sum is an int, so each += of a double magnitude truncates it.
        int sum = 0 + Math.abs(audioBytes[0]);

        // Bin k sits at k·22050/512 ≈ k·43.07 Hz. This loop sums bins 1–6 (up to about 258 Hz) and
        // stops at step 14, bin 7, about 301 Hz.
        double freqInkHz = 22050/512.0;
        while(freqInkHz<300) {
            double tmp = Math.sqrt(audioBytes[step]*audioBytes[step]+audioBytes[step+1]*audioBytes[step+1]);
            sum += tmp;
            step +=2;
            freqInkHz = ((step/2)*22050)/512.0;

        }


        // Divides by step/2, the number of the next bin counted from the buffer start, not from
        // the band start. Low: sum of byte 0 plus six bins, divided by 7. Mid: divided by 59.
        avg = ((double) sum/(double) ((double) step*(double)1/2));
        mRunningSoundAvg[0] += avg;



        // A beat is when this frame's band average beats last second's mean, and that mean must be
        // positive.
        if (avg > mCurrentAvgEnergyOneSec[0] && mCurrentAvgEnergyOneSec[0] > 0) {
            t1 = 500;
        }




        sum = 0;
        // Continues from bin 7 through bin 58 (about 2498 Hz) and stops at bin 59.
        while(freqInkHz<2500) {
            double tmp = Math.sqrt(audioBytes[step]*audioBytes[step]+audioBytes[step+1]*audioBytes[step+1]);
            sum += tmp;
            step +=2;
            freqInkHz = ((step/2)*22050)/512.0;
        }

        avg = ((double) sum/(double) ((double) step*(double)1/2));
        mRunningSoundAvg[1] += avg;


        if (avg > mCurrentAvgEnergyOneSec[1] && mCurrentAvgEnergyOneSec[1] > 0) {
            t2 = 500;
        }


        // The high band starts from byte 1.
        sum = Math.abs(audioBytes[1]);

        while((freqInkHz) < 10000) {
            // Only this band checks the buffer length, so it ends at bin 232 or at the buffer end,
            // whichever comes first.
            if(step < audioBytes.length){
                double tmp = Math.sqrt(audioBytes[step]*audioBytes[step]+audioBytes[step+1]*audioBytes[step+1]);
                sum += tmp;
                step +=2;
                freqInkHz = ((step/2)*22050)/512.0;

            } else
                break;

        }


        avg = ((double) sum/(double) ((double) step*(double)1/2));
        mRunningSoundAvg[2] += avg;


        if (avg > mCurrentAvgEnergyOneSec[2] && mCurrentAvgEnergyOneSec[2] > 0) {
            t3 = 500;
        }


        mNumberOfSamplesInOneSec++;
        long systemTime = System.currentTimeMillis();



        // mSystemTimeStartSec starts at 0, so the first draw closes a window holding a single
        // frame.
        if ((systemTime - mSystemTimeStartSec) > 1000) {
            mCurrentAvgEnergyOneSec[0] = mRunningSoundAvg[0] / (double) mNumberOfSamplesInOneSec;
            mCurrentAvgEnergyOneSec[1] = mRunningSoundAvg[1] / (double) mNumberOfSamplesInOneSec;
            mCurrentAvgEnergyOneSec[2] = mRunningSoundAvg[2] / (double) mNumberOfSamplesInOneSec;
            mNumberOfSamplesInOneSec = 0;
            mRunningSoundAvg[0] = 0;
            mRunningSoundAvg[1] = 0;
            mRunningSoundAvg[2] = 0;
            mSystemTimeStartSec = System.currentTimeMillis();
        }


        // Three 80 px wide bars at x 0, 80 and 160, each drawn from the top down to its height.
        canvas.drawRect(0, 0, 80,t1,f1);
        canvas.drawRect(80,0,160,t2,f2);
        canvas.drawRect(160, 0, 240, t3, f3);

        // A bar starting at 500 goes below zero after ten draws without a beat.
        t1 -=55;
        t2 -=55;
        t3 -=55;

        mRect.set(0, 0, getWidth(), getHeight());
    }


    /**
     * Magnitude of the complex FFT bin starting at index.
     */
    private int complexToDB(byte[] fft, int index) {
        int rfk = fft[index];
        int ifk = fft[index + 1];

        float magnitude = (rfk * rfk + ifk * ifk);
        int dbValue = (int) Math.sqrt(magnitude);
        return dbValue;
    }

    private static final int FFT_OFFSET = 2;
    /**
     * Evaluates to about 51.2.
     */
    private static final float MAX_DB = (float) (10 * Math.log10(128 * 1024));
    private static final int MIN_FFT_BUCKET_SIZE = 2;
    private static final int MAX_FFT_BUCKET_SIZE = 10;

    private static final int LOW_FREQUENCY = 300;
    private static final int MID_FREQUENCY = 2500;
    private static final int HIGH_FREQUENCY = 10000;

    // Sums the band energies of an FFT buffer; the results are not stored.
    public void updateVisualizerFFT(byte[] bytes) {

        // Bytes 0 and 1 are skipped here and used as the starting low and high energies.
        int step = 2;

        double tmpLowBandEnergy = Math.abs(bytes[0]);
        double tmpMidBandEnergy = 0;
        double tmpHiBandEnergy = Math.abs(bytes[1]);

        // Uses the same band edges as onDraw.
        double freqInkHz = 22050/512.0;
        while(freqInkHz<LOW_FREQUENCY) {
            double tmp = Math.sqrt(bytes[step] * bytes[step] * bytes[step + 1] * bytes[step + 1]);
            tmpLowBandEnergy += tmp;
            step += 2;
            freqInkHz = ((step / 2) * 22050) / 512.0;

        }

        while(freqInkHz<MID_FREQUENCY) {
            double tmp = Math.sqrt(bytes[step] * bytes[step] * bytes[step + 1] * bytes[step + 1]);
            tmpMidBandEnergy += tmp;
            step += 2;
            freqInkHz = ((step / 2) * 22050) / 512.0;
        }

        while((freqInkHz) < HIGH_FREQUENCY) {
            // The high band stops at the end of the buffer.
            if(step < bytes.length){
                double tmp = Math.sqrt(bytes[step] * bytes[step] * bytes[step + 1] * bytes[step + 1]);
                tmpHiBandEnergy += tmp;
                step += 2;
                freqInkHz = ((step / 2) * 22050) / 512.0;

            } else
                break;

        }
    }

}
