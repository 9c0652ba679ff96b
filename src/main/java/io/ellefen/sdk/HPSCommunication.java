/*
 * Static client for the app's backend. A Retrofit interface is built lazily on first use and
 * exchanges JSON through Gson. Every public call wraps its request so network work runs on the IO
 * scheduler while results arrive on the Android main thread. Requests are cold, so nothing is sent
 * until the caller subscribes.
 */
package io.ellefen.sdk;

import adult.dating.sultry.R;

import io.ellefen.amaretto.application.AndroidApplication;
import io.ellefen.model.general.HPSResponse;
import io.ellefen.model.hps.HPSChatResponse;
import io.ellefen.model.hps.HPSUser;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HPSCommunication {

    interface Api {
        @POST("promo")
        Observable<HPSResponse<HPSUser>> applyPromoCode(@Body Map<String, String> body);

        @PATCH("users/me")
        Observable<HPSResponse<HPSUser>> updateUser(@Body Map<String, String> fields);

        @GET("users/search")
        Observable<HPSResponse<List<HPSUser>>> searchUsers();

        @POST("users/{userId}/{reaction}")
        Observable<HPSResponse<Object>> react(@Path("userId") String userId, @Path("reaction") String reaction);

        @POST("chats/{userId}")
        Observable<HPSResponse<HPSChatResponse>> openChat(@Path("userId") String userId);
    }

    private static Api api;

    /**
     * Synchronized so that concurrent first calls build a single instance, which later calls
     * reuse.
     */
    private static synchronized Api api() {
        if (api == null) {
            // The interceptor reads the current user's ID on each request. A user must therefore
            // be cached before any call, and the header follows later changes of user.
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                            .header("X-User-Id", HPSCurrentUser.getCurrentUser().getUserId())
                            .build()))
                    .build();
            api = new Retrofit.Builder()
                    .baseUrl(AndroidApplication.context.getString(R.string.hps_base_url))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(Api.class);
        }
        return api;
    }

    private static <T> Observable<T> onMain(Observable<T> request) {
        // subscribeOn moves the HTTP call off the main thread, and observeOn delivers onNext and
        // onError back on it, so callers can touch views.
        return request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<HPSResponse<HPSUser>> applyPromoCode(String code) {
        // Sent as the JSON body {"code": code}.
        return onMain(api().applyPromoCode(Collections.singletonMap("code", code)));
    }

    public static Observable<HPSResponse<HPSUser>> updateGenderAndTarget(String gender, String target) {
        Map<String, String> fields = new HashMap<>();
        fields.put("gender", gender);
        fields.put("target", target);
        return onMain(api().updateUser(fields));
    }

    public static Observable<HPSResponse<List<HPSUser>>> searchUsers() {
        return onMain(api().searchUsers());
    }

    /** reaction: "like", "dislike" or "report". */
    public static Observable<HPSResponse<Object>> react(String userId, String reaction) {
        // Path parameters fill the URL; for example, react("42", "like") posts to users/42/like
        // relative to the base URL.
        return onMain(api().react(userId, reaction));
    }

    public static Observable<HPSResponse<HPSChatResponse>> openChat(String userId) {
        return onMain(api().openChat(userId));
    }
}
