package com.tormevia.photoeffect.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tormevia.photoeffect.R;
import com.tormevia.photoeffect.camera.model.GroupResponce;

import java.util.List;

/**
 * Group rows: row i shows member i of the list that item i holds.
 */
public class GroupAdapter extends ArrayAdapter<GroupResponce> {
    public GroupAdapter(Context context, int layout, List<GroupResponce> items) {
        super(context, layout, R.id.txt_name, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ArrayAdapter inflates the row; its first text is then set below.
        View view = super.getView(position, convertView, parent);
        GroupResponce.Child child = getItem(position).getChilds().get(position);
        ((TextView) view.findViewById(R.id.txt_name)).setText(child.getName());
        ((TextView) view.findViewById(R.id.txt_mobile)).setText(child.getMobile());
        return view;
    }
}
