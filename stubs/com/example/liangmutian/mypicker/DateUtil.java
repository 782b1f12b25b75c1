// Stand-in for com.example.liangmutian.mypicker (not served by any registry): date helpers.
package com.example.liangmutian.mypicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateUtil {
    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** Today as y-M-d. */
    public static String getToday() {
        return new SimpleDateFormat("yyyy-M-d").format(new Date());
    }

    /** "y-M-d" as [year, month, day]. */
    public static List<Integer> getDateForString(String date) {
        List<Integer> list = new ArrayList<Integer>();
        for (String part : date.trim().split(" ")[0].split("-")) {
            list.add(Integer.parseInt(part.trim()));
        }
        return list;
    }
}
