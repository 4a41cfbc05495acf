/*
 * A RecyclerView that draws its focused child last, so that child is painted over its neighbours.
 * onDraw records the focused child's index, and getChildDrawingOrder swaps that index with the
 * final drawing slot.
 */
package com.albevex.cloudtvpro.tv.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class TvTypeScaleRecyclerView extends RecyclerView {

    //焦点绘制位置
    private int drawingFocusIndex = 0;


    public TvTypeScaleRecyclerView(Context context) {
        super(context);
        initDrawingOrder();
    }

    public TvTypeScaleRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawingOrder();
    }

    public TvTypeScaleRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDrawingOrder();
    }

    private void initDrawingOrder() {
        // enable setChildrenDrawingOrderEnabled, then getChildDrawingOrder will be called.
        setChildrenDrawingOrderEnabled(true);
    }

    /**
     * Swaps the focused index with the last slot. For example, with 5 children and focus on 1,
     * slot 4 draws child 1, slot 1 draws child 4 and all other slots keep their own child.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // With no focused child, indexOfChild returns -1 and the natural order is kept.
        if (drawingFocusIndex < 0) {
            return i;
        }

        int result;
        if (i == childCount - 1)
            result = drawingFocusIndex <= i ? drawingFocusIndex : i;
        else if (i == drawingFocusIndex)
            result = childCount - 1;
        else
            result = i;
        return result;
    }

    @Override
    public void onDraw(Canvas canvas) {
        drawingFocusIndex = indexOfChild(getFocusedChild());
        super.onDraw(canvas);
    }

}
