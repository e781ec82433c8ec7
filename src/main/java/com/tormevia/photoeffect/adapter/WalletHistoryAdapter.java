package com.tormevia.photoeffect.adapter;

import android.content.Context;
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
    public WalletHistoryAdapter(Context context, int layout, List<HistoryResponce> items) {
        super(context, layout, R.id.txt_amount, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ArrayAdapter inflates the row; its first text is then set below.
        View view = super.getView(position, convertView, parent);
        HistoryResponce.WdAppealList entry = getItem(position).getWdAppealLists().get(position);
        ((TextView) view.findViewById(R.id.txt_amount)).setText(entry.getAmount());
        ((TextView) view.findViewById(R.id.txt_date)).setText(entry.getDate());
        ((TextView) view.findViewById(R.id.txt_status)).setText(entry.getStatus());
        return view;
    }
}
