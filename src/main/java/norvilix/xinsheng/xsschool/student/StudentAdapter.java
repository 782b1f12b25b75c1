/*
 * Lets SimpleAdapter bind each row as usual, then paints the rows in two alternating background
 * colours.
 */
package norvilix.xinsheng.xsschool.student;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

public class StudentAdapter extends SimpleAdapter {
    private int[] colors = new int[]{ Color.parseColor("#f5f8fc"),Color.parseColor("#FFFFFFFF")};
    public StudentAdapter(Context context, List<? extends Map<String, ?>> data,
                        int resource, String[] from, int[] to){
        super(context,data,resource,from,to);
    }

    @Override

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // The position modulo 2 picks the colour: rows 0, 2 and 4 get the first colour, and rows
        // 1, 3 and 5 get white. The colour is set on every call because a reused convertView would
        // otherwise keep its previous row's colour.
        int colorpos = position%colors.length;
        view.setBackgroundColor(colors[colorpos]);
        return view;
    }
}
