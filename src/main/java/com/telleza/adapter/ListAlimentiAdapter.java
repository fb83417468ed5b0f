/*
 * Backs the food list: getView inflates an alimenti_list row for each AlimentiBean in data and
 * fills in its title and status icon. AlimentiFragment creates it with an empty list and later
 * swaps in parsed results through setItemList.
 */
package com.telleza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telleza.R;
import com.telleza.bean.AlimentiBean;

import java.util.List;

public class ListAlimentiAdapter extends BaseAdapter {

    private Context context;
    private List<AlimentiBean> data;

    public ListAlimentiAdapter(Context context, List<AlimentiBean> data){
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    /**
     * Replaces the data set of the adapter
     * @param data
     */
    public void setItemList(List<AlimentiBean> data){
        // Only swaps the reference; the caller must call notifyDataSetChanged afterwards for the
        // list to redraw.
        this.data = data;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against viewGroup with attachToRoot false, so the row keeps its XML layout
        // params while the ListView attaches it.
        View v = inflater.inflate(R.layout.alimenti_list, viewGroup, false);

        TextView text = (TextView)v.findViewById(R.id.alimenti_text);
        ImageView image = (ImageView)v.findViewById(R.id.alimenti_image_text);

        AlimentiBean bean = (AlimentiBean) getItem(i);

        text.setText(bean.title);
        image.setImageResource(bean.state_image);

        return v;
    }
}
