package com.lanrotra.api;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface LanroTraInterface {

    @GET("email_signup")
    public Observable<ResponseModel> register(@Query("email") String param1, @Query("password") String param2);

    @GET("email_auth")
    public Observable<ResponseModel> login(@Query("email") String param1, @Query("password") String param2);

    @GET("social_auth")
    public Observable<ResponseModel> registerWithSocial(@Query("provider") String param1, @Query("email") String param2, @Query("social_id") String param3);
}
