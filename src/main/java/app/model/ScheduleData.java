package app.model;

import java.util.ArrayList;

/**
 * A timetable reply: the highest day and time indices, the time labels (comma separated) and the
 * lectures placed in the grid.
 */
public class ScheduleData extends ServerResponse {
    /**
     * These are highest indices, not counts: a grid from 0 to columnMax has columnMax + 1 columns.
     */
    public int columnMax;
    public int rowMax;
    public String cellText;
    public ArrayList<Lecture> lectures = new ArrayList<>();

    public void validate() {
    }
}
