/*
 * Builds Retrofit service instances of type T, configured from the application's REST config. Each
 * get call creates a new OkHttpClient whose interceptor sets the JSON content type, AppId, any
 * stored access token under the configured header name, and ApiVersion. Subclasses name the
 * service interface through getType and can add headers through extendRequest. getGson supplies
 * the converter: it uses the configured date pattern or epoch-millisecond dates, adds a
 * PostProcessingEnabler factory, and adds adapters that serialize MutableLiveData fields as their
 * inner value.
 */
package com.mitero.baseandroidapp.remote;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.mitero.baseandroidapp.BaseApplication;
import com.mitero.baseandroidapp.persistence.BaseUserDataStore;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Date;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class BaseRetrofitMain<T> {

    /**
     * Read once when the class loads. A null value selects epoch-millisecond Date adapters in
     * getRawGsonBuilder instead of a date pattern.
     */
    private final static String DATEFORMAT = BaseApplication.Companion.getAppBaseConfig().getRestConfig().getDateformat();


    private final String BASE_URL = BaseApplication.Companion.getAppBaseConfig().getRestConfig().getApiUrl();
    private final String API_VERSION = BaseApplication.Companion.getAppBaseConfig().getRestConfig().getApiUrl();
    private final String APP_ID = BaseApplication.Companion.getAppBaseConfig().getRestConfig().getAppId();
    private final String AUTH_HEADER_NAME = BaseApplication.Companion.getAppBaseConfig().getRestConfig().getAuthHeaderName();

    /**
     * Same as get(true), so responses are parsed with the Gson from getGson.
     */
    public T get() {
        return get(true);
    }

    /**
     * Each call builds a new client and Retrofit instance. With json false no converter is added,
     * so the service can only use types Retrofit handles itself, such as ResponseBody.
     */
    public T get(boolean json) {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        final OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        HttpUrl url = request.url().newBuilder()
                                .build();
                        // header replaces any existing value of the same name, so these values
                        // override headers with the same names set on service methods.
                        Request.Builder requestBuilder = request.newBuilder().url(url)
                                .header("Content-type", "application/json")
                                .header("AppId", APP_ID)
                                .method(request.method(), request.body());
                        // A subclass hook runs after the base headers and before the token and
                        // ApiVersion are set. Because header replaces values, a subclass cannot
                        // override those last two this way.
                        requestBuilder = extendRequest(requestBuilder);
                        // The token is looked up on every request rather than when the client is
                        // built. Without a token, no auth header is added.
                        if (getAccessToken() != null) {
                            requestBuilder.header(AUTH_HEADER_NAME, getAccessToken());
                        }
                        requestBuilder.header("ApiVersion", API_VERSION);
                        return chain.proceed(requestBuilder.build());
                    }


                }).build();
        Retrofit.Builder builder = new Retrofit.Builder().baseUrl(BASE_URL).client(client);
        if (json) {
            builder.addConverterFactory(GsonConverterFactory.create(getGson()));
        }
        Retrofit retrofit = builder.build();
        // Retrofit builds the implementation of the interface returned by getType, which must be
        // an interface.
        return (retrofit.create(getType()));
    }

    private String getAccessToken() {
        BaseUserDataStore dataStore = new BaseUserDataStore();
        return dataStore.getAccessToken();
    }

    /**
     * Static, so code outside Retrofit can parse and write JSON with the same rules. A configured
     * date pattern is applied here; otherwise the raw builder's epoch adapters handle Date.
     */
    public static Gson getGson() {
        GsonBuilder gson = getRawGsonBuilder();
        if (DATEFORMAT != null) {
            gson = gson.setDateFormat(DATEFORMAT);
        }
        gson.registerTypeAdapterFactory(new PostProcessingEnabler());
        gson.registerTypeAdapter(MutableLiveData.class, new JsonDeserializer<MutableLiveData>() {
            @Override
            public MutableLiveData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

                // Assumes the field is declared with a type argument such as
                // MutableLiveData<String>. A raw declaration makes this cast fail.
                ParameterizedType parameterizedType = (ParameterizedType) typeOfT;
                MutableLiveData<Object> mutableLiveData = new MutableLiveData<>();
                if (json != null && !json.isJsonNull()) {
                    // The inner value is parsed as the first type argument, so nested types go
                    // through the same adapters.
                    mutableLiveData.postValue(context.deserialize(json, parameterizedType.getActualTypeArguments()[0]));
                }
                return mutableLiveData;
            }
        });
        gson.registerTypeAdapter(MutableLiveData.class, new JsonSerializer<MutableLiveData>() {
            @Override
            public JsonElement serialize(MutableLiveData src, Type typeOfSrc, JsonSerializationContext context) {
                ParameterizedType parameterizedType = (ParameterizedType) typeOfSrc;
                // Writes only the inner value. Example: a MutableLiveData<Integer> holding 5 is
                // written as 5, which is the form the deserializer above reads back.
                return context.serialize(src.getValue(), parameterizedType.getActualTypeArguments()[0]);
            }
        });
        return gson.create();
    }

    /**
     * Kept separate from getGson so callers can add their own settings before create. It holds
     * only the Date adapters, and only when no date pattern is configured.
     */
    public static GsonBuilder getRawGsonBuilder() {
        GsonBuilder gson = new GsonBuilder();
        if (DATEFORMAT == null) {
            // Without a configured date format, dates travel as epoch milliseconds
            gson = gson.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
                @Override
                public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                    // Example: 1500 becomes a Date 1.5 seconds after the epoch.
                    return new Date(json.getAsJsonPrimitive().getAsLong());
                }
            }).registerTypeAdapter(Date.class, new JsonSerializer<Date>() {
                @Override
                public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
                    return new JsonPrimitive(src.getTime());
                }
            });
        }
        return gson;
    }

    /**
     * The default adds nothing. An override must return the builder to use, because the
     * interceptor carries on with the returned instance.
     */
    protected Request.Builder extendRequest(Request.Builder builder) {
        return builder;
    }

    /**
     * Service interface class passed to Retrofit.create.
     */
    protected abstract Class<T> getType();

}
