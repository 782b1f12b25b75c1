/*
 * Sets the same offsets on every item: space left and right, spaceVertical top and bottom.
 * Neighbours' gaps add up, so space 10 leaves 20 between columns.
 */
package norvilix.xinsheng.xsschool.base;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项之间的间距：左右space，上下spaceVertical。
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int spaceVertical;

    public SpacesItemDecoration(int space, int spaceVertical) {
        this.space = space;
        this.spaceVertical = spaceVertical;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(space, spaceVertical, space, spaceVertical);
    }
}
