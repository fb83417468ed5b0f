/*
 * Feeds the home menu grid: each position pairs a label from mTextIds with an icon from mThumbIds.
 * getView inflates a cell, sets the icon height for the screen density through getDPI, then adds
 * per-position touches. The day of month read in the constructor appears on the cell at position
 * 1, and the label at position 11 gets its own color.
 */
package com.telleza.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telleza.R;

import java.util.Calendar;

public class HomeGridImageAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Read once at construction, so an adapter kept past midnight still shows the earlier day.
     */
    private int day;

    /**
     * Indexed by grid position in parallel with mThumbIds; both arrays must keep the same order
     * and length, since getCount uses mThumbIds.length and getView indexes both with the same
     * position.
     */
    private String [] mTextIds = {"notifiche","eventi","news","web tv", "qr code",
                                "shop online","alimenti","facebook" , "contatti",
                                "assistente", "healthy card", "my healthy" };

    private Integer[] mThumbIds = {
            R.drawable.notifiche, R.drawable.icocal, R.drawable.news,
            R.drawable.healthytv, R.drawable.qrcode, R.drawable.shop,
            R.drawable.alimenti, R.drawable.social, R.drawable.contatti,
            R.drawable.assistente, R.drawable.hcard,
            R.drawable.myhealthy
    };

    public HomeGridImageAdapter(Context c) {
        mContext = c;

        Calendar cal = Calendar.getInstance();
        day = cal.get(Calendar.DATE);
    }

    public int getCount() {
        return mThumbIds.length;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    // inflate a new grid cell for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View grid_single = inflater.inflate(R.layout.home_menu_single_grid_layout, null);


        ImageView image = (ImageView)grid_single.findViewById(R.id.menu_image);
        image.setImageResource(mThumbIds [position]);

        TextView calendar_text = (TextView)grid_single.findViewById(R.id.calendar_text);

        float density = mContext.getResources().getDisplayMetrics().density;
        Log.i("Density", String.valueOf(density));

        // The cast requires the icon's parent in home_menu_single_grid_layout to be a
        // RelativeLayout, otherwise ClassCastException is thrown.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)image.getLayoutParams();


        // Density buckets choose an icon height in dp: 0.75 and 1.0 give 60, 1.5 gives 80, 2.0
        // gives 88, 3.0 gives 92. Exact comparison works because these factors are exactly
        // representable as floats.
        if(density == 0.75){                //LDPI
            Log.i("Density", "Low");
            // getDPI uses integer arithmetic: at 120 dpi, 60 * 120 / 160 = 45 px.
            int h = getDPI(60, mContext.getResources().getDisplayMetrics());
            params.height = h;
            image.setLayoutParams(params);
        }
        else if(density == 1.0){            //MDPI
            Log.i("Density", "Medium");
            int h = getDPI(60, mContext.getResources().getDisplayMetrics());
            params.height = h;
            image.setLayoutParams(params);
        }
        else if(density == 1.5){            //HDPI
            Log.i("Density", "High");
            int h = getDPI(80, mContext.getResources().getDisplayMetrics());
            params.height = h;
            image.setLayoutParams(params);
        }
        else if(density == 2.0){            //XHDPI
            Log.i("Density", "xHigh");
            int h = getDPI(88, mContext.getResources().getDisplayMetrics());
            params.height = h;
            image.setLayoutParams(params);
        }
        else if(density == 3.0){            //XXHDPI
            Log.i("Density", "xxhigh");
            int h = getDPI(92, mContext.getResources().getDisplayMetrics());
            params.height = h;
            image.setLayoutParams(params);
        }
        else{                               //DEFAULT
            // Any density between the buckets lands here, e.g. 2.625 at 420 dpi gives 96 * 420 /
            // 160 = 252 px.
            int h = getDPI(96, mContext.getResources().getDisplayMetrics());
            params.height = h;
            image.setLayoutParams(params);
        }


        TextView text = (TextView)grid_single.findViewById(R.id.menu_text);

        if(position == 11)
            text.setTextColor(Color.parseColor("#ffcbd90f"));

        // Only the cell at position 1 shows calendar_text, filled with the stored day; other cells
        // keep the layout's visibility.
        if(position == 1){
            calendar_text.setText(String.valueOf(day));
            calendar_text.setVisibility(View.VISIBLE);
        }

        text.setText(mTextIds [position]);

        return grid_single;
    }

    /*
    * getDPI
    * Converts a dp value to pixels
    * */
    public static int getDPI(int val, DisplayMetrics displayMetrics){
        // 160 is the base DPI
        return val * displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT;
    }
}
