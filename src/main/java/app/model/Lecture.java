package app.model;

/**
 * One timetable cell: its colour, its text and its day (col) and time (row).
 */
public class Lecture {
    public String color;
    public String title;
    /**
     * These are grid indices; ScheduleData's columnMax and rowMax are the highest values.
     */
    public int col;
    public int row;
}
