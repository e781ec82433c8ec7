package com.tormevia.photoeffect.listener;

/**
 * Told which item was chosen, with the two strings that came with it.
 */
public interface ItemClickListener {
    void onItemClick(int position, String text, String iconUrl);
}
