// Stand-in for the timeline view library (on no registry served here): a marker dot with a line above it
// (unless the item is first) and below it (unless it is last).
package com.github.vipulasri.timelineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class TimelineView extends View {
    public static final int NORMAL = 0;
    public static final int START = 1;
    public static final int END = 2;
    public static final int ONLYONE = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int lineType = NORMAL;

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The colour and width are fixed here; the library styles its marker and lines from XML
        // attributes.
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(4f);
    }

    /** The line type of the item at position in a list of total items. */
    public static int getTimeLineViewType(int position, int total) {
        if (total == 1) return ONLYONE;
        if (position == 0) return START;
        if (position == total - 1) return END;
        return NORMAL;
    }

    public void initLine(int viewType) {
        lineType = viewType;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2f, y = getHeight() / 2f, r = Math.min(x, y) / 2f;
        if (lineType == NORMAL || lineType == END) canvas.drawLine(x, 0, x, y - r, paint);
        if (lineType == NORMAL || lineType == START) canvas.drawLine(x, y + r, x, getHeight(), paint);
        canvas.drawCircle(x, y, r, paint);
    }
}
