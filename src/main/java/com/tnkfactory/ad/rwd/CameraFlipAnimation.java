package com.tnkfactory.ad.rwd;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 3D flip around the Y axis with optional scaling. camera is created in initialize, which must run
 * before applyTransformation.
 */
class CameraFlipAnimation extends Animation {
    private float fromDegrees;
    private float toDegrees;
    private float centerX;
    private float centerY;
    private float centerXValue;
    private float centerYValue;
    private float strength;
    private Camera camera;
    private int mode;

    /**
     * Creates a 3D flip animation around the Y axis.
     *
     * @param fromDegrees
     *            Start rotation angle (Y-axis).
     * @param toDegrees
     *            End rotation angle (Y-axis).
     * @param centerX
     *            The flip's center X coordinate.
     * @param centerY
     *            The flip's center Y coordinate.
     * @param strength
     *            The smallest scale reached during the flip.
     * @param mode
     *            Scaling mode: 1 scales up, 2 scales down, 3 scales down
     *            and then up again.
     */
    public CameraFlipAnimation(float fromDegrees, float toDegrees,
                               float centerX, float centerY, float strength, int mode) {

        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerXValue = centerX;
        this.centerYValue = centerY;
        this.strength = strength;
        this.mode = mode;
    }

    /**
     * Scale runs between 1 and strength. For example, with strength 0.5 in mode 3, the scale is
     * 1.0 at t=0, 0.75 at t=0.25, 0.5 at t=0.5 and 1.0 at t=1. Unknown modes keep scale 1.
     */
    private float computeScale(float interpolatedTime) {
        switch (mode) {
            case 2:
                return 1.0f - (1.0f - strength) * interpolatedTime;

            case 1:
                return strength + ((1.0f - strength) * interpolatedTime);

            case 3:

                boolean scaleUp = interpolatedTime > .5;
                if (scaleUp) {
                    return strength + ((1.0f - strength) * (interpolatedTime - 0.5f) * 2.0f);
                } else {
                    return 1.0f - (1.0f - strength) * (interpolatedTime * 2.0f);
                }
            default:
                return 1.0f;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.view.animation.Animation#applyTransformation(float,
     * android.view.animation.Transformation)
     */
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear angle. For example, from 0 to 180 at t=0.5 gives 90 degrees.
        final float fromDegrees = this.fromDegrees;
        float degrees = fromDegrees
                + ((toDegrees - fromDegrees) * interpolatedTime);

        final float centerX = this.centerX;
        final float centerY = this.centerY;
        final Camera camera = this.camera;

        final Matrix matrix = t.getMatrix();

        // save and restore keep the rotation from accumulating in camera across frames.
        camera.save();
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();

        // Moves the pivot to the centre, so the view rotates about (centerX, centerY) rather than
        // its origin.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
        // Scale is applied about the same centre, so shrinking keeps the view centred.
        matrix.preScale(computeScale(interpolatedTime), computeScale(interpolatedTime), centerX, centerY);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.animation.Animation#initialize(int, int, int,
     * int)
     */
    @Override
    public void initialize(int width, int height, int parentWidth,
                           int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);

        // Centres are fractions of the parent size. For example, 0.5 with parent width 400 gives
        // 200. The fractions are kept, so a restarted animation resolves them again.
        centerX = resolveSize(Animation.RELATIVE_TO_PARENT, centerXValue, width, parentWidth);
        centerY = resolveSize(Animation.RELATIVE_TO_PARENT, centerYValue, height, parentHeight);
        camera = new Camera();
    }
}
