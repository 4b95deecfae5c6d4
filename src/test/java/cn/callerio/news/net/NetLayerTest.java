package cn.callerio.news.net;

import static backend.BackendRule.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.callerio.news.listener.LoginHelper;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendRule;

/**
 * Both ways to the backend (ApiService through ApiClient, named actions through RxHttp and
 * HttpManager), sent through the app's own classes to the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NetLayerTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /** Signs in by SMS code: a named action, then an ApiService call, then the user's own action. */
    private UserInfo signIn(String mobile) throws Exception {
        AtomicReference<HttpResponse> sent = new AtomicReference<>();
        RxHttp.call(null, "sms_check_code_2", sent::set, (n, e) -> sent.set(new HttpResponse(false, e.message)), mobile, "login", "sms");
        await(() -> sent.get() != null);
        assertTrue(sent.get().message, sent.get().success);

        AtomicReference<BaseResponseModel<UserInfo>> login = new AtomicReference<>();
        ApiClient.getApiService().mobile_code_login(mobile, backend.smsCode(mobile))
                .compose(RxSchedulers.io_main())
                .subscribe(new RxActionSubscriber<>(login::set));
        await(() -> login.get() != null);
        LoginHelper.saveUserInfo(login.get().getItems());
        return login.get().getItems();
    }

    @Test
    public void signsInThenActsAsTheSignedInUser() throws Exception {
        UserInfo user = signIn("13800138001");
        assertNotNull(user.uid);
        assertEquals("13800138001", user.mobile);
        assertEquals(user.uid, App.getUid());

        // The uid travels with every request: the named action answers for the signed-in user.
        AtomicReference<UserInfo> me = new AtomicReference<>();
        RxHttp.callItem("user_center_info", UserInfo.class, (info, response) -> me.set(info), (n, e) -> {
        });
        await(() -> me.get() != null);
        assertEquals(user.uid, me.get().uid);

        // A list action: related articles of the same channel, none of them the article itself.
        AtomicReference<ArrayList<Article>> related = new AtomicReference<>();
        RxHttp.callItems(this, "relate_new_article_list", Article.class, (list, next, params) -> related.set(list), (n, e) -> {
        }, "1001");
        await(() -> related.get() != null);
        assertFalse(related.get().isEmpty());
        for (Article article : related.get()) {
            assertEquals("2", article.catid);
            assertFalse("1001".equals(article.id));
        }
    }

    @Test
    public void refusalsReachTheErrorPathsWithTheServersMessage() throws Exception {
        // ApiService: a wrong SMS code comes back as an ApiError.
        AtomicReference<Throwable> error = new AtomicReference<>();
        ApiClient.getApiService().mobile_code_login("13900139000", "0000")
                .compose(RxSchedulers.io_main())
                .subscribe(new RxActionSubscriber(model -> error.set(new AssertionError("logged in")), error::set));
        await(() -> error.get() != null);
        assertTrue(error.get() instanceof ApiError);
        assertEquals("验证码错误", error.get().getMessage());

        // An empty message page is the error code 200001, which the lists take as "empty".
        String mobile = "13800138002";
        signIn(mobile);
        AtomicReference<Object> page = new AtomicReference<>();
        ApiClient.getApiService().systemNoticeList(2, System.currentTimeMillis() / 1000)
                .compose(RxSchedulers.io_main())
                .subscribe(page::set, page::set);
        await(() -> page.get() != null);
        assertEquals(200001, ((ApiError) page.get()).getCode().intValue());

        // A named action: a cash-out above the balance reaches the HttpAction as an HttpException.
        AtomicReference<HttpException> refused = new AtomicReference<>();
        AtomicReference<Boolean> networkError = new AtomicReference<>();
        RxHttp.call("phone_cash", response -> {
        }, (isNetworkError, e) -> {
            networkError.set(isNetworkError);
            refused.set(e);
        }, "100000", mobile);
        await(() -> refused.get() != null);
        assertEquals("余额不足", refused.get().message);
        assertFalse(networkError.get());

        // HttpManager hands a refusal to onSuccess with success false and the answer's values.
        AtomicReference<Object[]> answer = new AtomicReference<>();
        HttpManager.requestWithParams(null, "sms_check_code_2", new HttpManager.ResponseParamsListener() {
            @Override
            public void onSuccess(boolean success, int code, Map<String, String> values, String result) {
                answer.set(new Object[]{success, code, values.get("message")});
            }

            @Override
            public void onFail(boolean isNetworkError, Exception e) {
                answer.set(new Object[]{e});
            }
        }, mobile, "login", "sms");
        await(() -> answer.get() != null);
        assertArrayEquals(new Object[]{false, 202204, "验证码已发送，请60秒后再试"}, answer.get());
    }

    @Test
    public void anUnreachableServerIsANetworkError() throws Exception {
        PrefernceUtils.putString2(48, "http://127.0.0.1:9/");

        AtomicReference<HttpException> named = new AtomicReference<>();
        AtomicReference<Boolean> networkError = new AtomicReference<>();
        RxHttp.call(null, "update", response -> {
        }, (isNetworkError, e) -> {
            networkError.set(isNetworkError);
            named.set(e);
        });
        AtomicReference<Throwable> api = new AtomicReference<>();
        ApiClient.getApiService().app_config()
                .compose(RxSchedulers.io_main())
                .subscribe(new RxActionSubscriber(model -> {
                }, api::set));
        await(() -> named.get() != null && api.get() != null);
        assertTrue(networkError.get());
        assertEquals(-1, named.get().code);
        assertEquals(RetrofitException.Kind.NETWORK, ((RetrofitException) api.get()).getKind());

        // A call disposed by its tag is never answered.
        List<Object> answers = new ArrayList<>();
        RxHttp.call(this, "update", answers::add, (n, e) -> answers.add(e));
        RxHttp.dispose(this);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answers.isEmpty());
    }
}
