/*
 * Turns flattened (x, y) Bezier control points into a fixed table of curve samples at
 * construction, and getValueAt reads it as a lookup, returning the y of the sample nearest to t.
 * Each point comes from the Bernstein form: control coordinates are pre-multiplied by binomial
 * coefficients, then dotted with a row of powers of (1-t) and t.
 */
package com.telbenex.launcher.theme.base.view;

public class BezierCurve {
    private float[] samples;
    
    public BezierCurve(float[] controlPoints, int samplePoints) {
        this.samples = new float[2 * samplePoints];
        computeCurve(controlPoints);
    }
    
    // Returns the y value of the sample nearest to t (t in [0, 1])
    public float getValueAt(float t) {
        if (samples == null) {
            return 0;
        }
        final int count = samples.length / 2;
        // Rounds to the nearest index, for example count 100 and t 0.5 give 50.5, which truncates
        // to 50; t 1 gives 100, which is clamped to 99.
        int indexX = (int) (t * count + 0.5);
        if (indexX < 0) {
            indexX = 0;
        } else if (indexX >= count) {
            indexX = count - 1;
        }
        return samples[2*indexX+1];
    }

    private void computeCurve(float[] controlPoints) {
        int controlPointCount = controlPoints.length;
        // Input must hold whole (x, y) pairs and at least one point.
        if (controlPointCount % 2 != 0 || controlPointCount < 2) {
            throw new IllegalArgumentException("error in BezierCurve::Init");
        }
        int controllerCount = controlPointCount / 2;
        float[] pointXs = new float[controllerCount]; 
        float[] pointYs = new float[controllerCount];
        try {
            for (int i=0, j=0; i<controlPointCount; i+=2,j++) {
                pointXs[j] = controlPoints[i];
                pointYs[j] = controlPoints[i+1];
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            samples = null;
            e.printStackTrace();
            return;
        }
        // Done in place, so the arrays hold C(n-1, j) times each coordinate and the sample loop
        // needs only the power terms.
        scaleByBinomial(pointXs, pointXs, controllerCount);
        scaleByBinomial(pointYs, pointYs, controllerCount);
        samples[0] = pointXs[0];
        samples[1] = pointYs[0];
        float[] temp = new float[controllerCount];
        int samplePointCount = samples.length;
        for (int i=2; i<samplePointCount; i+=2) {
            // dt is i divided by twice the sample count, so for N samples the last one uses
            // (N-1)/N and t never reaches 1; this also keeps t0 above 0 for the division below.
            float dt = i * 1.0f / samplePointCount;
            float t0 = 1 - dt;
            float t1 = dt / t0;
            temp[0] = (float) Math.pow(t0, (controllerCount-1));
            for (int j=1; j<controllerCount; j++) {
                // Each step multiplies by dt/t0, giving temp[j] = t0^(n-1-j) times dt^j.
                temp[j] = temp[j-1] * t1;
            }
            samples[i] = dotProduct(pointXs, temp, controllerCount);
            samples[i+1] = dotProduct(pointYs, temp, controllerCount);
        }
    }

    public static void scaleByBinomial(float[] input, float[] output, int count) {
        output[0] = input[0];
        int b = 1;
        for (int i=1; i<count; i++) {
            // Builds C(count-1, i) from the previous coefficient; the multiply comes before the
            // integer divide so the result stays exact, for example count 4 gives 3, 3, 1.
            b = b * (count - i)/ i;
            output[i] = input[i] * b;
        }
    }

    public static float dotProduct(float[] v1, float[] v2, int count) {
        float s = 0;
        for (int i=0; i< count; i++) {
            s += v1[i] * v2[i];
        }
        return s;
    }
}
