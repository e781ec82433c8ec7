package com.tormevia.photoeffect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tormevia.photoeffect.R;
import com.tormevia.photoeffect.camera.model.HistoryResponce;

import java.util.List;

/**
 * History rows: row i shows entry i of the list that item i holds.
 */
public class WalletHistoryAdapter extends ArrayAdapter<HistoryResponce> {
    private final int layout;

    public WalletHistoryAdapter(Context context, int layout, List<HistoryResponce> items) {
        super(context, layout, items);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        HistoryResponce.WdAppealList entry = getItem(position).getWdAppealLists().get(position);
        ((TextView) view.findViewById(R.id.txt_amount)).setText(entry.getAmount());
        ((TextView) view.findViewById(R.id.txt_date)).setText(entry.getDate());
        ((TextView) view.findViewById(R.id.txt_status)).setText(entry.getStatus());
        return view;
    }
}
