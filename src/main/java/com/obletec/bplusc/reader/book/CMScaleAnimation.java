package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * An animation that controls the scale of an object. You can specify the point
 * to use for the center of scaling.
 */
public class CMScaleAnimation extends Animation {
    private float mFromX;
    private float mToX;

    private float mFromY;
    private float mToY;

    private float mPivotX;
    private float mPivotY;
    
    private int mPivotXType = ABSOLUTE;
    private int mPivotYType = ABSOLUTE;
    private float mPivotXValue = 0.0f;
    private float mPivotYValue = 0.0f;

    private Camera mCamera = new Camera();

    /**
     * Starts at 1.0 so no step is reported before the first frame resets it; only steps above the
     * previous frame's time fire afterwards.
     */
    private float lastTime = 1.0f;

    private AnimationUpdateListener listener;

    /**
     * Constructor used when a ScaleAnimation is loaded from a resource.
     *
     * @param context Application context to use
     * @param attrs Attribute set from which to read values
     */
    public CMScaleAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor to use when building a CMScaleAnimation from code
     *
     * @param fromX Horizontal scaling factor to apply at the start of the
     *             animation
     * @param toX Horizontal scaling factor to apply at the end of the animation
     * @param fromY Vertical scaling factor to apply at the start of the
     *             animation
     * @param toY Vertical scaling factor to apply at the end of the animation
     * @param pivotXType Specifies how pivotXValue should be interpreted
     * @param pivotXValue The X coordinate of the point about which the object
     *            is being scaled
     * @param pivotYType Specifies how pivotYValue should be interpreted
     * @param pivotYValue The Y coordinate of the point about which the object
     *            is being scaled
     */
    public CMScaleAnimation(float fromX, float toX, float fromY, float toY,
              int pivotXType, float pivotXValue, int pivotYType, float pivotYValue) {
    	super();
        mFromX = fromX;
        mToX = toX;
        mFromY = fromY;
        mToY = toY;
        mPivotXValue= pivotXValue;
        mPivotXType = pivotXType;
        mPivotYValue= pivotYValue;
        mPivotYType = pivotYType;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float sx = 1.0f;
        float sy = 1.0f;
        
        // The camera here applies no rotation or translation, so getMatrix loads an identity
        // matrix that setScale then overwrites.
        Matrix matrix = t.getMatrix();
        
        // notify the listener when a tenth step of the animation is crossed
        float[] animationControllerSteps = new float[]{0.0f,0.1f,0.2f,0.3f,0.4f,0.5f,0.6f,0.7f,0.8f,0.9f,1.0f};
        for(int i = 0; i < animationControllerSteps.length; ++i){
        	// At most one step is reported per frame because of the break; a frame that jumps from
        	// 0.05 to 0.35 reports only 0.1.
        	if(lastTime < animationControllerSteps[i] && interpolatedTime >= animationControllerSteps[i]){
        		if(listener != null){
        			listener.onAnimationUpdate(this,animationControllerSteps[i]);
        		}
        		break;
        	}
        }
        lastTime = interpolatedTime;

        mCamera.save();
        mCamera.getMatrix(matrix);

        // An axis whose from and to factors are both 1 keeps scale 1 without interpolating.
        if (mFromX != 1.0f || mToX != 1.0f) {
            sx = mFromX + ((mToX - mFromX) * interpolatedTime);
        }
        if (mFromY != 1.0f || mToY != 1.0f) {
            sy = mFromY + ((mToY - mFromY) * interpolatedTime);
        }

        // A pivot at the origin uses the two-argument setScale, which has the same effect as
        // scaling about (0, 0).
        if (mPivotX == 0 && mPivotY == 0) {
            matrix.setScale(sx, sy);
        } else {
            matrix.setScale(sx, sy, mPivotX, mPivotY);
        }

        mCamera.restore();
    }

    /**
     * @param width Width of the object being animated
     * @param height Height of the object being animated
     * @param parentWidth
     *            Width of the animation parent
     * @param parentHeight Height of the animation parent
     */
    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        // Pivot coordinates are resolved here from their type and value, so they stay 0 until the
        // animation is initialized.
        super.initialize(width, height, parentWidth, parentHeight);
        mPivotX = resolveSize(mPivotXType, mPivotXValue, width, parentWidth);
        mPivotY = resolveSize(mPivotYType, mPivotYValue, height, parentHeight);
    }

    public void setScaleListener(AnimationUpdateListener listener){
    		this.listener = listener;
    }
}
