/*
 * Builds a fade from fully opaque to transparent that waits 1000 ms, then runs for 1000 ms.
 */
package com.telleza.animation;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AnimationBuilder {

    public static Animation getFadeOutAnimation(){

        Animation an = new AlphaAnimation(1.0f, 0.0f);
        an.setStartOffset(1000);
        an.setDuration(1000);
        return an;
    }
}
