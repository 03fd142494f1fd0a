/*
 * Rotates a view about the Y axis with a Camera, linearly over the given duration, and holds the
 * last frame because fill-after is set. The forward direction turns from 0 to -100 degrees, and
 * the backward one starts at -100 and turns back to 0.
 */
package com.obletec.bplusc.reader.book;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

public class FlipRotateAnimation extends Animation {
    int pivotX;
    int pivotY;
    
    /** 动画时长 */
    int duration;

    /** Camera - 这是一个3D效果的助手类 */
    Camera camera = new Camera(); 

    /** 控制动画的转向 */
    boolean forward; 

    public FlipRotateAnimation(boolean forward, int duration) {
        this.forward = forward;
        this.duration = duration;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // Duration, fill-after and the linear interpolator are set here, so they take effect once
        // the animation is initialized on a view.
        pivotX = width / 2;
        pivotY = height / 2;

        setDuration(duration);
        setFillAfter(true);
        setInterpolator(new LinearInterpolator());
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final Matrix matrix = t.getMatrix();
        // save and restore stop each frame's rotation from adding onto the previous one. At
        // interpolated time 0.5 both directions give -50 degrees.
        camera.save();
        if (forward) {
            camera.rotateY(-100 * (interpolatedTime));
        } else {
            camera.rotateY(-100);
            camera.rotateY(100 * interpolatedTime);
        }
        camera.getMatrix(matrix);
        camera.restore();
    }
}
