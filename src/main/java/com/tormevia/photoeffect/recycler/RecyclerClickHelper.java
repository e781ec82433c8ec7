package com.tormevia.photoeffect.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports taps on a RecyclerView's items, by setting a click listener on each child as it is
 * attached. One helper per RecyclerView, kept as its tag.
 */
public class RecyclerClickHelper implements RecyclerView.OnChildAttachStateChangeListener, View.OnClickListener {

    /**
     * Told the adapter position of the tapped item.
     */
    public interface RecyclerItemClickListener {
        void onItemClick(RecyclerView parent, int position, View view);
    }

    private final RecyclerView recyclerView;
    private RecyclerItemClickListener listener;

    private RecyclerClickHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(this);
    }

    /**
     * The helper of this RecyclerView, made on first use.
     */
    public static RecyclerClickHelper from(RecyclerView recyclerView) {
        Object tag = recyclerView.getTag();
        if (tag instanceof RecyclerClickHelper) {
            return (RecyclerClickHelper) tag;
        }
        RecyclerClickHelper helper = new RecyclerClickHelper(recyclerView);
        recyclerView.setTag(helper);
        return helper;
    }

    public void setOnItemClickListener(RecyclerItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        view.setOnClickListener(this);
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
    }

    @Override
    public void onClick(View view) {
        int position = recyclerView.getChildAdapterPosition(view);
        if (listener != null && position != RecyclerView.NO_POSITION) {
            listener.onItemClick(recyclerView, position, view);
        }
    }
}
