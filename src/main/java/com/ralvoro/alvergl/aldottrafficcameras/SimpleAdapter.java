/*
 * Backs a ListView with TrafficCamera rows: getCount and getItem read the current list, and
 * getView reuses a recycled row or inflates activity_camera_row, then fills its two text fields
 * from the camera at that position. setItemList only swaps the list reference and calls nothing
 * else, so the caller must notify the ListView before it redraws.
 */
package com.ralvoro.alvergl.aldottrafficcameras;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows one camera a row: its name and its address (description).
 */
public class SimpleAdapter extends BaseAdapter {

    private List<TrafficCamera> itemList;
    private Context context;

    public SimpleAdapter(List<TrafficCamera> itemList, Context context) {
        this.itemList = itemList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public TrafficCamera getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and change when setItemList
        // brings a different list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            // Passing parent with false takes layout params from the ListView without attaching
            // the row, since the ListView adds rows itself.
            v = LayoutInflater.from(context).inflate(R.layout.activity_camera_row, parent, false);
        }
        TrafficCamera camera = itemList.get(position);
        ((TextView) v.findViewById(R.id.textViewName)).setText(camera.name);
        ((TextView) v.findViewById(R.id.textViewAddress)).setText(camera.description);
        return v;
    }

    public void setItemList(List<TrafficCamera> itemList) {
        this.itemList = itemList;
    }
}
