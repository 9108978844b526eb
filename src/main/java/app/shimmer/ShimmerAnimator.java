/*
 * Drives a shimmer on a view by giving its paint a horizontal gradient that runs base, reflection,
 * base, and sliding that gradient sideways. The constructor reads the reflection color from the
 * view's attributes. start builds the gradient and notifies the listener once. setGradientOffset
 * stores an offset and redraws the view, and updateShader, run before drawing, moves the gradient
 * by twice that offset or removes it when not animating.
 */
package app.shimmer;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.romainpiel.shimmer.R;

public class ShimmerAnimator {
    
    public Paint paint;
    public LinearGradient gradient;
    public Matrix shaderMatrix;
    public View view;

    public int baseColor;
    public int reflectionColor;

    public boolean animating;
    public float gradientOffset;
    public boolean started;
    
    public ShimmerListener listener;
    
    public float getGradientOffset() {
        return gradientOffset;
    }
    
    public void setGradientOffset(float offset) {
        gradientOffset = offset;
        view.invalidate();
    }    
    
    public int getReflectionColor() {
        return reflectionColor;
    }

    public static interface ShimmerListener {
        public void onAnimationStart(View view);
    }

    public ShimmerAnimator(View v, Paint p, AttributeSet attrs) {
        super();

        view = v;
        paint = p;

        init(attrs);
    }

    public int getBaseColor() {
        return baseColor;
    }
    
    public void setBaseColor(int color) {
        baseColor = color;
        if (started) {
            initGradient();
        }
    }
    
    public void setReflectionColor(int color) {
        reflectionColor = color;
        if (started) {
            initGradient();
        }
    }


    /**
     * The gradient spans x from minus the view width to zero with the reflection at its middle and
     * clamps to the base color beyond that span. At offset zero the view shows only the base
     * color; with width 100, an offset of 50 shifts it by 100 and puts the reflection at x 50.
     */
    public final void initGradient() {
        gradient = new LinearGradient(
                -view.getWidth(),
                0,
                0,
                0,
                new int[] { baseColor, reflectionColor, baseColor } ,
                new float[] {0, 0.5f, 1},
                Shader.TileMode.CLAMP);

        paint.setShader(gradient);
    }

    /**
     * Rebuilds the gradient on every call, but the listener fires only on the first call.
     */
    public void start() {
        initGradient();
        if (!started) {
            started = true;
            if (listener != null) {
                listener.onAnimationStart(view);
            }
        }
    }


    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    public void updateShader() {
        if (animating) {
            // Puts the gradient back after a non-animating pass cleared the shader; start must
            // already have built the gradient.
            if (paint.getShader() == null) {
                paint.setShader(gradient);
            }

            float translateX =  getGradientOffset() * 2;

            shaderMatrix.setTranslate(translateX, 0);
            gradient.setLocalMatrix(shaderMatrix);
        } else {
            paint.setShader(null);
        }
    }


    public final void init(AttributeSet attrs) {
        reflectionColor = Color.WHITE;

        if(attrs != null) {
            TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.ShimmerView, 0, 0);
            if (a != null) {
                try {
                    reflectionColor = a.getColor(R.styleable.ShimmerView_reflectionColor, Color.WHITE);
                } catch (Exception e) {
                    Log.e("ShimmerTextView", "Error while creating the view:", e);
                } finally {
                    a.recycle();
                }
            }
        }

        shaderMatrix = new Matrix();
    }


    public void setShimmerListener(ShimmerListener listener) {
        this.listener = listener;
    }


}
