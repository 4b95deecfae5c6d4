package cn.callerio.news.net;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Type;

/**
 * An error answer of the server ({"code": non-zero, "message": ...}), thrown to the caller's
 * error path by ApiErrorGsonConverterFactory. Code 200001 means an empty list.
 */
@JsonAdapter(ApiError.Reader.class)
public class ApiError extends RuntimeException {
    private final Integer code;

    public ApiError(Integer code, String message) {
        super(message);
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }

    public boolean isError() {
        return code != null && code != 0;
    }

    /**
     * Reads code and message only (a Throwable's own fields are not Gson's to fill). A body that
     * is not an object gives null, which the converter takes as no error.
     */
    static class Reader implements JsonDeserializer<ApiError> {
        @Override
        public ApiError deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            if (!json.isJsonObject()) {
                return null;
            }
            JsonObject object = json.getAsJsonObject();
            JsonElement code = object.get("code");
            JsonElement message = object.get("message");
            return new ApiError(code == null || code.isJsonNull() ? null : code.getAsInt(),
                    message == null || message.isJsonNull() ? null : message.getAsString());
        }
    }
}
