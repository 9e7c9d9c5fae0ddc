/*
 * Watches vertical drags over a RelativeLayout and reports them to an optional listener as down or
 * up slides, without consuming any touches. dispatchTouchEvent records the press position and
 * compares each later move event against it.
 */
package com.zalvafen.video.ar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class ProcessMoveLayout extends RelativeLayout {

    private TouchMoveListener touchMoveListener;

    public void setOnTouchMoveListener(TouchMoveListener touchMoveListener) {
        this.touchMoveListener = touchMoveListener;
    }

    public interface TouchMoveListener {
        // 0 when dragged down past the threshold, 1 when dragged up
        void onSlide(int slide);


    }

    public ProcessMoveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProcessMoveLayout(Context context) {
        super(context);
    }

    /**
     * Vertical distance in pixels from the press point, positive when dragging down. It is reset
     * to 0 on each press.
     */
    private float deltaY;
    private float downY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:

                downY = ev.getY();
                deltaY = 0;

                break;

            case MotionEvent.ACTION_MOVE:

                deltaY = ev.getY() - downY;

                // The 100-pixel threshold is checked on every move event, so a drag that stays
                // past it calls onSlide again each time. For example, downY 200 and a move to 350
                // gives deltaY 150 and onSlide(0), while a move to 250 gives 50 and no call.
                if (deltaY > 100 && touchMoveListener != null) {
                    touchMoveListener.onSlide(0);
                } else if (deltaY < -100 && touchMoveListener != null) {
                    touchMoveListener.onSlide(1);
                }

                break;
        }

        // Always passes the event on, so child views still receive the whole gesture.
        return super.dispatchTouchEvent(ev);
    }


}
