package content;

/**
 * A screen whose content can be reloaded on request (ClickDispatcher kind 1).
 */
public interface ContentRefresher {
    void performRefresh();
}
