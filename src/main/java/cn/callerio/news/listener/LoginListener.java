/*
 * Callback that receives the outcome of a login as one boolean.
 */
package cn.callerio.news.listener;

/**
 * 登录结果回调
 */
public interface LoginListener {
    void onSuccess(boolean loginState);
}
