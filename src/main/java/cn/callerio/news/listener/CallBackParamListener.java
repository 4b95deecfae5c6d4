package cn.callerio.news.listener;

/**
 * A callback with one value (a clicked item, a flag).
 */
public interface CallBackParamListener {
    void onCallBack(Object param);
}
