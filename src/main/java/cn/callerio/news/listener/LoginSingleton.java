package cn.callerio.news.listener;

/**
 * 登录成功回调单例
 */
public class LoginSingleton {
    /**
     * One-shot holder for the listener of the pending login. setListener replaces any earlier
     * listener without calling it.
     */
    private static LoginSingleton instance = new LoginSingleton();
    private LoginListener listener;

    private LoginSingleton() {
    }

    public static LoginSingleton getInstance() {
        return instance;
    }

    public void callbackTrue() {
        onResult(true);
    }

    /**
     * The listener is cleared after it fires, so repeated results reach it only once.
     */
    public void onResult(boolean isLogin) {
        LoginListener listener = this.listener;
        if (listener != null) {
            listener.onSuccess(isLogin);
            this.listener = null;
        }
    }

    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        listener = null;
    }
}
