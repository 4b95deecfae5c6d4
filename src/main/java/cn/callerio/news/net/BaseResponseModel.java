package cn.callerio.news.net;

/**
 * The envelope of a Retrofit answer: the payload travels under "items". An answer whose code
 * is not 0 never gets here: ApiErrorGsonConverterFactory throws it as an ApiError.
 */
public class BaseResponseModel<T> {
    private T items;

    public T getItems() {
        return items;
    }

    public void setItems(T items) {
        this.items = items;
    }
}
