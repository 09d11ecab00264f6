/*
 * Single-method callback that is handed one int value on selection.
 */
package R;

public interface SelectionListener {
    void onSelected(int which);
}
