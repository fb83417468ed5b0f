/*
 * Animates a view's layout height between two values, writing the height on each frame and
 * requesting layout. Callers must call setReverse before setParams, because setParams stores
 * deltaHeight differently depending on reverse.
 */
package com.telleza.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ResizeAnimation extends Animation{

    private View view;
    private int startHeight;
    private int deltaHeight;
    private boolean reverse;

    /**
     * Initialize the animation
     * @param v
     */
    public ResizeAnimation(View v){
        view = v;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {

        if(!reverse){

            // deltaHeight is end minus start: with start 100 and end 300, t 0.5 gives 100 + 200 *
            // 0.5 = 200.
            view.getLayoutParams().height = (int) (startHeight + deltaHeight * interpolatedTime);
            view.requestLayout();
        }
        else{
            // Here deltaHeight holds the end height, so the difference is taken per frame: with
            // start 300 and end 100, t 0.5 gives 300 + (100 - 300) * 0.5 = 200.
            view.getLayoutParams().height = (int) (startHeight + (deltaHeight - startHeight) * interpolatedTime);
            view.requestLayout();
        }
    }

    /**
     * Setup of the variable reverse
     * @param reverse
     */
    public void setReverse(boolean reverse){
        this.reverse = reverse;
    }

    /**
     * Setup the variables startHeight and deltaHeight
     * @param start
     * @param end
     */
    public void setParams(int start, int end) {

        startHeight = start;     //initial height

        if(!reverse)
            deltaHeight = end - startHeight;
        else
            deltaHeight = end;   //final height
    }

    @Override
    public void setDuration(long durationMillis) {
        super.setDuration(durationMillis);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
