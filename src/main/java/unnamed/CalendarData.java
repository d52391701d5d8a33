/*
 * Builds seven day entries for the calendar strip, each formatted four ways through DateFormatter.
 */
package unnamed;

import com.talrivex.magnifier.model.news.MonthInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The days of the calendar strip: the week that ends today, oldest first.
 */
public class CalendarData {

    public static List<MonthInfo> getDays() {
        List<MonthInfo> days = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        // Steps back six days first, then adds one day after each entry, so the seventh entry is
        // today. Calendar.add carries across month ends, so a start near the 1st reaches back into
        // the previous month.
        calendar.add(Calendar.DAY_OF_MONTH, -6);
        for (int i = 0; i < 7; i++) {
            long millis = calendar.getTimeInMillis();
            days.add(new MonthInfo(DateFormatter.format(millis, "EEE"), DateFormatter.format(millis, "d"),
                    DateFormatter.format(millis, "yyyy-MM-dd"), DateFormatter.format(millis, "MM")));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }
}
