// Stand-in for com.takusemba.multisnaprecyclerview.MultiSnapRecyclerView (library not on the Maven registry).
package com.takusemba.multisnaprecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class MultiSnapRecyclerView extends RecyclerView {
    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private OnSnapListener onSnapListener;

    public MultiSnapRecyclerView(Context context) {
        this(context, null);
    }

    public MultiSnapRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiSnapRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // LinearSnapHelper snaps to the item nearest the centre, and the library's own gravity and
        // snap-count attributes in attrs are never read.
        snapHelper.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState != SCROLL_STATE_IDLE || onSnapListener == null || getLayoutManager() == null) return;
                View vue = snapHelper.findSnapView(getLayoutManager());
                if (vue != null) onSnapListener.snapped(getChildAdapterPosition(vue));
            }
        });
    }

    public void setOnSnapListener(OnSnapListener onSnapListener) {
        this.onSnapListener = onSnapListener;
    }
}
