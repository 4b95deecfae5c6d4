/*
 * Robolectric tests of ApiService calls made through ApiClient against the backend that
 * BackendRule provides. The first test sends an SMS code through RxHttp's named action
 * "sms_check_code_2", logs in with that code, and then reads the user back with user_info_app. The
 * second test checks that a wrong code and an unknown uid arrive as ApiError, and that an
 * unreachable base address arrives as a NETWORK RetrofitException.
 */
package cn.callerio.news.net;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import backend.BackendRule;

/**
 * ApiService calls through ApiClient to the backend stand-in: answers, ApiErrors and failures.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Stores either the first emitted item or the error in one reference and waits until it is
     * set. The cast is unchecked, so the caller gets a Throwable where it expects T; the error
     * test casts the result to ApiError or RetrofitException for that reason.
     */
    private static <T> T call(io.reactivex.Observable<T> call) throws InterruptedException {
        AtomicReference<Object> answer = new AtomicReference<>();
        call.compose(RxSchedulers.io_main()).subscribe(answer::set, answer::set);
        await(() -> answer.get() != null);
        return (T) answer.get();
    }

    @Test
    public void signsInBySmsCodeThenReadsTheUser() throws Exception {
        String mobile = "13700137001";
        AtomicReference<HttpResponse> sent = new AtomicReference<>();
        // The extra arguments are matched by position to the action's params in net_config.json.
        // The failure callback wraps the error message in an unsuccessful HttpResponse, so the
        // wait ends in either case.
        RxHttp.call(null, "sms_check_code_2", sent::set, (n, e) -> sent.set(new HttpResponse(false, e.message)), mobile, "login", "sms");
        await(() -> sent.get() != null);
        assertTrue(sent.get().message, sent.get().success);

        AtomicReference<BaseResponseModel<UserInfo>> login = new AtomicReference<>();
        // backend.smsCode returns the code the backend issued for this number, so the login uses
        // the code the request just sent.
        ApiClient.getApiService().mobile_code_login(mobile, backend.smsCode(mobile))
                .compose(RxSchedulers.io_main())
                .subscribe(new RxActionSubscriber<>(login::set));
        await(() -> login.get() != null);
        UserInfo user = login.get().getItems();
        assertEquals(mobile, user.mobile);
        assertEquals("1", user.is_register);
        // The user is set before user_info_app is called.
        App.setUser(user);

        BaseResponseModel<UserInfo> me = call(ApiClient.getApiService().user_info_app(user.uid));
        assertEquals(user.uid, me.getItems().uid);
    }

    @Test
    public void errorAnswersReachTheErrorPath() throws Exception {
        // The code "0000" is expected to be refused, and the refusal carries the message text the
        // backend sends for it.
        Object wrongCode = call(ApiClient.getApiService().mobile_code_login("13700137002", "0000"));
        assertEquals("验证码错误", ((ApiError) wrongCode).getMessage());

        Object noUser = call(ApiClient.getApiService().user_info_app("1"));
        // The uid "1" is expected to be unknown, and the ApiError code 200401 is compared as
        // given.
        assertEquals(200401, ((ApiError) noUser).getCode().intValue());

        // After pref 48 is set to this local address, app_config is expected to fail with the
        // NETWORK kind.
        PrefernceUtils.putString(48, "http://127.0.0.1:9/");
        Object down = call(ApiClient.getApiService().app_config());
        assertEquals(RetrofitException.Kind.NETWORK, ((RetrofitException) down).getKind());
    }
}
