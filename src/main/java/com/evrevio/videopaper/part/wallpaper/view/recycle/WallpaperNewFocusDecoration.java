/*
 * Adds spacing for a three-column grid. Items in the left and right columns get the wide outer
 * margin on their outer side, and the first three positions also get it on top. Every other side
 * gets the narrow inner margin.
 */
package com.evrevio.videopaper.part.wallpaper.view.recycle;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evrevio.videopaper.util.DensityUtil;

public class WallpaperNewFocusDecoration extends RecyclerView.ItemDecoration {
    /**
     * 外边距
     */
    private static int OUT_MARGIN = DensityUtil.dpToPx (10.0F);
    /**
     * 内边距
     */
    private static int IN_MARGIN = DensityUtil.dpToPx (2.0F);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view being removed can report position -1. Since -1 % 3 is -1, no case matches and its
        // offsets stay as passed in.
        int position = parent.getChildAdapterPosition(view);
        int column = position % 3;

        boolean topRow = parent.getChildAdapterPosition(view) < 3; //是否是第一行
        // For example, position 5 is column 2 and not in the top row, so it gets IN_MARGIN on the
        // left, top and bottom and OUT_MARGIN on the right.
        switch (column){
            case 0:
                outRect.set(OUT_MARGIN,topRow ? OUT_MARGIN : IN_MARGIN, IN_MARGIN,IN_MARGIN);
                break;
            case 1:
                outRect.set(IN_MARGIN,topRow ? OUT_MARGIN : IN_MARGIN,IN_MARGIN,IN_MARGIN);
                break;
            case 2:
                outRect.set(IN_MARGIN,topRow ? OUT_MARGIN : IN_MARGIN, OUT_MARGIN,IN_MARGIN);
                break;
        }

    }
}
