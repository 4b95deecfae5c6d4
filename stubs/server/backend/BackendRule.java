package backend;

import android.os.Looper;

import cn.callerio.news.utils.SP2Util;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: starts the backend stand-in once per test JVM (on a free port; its URL is kept in
 * the system property backend.url) and, before each test, points the app's settings at it: the
 * server URL (pref 48) and the OSS endpoint ("oss_endpoint"), in this test's preferences. Use:
 * {@code @Rule public BackendRule backend = new BackendRule();}
 */
public class BackendRule extends ExternalResource {

    public static synchronized String url() throws IOException {
        String url = System.getProperty("backend.url");
        if (url == null) {
            url = Backend.start(0);
            System.setProperty("backend.url", url);
        }
        return url;
    }

    @Override
    protected void before() throws Exception {
        // Each test is a fresh start of the app; SP2Util and PrefernceUtils keep the application
        // they first saw.
        java.lang.reflect.Field context = SP2Util.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(null, org.robolectric.RuntimeEnvironment.getApplication());
        java.lang.reflect.Field prefsContext = PrefernceUtils.class.getDeclaredField("appContext");
        prefsContext.setAccessible(true);
        prefsContext.set(null, null);
        // and App reads the stored user again, as a new process does
        java.lang.reflect.Field userLoaded = com.lordenor.wxrd.App.class.getDeclaredField("userLoaded");
        userLoaded.setAccessible(true);
        userLoaded.setBoolean(null, false);
        // and the FileProvider finds this test's storage folders, not the first test's
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // and the last login page opened long before this test's clock began
        java.lang.reflect.Field last = cn.callerio.news.listener.LoginHelper.class.getDeclaredField("lastLoginTime");
        last.setAccessible(true);
        last.setLong(null, -cn.callerio.news.listener.LoginHelper.LOGIN_INTERVAL);
        // and ButterKnife's click gate is open (it reopens with a post, which a finished test drops)
        java.lang.reflect.Field gate = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        gate.setAccessible(true);
        gate.setBoolean(null, true);
        PrefernceUtils.putString(48, url());
        SP2Util.putString("oss_endpoint", url().substring(0, url().length() - 1));
    }

    /**
     * Starts another stand-in on a free port, its data backend-data.json as changed, and answers its
     * URL (for a test that needs the backend to answer otherwise).
     */
    public static String startWith(java.util.function.Consumer<com.google.gson.JsonObject> change) throws IOException {
        java.nio.file.Path file = java.nio.file.Paths.get("stubs/server/backend/backend-data.json");
        com.google.gson.JsonObject json = JsonParser.parseString(new String(java.nio.file.Files.readAllBytes(file), java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
        change.accept(json);
        java.nio.file.Path data = java.nio.file.Files.createTempFile(java.nio.file.Paths.get("target"), "backend-data", ".json");
        java.nio.file.Files.write(data, json.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        System.setProperty("backend.data", data.toString());
        try {
            return Backend.start(0);
        } finally {
            System.clearProperty("backend.data");
        }
    }

    /**
     * The last SMS code the stand-in sent to the mobile (null when none).
     */
    public String smsCode(String mobile) throws IOException {
        Request request = new Request.Builder().url(url() + "sms/outbox?mobile=" + mobile).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonArray codes = JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonArray("items");
            return codes.size() == 0 ? null : codes.get(codes.size() - 1).getAsString();
        }
    }

    /**
     * Runs the main looper until the condition holds (answers arrive on the main thread), at most
     * 30 s.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer from the backend stand-in");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
