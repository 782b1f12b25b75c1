/*
 * Gives every cell of a grid RecyclerView the same gap on all four sides, sized at one
 * density-independent pixel.
 */
package norvilix.xinsheng.xsschool.decorator;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格的分隔：每格四周留出1dp。
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Pixel size of one dp, truncated to a whole pixel: a density of 2.75 gives 2.
     */
    private final int mSpace;

    public GridDividerItemDecoration(Context context, int spanCount) {
        // spanCount is not read, so every span count gives the same spacing.
        mSpace = (int) context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Equal offsets on every side make the gap between two neighbouring cells twice the gap at
        // the grid's outer edge.
        outRect.set(mSpace, mSpace, mSpace, mSpace);
    }
}
