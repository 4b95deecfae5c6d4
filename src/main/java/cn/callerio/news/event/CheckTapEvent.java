package cn.callerio.news.event;

/**
 * Selects a tab of the main page ("HOME", "Center", "USER_CENTER", "INVITE").
 */
public class CheckTapEvent {
    public String tab;

    public CheckTapEvent(String tab) {
        this.tab = tab;
    }
}
