/*
 * Reports taps and long presses on RecyclerView rows through a GestureDetector.
 * onInterceptTouchEvent remembers the RecyclerView and feeds events that fall over a row to the
 * detector, and a completed tap is reported from there. A long press is reported from the
 * detector's callback, using the remembered view. Nothing runs until the listener is added with
 * addOnItemTouchListener.
 */
package com.brirador.wygljava.views.basic_views.recycleViewHelper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * RecyclerView 的行点按与长按.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    private final GestureDetector gestureDetector;
    private final OnItemClickListener listener;
    private RecyclerView recyclerView;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector's onTouchEvent return true on the up event of
                // a tap, which is the signal to report a click.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The callback gets no RecyclerView argument, so it uses the one stored by the
                // last intercepted event.
                View child = recyclerView == null ? null : recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    RecyclerItemClickListener.this.listener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        recyclerView = rv;
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // Events that are not over a row never reach the detector; the position can be
        // RecyclerView.NO_POSITION for a row that is being removed.
        if (child != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(child, rv.getChildAdapterPosition(child));
            // Intercepting the tap keeps its up event from reaching the row's own views.
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onLongClick(View view, int position);
    }
}
