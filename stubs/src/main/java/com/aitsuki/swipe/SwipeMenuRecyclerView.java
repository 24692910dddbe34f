// Stand-in for the SwipeMenuRecyclerView library (on no registry served here): a plain RecyclerView without
// swipe menus.
package com.aitsuki.swipe;

import android.content.Context;
import android.util.AttributeSet;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeMenuRecyclerView extends RecyclerView {
    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
