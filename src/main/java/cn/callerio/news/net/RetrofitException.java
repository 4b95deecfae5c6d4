/*
 * Unchecked exception for a failed Retrofit call, tagged with a Kind that separates HTTP errors,
 * I/O failures and everything else. Static factories build each kind. Only httpError fills url,
 * response and retrofit; the other two leave them null and carry the cause instead.
 */
package cn.callerio.news.net;

import com.lordenor.wxrd.App;
import com.galmetra.cloudtask.R;

import java.io.IOException;

import retrofit2.Response;
import retrofit2.Retrofit;

public class RetrofitException extends RuntimeException {

    public enum Kind {
        /** An answer with a status other than 2xx. */
        HTTP,
        /** An I/O failure on the way to or from the server. */
        NETWORK,
        /** Anything else, such as an answer that does not parse. */
        UNEXPECTED
    }

    /**
     * The message is the status code and reason; for example, code 404 with message Not Found
     * gives "404 Not Found". No cause is attached.
     */
    public static RetrofitException httpError(String url, Response response, Retrofit retrofit) {
        String message = response.code() + " " + response.message();
        return new RetrofitException(message, url, response, Kind.HTTP, null, retrofit);
    }

    /**
     * Reads its message from a string resource through App.getAppContext(), so the app context
     * must exist before this is called.
     */
    public static RetrofitException networkError(IOException exception) {
        String message = App.getAppContext().getResources().getString(R.string.network_error);
        return new RetrofitException(message, null, null, Kind.NETWORK, exception, null);
    }

    private final String url;
    private final Response response;
    private final Kind kind;
    private final Retrofit retrofit;

    public RetrofitException(String message, String url, Response response, Kind kind, Throwable exception,
                              Retrofit retrofit) {
        super(message, exception);
        this.url = url;
        this.response = response;
        this.kind = kind;
        this.retrofit = retrofit;
    }

    /**
     * Like networkError, reads its message from resources, and keeps the throwable as the cause.
     */
    public static RetrofitException unexpectedError(Throwable exception) {
        String message = App.getAppContext().getResources().getString(R.string.unexpected_error);
        return new RetrofitException(message, null, null, Kind.UNEXPECTED, exception, null);
    }

    public String getUrl() {
        return url;
    }

    public Response getResponse() {
        return response;
    }

    public Kind getKind() {
        return kind;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }
}
