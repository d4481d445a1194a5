/*
 * Retrofit API for sign-up, email login and social login: each call is an HTTP GET whose arguments
 * go in the query string, and each returns an RxJava Observable emitting the decoded
 * ResponseModel.
 */
package com.lanrotra.api;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface LanroTraInterface {

    @GET("email_signup")
    public Observable<ResponseModel> register(@Query("email") String email, @Query("password") String password);

    @GET("email_auth")
    public Observable<ResponseModel> login(@Query("email") String email, @Query("password") String password);

    @GET("social_auth")
    public Observable<ResponseModel> registerWithSocial(@Query("provider") String provider, @Query("email") String email, @Query("social_id") String socialId);
}
