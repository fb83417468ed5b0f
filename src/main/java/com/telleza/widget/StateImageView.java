/*
 * Image view holding an int state that picks its icon: 0 shows one drawable, any other value shows
 * another.
 */
package com.telleza.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telleza.R;

public class StateImageView extends ImageView {

    /**
     * Constructors never apply this default, so the icon stays as inflated until setState is first
     * called.
     */
    private int state = 1;

    public StateImageView(Context context) {
        super(context);
    }

    public StateImageView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public void setState(int state){
        this.state = state;
        displayChange(state);
    }

    public int getState(){
        return state;
    }

    private void displayChange(int state){
        if(state == 0){
            this.setImageResource(R.drawable.ico_3b);
        }else{
            this.setImageResource(R.drawable.ico_3);
        }
    }
}
