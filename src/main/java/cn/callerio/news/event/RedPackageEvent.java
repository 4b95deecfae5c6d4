package cn.callerio.news.event;

/**
 * Hides or shows the red packet of the article page.
 */
public class RedPackageEvent {
    public boolean hidden;

    public RedPackageEvent(boolean hidden) {
        this.hidden = hidden;
    }
}
