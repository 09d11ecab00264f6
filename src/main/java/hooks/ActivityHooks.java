package hooks;

/**
 * Implemented by the tab activities; TabGroupActivity calls onHook on the tab being left.
 */
public interface ActivityHooks {
    /**
     * Runs on the tab being left. It may do nothing, as in BeldenixActivityReBeldenixWeb.
     */
    void onHook();
}
