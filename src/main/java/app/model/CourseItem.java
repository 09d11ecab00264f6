package app.model;

/**
 * One lecture element of a lecture list reply.
 */
public class CourseItem {
    /**
     * Every field is a plain string with no default, so each stays null until it is set.
     */
    public String contents;
    public String skipSubject;
    public String bunban;
    public String code;
    public String display;
    public String title;
    /**
     * The colours may lack a leading '#'; buildTitle adds it before they are used.
     */
    public String lightColor;
    public String lightBackground;
    public String darkColor;
    public String darkBackground;
    public String confirmMessage;
    public String upperName;
    public String credit;
    public String unitCount;
    public String credit2;
    public String unitCount2;
    public String firstButtonState;
    public String secondButtonState;
    public String messageOne;
    public String messageTwo;
    public String extraOne;
    public String extraTwo;
    public String planYn;
}
