package app.model;

import java.util.ArrayList;

/**
 * A lecture list reply: the lectures element's section, its return code and message, and the
 * lectures in document order.
 */
public class CourseList extends ServerResponse {
    public String section;
    /**
     * Never null after construction. get throws for an index outside 0 to size() - 1.
     */
    public ArrayList<CourseItem> items = new ArrayList<>();

    public int size() {
        return this.items.size();
    }

    public CourseItem get(int i) {
        return this.items.get(i);
    }

    public void logLectures() {
    }
}
