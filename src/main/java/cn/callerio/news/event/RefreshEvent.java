package cn.callerio.news.event;

/**
 * Asks the main page to refresh.
 */
public class RefreshEvent {
    public boolean refresh;

    public RefreshEvent(boolean refresh) {
        this.refresh = refresh;
    }
}
