/*
 * Builds Retrofit services for the app's HTTP backend and declares its endpoints. getRestService
 * puts an OkHttp client and a Retrofit instance on BASE_URL and returns a generated ApiInterface
 * implementation; its methods return Call objects that the caller executes or enqueues. Gson
 * converts request bodies and JSON responses to and from the model classes.
 */
package com.fenlebex.pmf.webservice;

import com.fenlebex.pmf.common.PMFApplication;
import com.fenlebex.pmf.models.FCMNotificationInviteModel;
import com.fenlebex.pmf.models.FCMNotificationShareModel;
import com.fenlebex.pmf.models.GetFeaturedPlacesModel;
import com.fenlebex.pmf.models.NeighbourhoodModel;
import com.fenlebex.pmf.models.StatusMessageModel;
import com.fenlebex.pmf.models.SyncNewUserModel;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class ApiClient {

    /**
     * Evaluated once when the class is initialized, so SERVER_HOST must hold its value by then;
     * Retrofit requires the trailing slash, and endpoint paths resolve relative to it.
     */
    public static final String BASE_URL = "http://" + PMFApplication.SERVER_HOST + ":4747/";

    /**
     * Each call builds a new OkHttp client and Retrofit instance, so callers making many requests
     * can keep the returned service.
     */
    public static ApiInterface getRestService() {

        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
        // Level NONE makes the interceptor log nothing; raising it to BODY would print full
        // requests and responses.
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        okBuilder.addInterceptor(logInterceptor);
        // Reads wait at most 30 seconds; connect and write timeouts keep OkHttp's defaults.
        okBuilder.readTimeout(30, TimeUnit.SECONDS);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okBuilder.build())
                .build();

        return retrofit.create(ApiInterface.class);

    }







    public interface ApiInterface {

        @GET("getNeighbourhood")
        Call<List<NeighbourhoodModel>> getNeighbourhood(@Query("latitude") Double lattitude, @Query("longitude") Double longitude);

        @POST("sendFcmNotification")
        Call<JsonObject> sendFcmNotification(@Body FCMNotificationShareModel model);

        /**
         * Posts to the same endpoint as sendFcmNotification; only the serialized body model
         * differs.
         */
        @POST("sendFcmNotification")
        Call<JsonObject> sendFcmNotificationForInviteFriends(@Body FCMNotificationInviteModel model);

        /**
         * Coordinates go as strings here but as Doubles in getNeighbourhood; Retrofit leaves out
         * any query parameter whose value is null.
         */
        @GET("getfeaturedplace")
        Call<List<GetFeaturedPlacesModel>> getFeaturedPlace(@Query("latitude") String latitude,
                                                            @Query("longitude") String longitude,
                                                            @Query("list_name") String list_name,
                                                            @Query("list_flag") String list_flag);



        @GET("checkuserstatus")
        Call<StatusMessageModel> checkUserStatus(@Query("user_id") String user_id);


        @GET("syncnewuser")
        Call<SyncNewUserModel> syncNewUserModel(@Query("phone_number") String phoneNumber, @Query("user_id") String user_id);

    }
}
