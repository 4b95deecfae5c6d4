package cn.callerio.news.listener;

/**
 * Holds at most one pending listener; setListener replaces any earlier one without calling it.
 */
public class CallBackSingleton {
    private static CallBackSingleton instance = new CallBackSingleton();
    private CallBackParamListener listener;

    private CallBackSingleton() {
    }

    public static CallBackSingleton getInstance() {
        return instance;
    }

    public void callbackTrue() {
        onCallback(true);
    }

    /**
     * The listener is cleared after it fires, so it is called at most once and later calls do
     * nothing.
     */
    public void onCallback(boolean flag) {
        CallBackParamListener listener = this.listener;
        if (listener != null) {
            listener.onCallBack(flag);
            this.listener = null;
        }
    }

    public void setListener(CallBackParamListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        listener = null;
    }
}
