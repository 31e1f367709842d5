/*
 * Checks the matrix that CameraFlipAnimation produces at fixed sample times. A fixed start time, a
 * one-second duration and a linear interpolator turn each time into a known fraction of the run.
 * Scale and translation are read from the 3x3 matrix through Matrix.getValues.
 */
package com.tnkfactory.ad.rwd;

import static org.junit.Assert.assertEquals;

import android.graphics.Matrix;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraFlipAnimationTest {

    /**
     * Matrix values at time ms of a one-second flip with strength 0.5, centred in a 400x200 parent
     * and initialized the given number of times.
     */
    private static float[] valuesAt(int mode, long time, int initializations) {
        CameraFlipAnimation animation = new CameraFlipAnimation(0, 180, 0.5f, 0.5f, 0.5f, mode);
        for (int i = 0; i < initializations; i++) {
            // initialize takes width, height, parent width and parent height, so the parent here
            // is 400 by 200 and its centre is (200, 100).
            animation.initialize(100, 100, 400, 200);
        }
        animation.setDuration(1000);
        animation.setInterpolator(new LinearInterpolator());
        // With start time 0, getTransformation(time) samples at time / 1000 of the run, e.g. 250
        // ms gives 0.25.
        animation.setStartTime(0);
        Transformation t = new Transformation();
        animation.getTransformation(time, t);
        float[] values = new float[9];
        t.getMatrix().getValues(values);
        return values;
    }

    private static float scaleAt(int mode, long time) {
        return valuesAt(mode, time, 1)[Matrix.MSCALE_X];
    }

    @Test
    public void scalesByMode() {
        // Expected scale by mode: 1 grows from 0.5 to 1, and 2 shrinks from 1 to 0.5. Mode 3 dips
        // to 0.5 at the middle and comes back to 1, and any other mode, such as 9, stays at 1.
        assertEquals(0.5f, scaleAt(1, 0), 1e-4f);
        assertEquals(0.75f, scaleAt(1, 500), 1e-4f);
        assertEquals(1f, scaleAt(1, 1000), 1e-4f);

        assertEquals(1f, scaleAt(2, 0), 1e-4f);
        assertEquals(0.5f, scaleAt(2, 1000), 1e-4f);

        assertEquals(1f, scaleAt(3, 0), 1e-4f);
        assertEquals(0.75f, scaleAt(3, 250), 1e-4f);
        assertEquals(0.5f, scaleAt(3, 500), 1e-4f);
        assertEquals(0.75f, scaleAt(3, 750), 1e-4f);
        assertEquals(1f, scaleAt(3, 1000), 1e-4f);

        assertEquals(1f, scaleAt(9, 500), 1e-4f);
    }

    @Test
    public void scalesAboutParentCentre() {
        float[] values = valuesAt(2, 1000, 1);
        // Mode 2 ends at scale 0.5, and scaling about (200, 100) gives translations of 200 × (1 −
        // 0.5) = 100 and 100 × (1 − 0.5) = 50.
        assertEquals(100f, values[Matrix.MTRANS_X], 1e-3f);
        assertEquals(50f, values[Matrix.MTRANS_Y], 1e-3f);

        // A restarted animation is initialized again and keeps the same centre.
        values = valuesAt(2, 1000, 2);
        assertEquals(100f, values[Matrix.MTRANS_X], 1e-3f);
        assertEquals(50f, values[Matrix.MTRANS_Y], 1e-3f);
    }
}
