/*
 * Retrofit service declarations for account endpoints: registration, email login, Google and
 * Facebook token login, profile fetch and update, logout, profile picture upload and the forgotten
 * password email. Paths are relative to the base URL set in BaseRetrofitMain. The register, email
 * login and update calls pass an Authorization header value supplied by the caller.
 */
package com.mitero.baseandroidapp.remote;

import com.mitero.baseandroidapp.models.MessageWrapper;
import com.mitero.baseandroidapp.models.ProfileWrapper;
import com.mitero.baseandroidapp.models.UserRegistration;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

public interface BaseHttpInterface {

    @POST("public/user/register")
    Call<ProfileWrapper> registerUser(@Header("Authorization") String key, @Body UserRegistration userRegistration);

    @POST("public/user/login")
    Call<ProfileWrapper> loginEmailPass(@Header("Authorization") String key);

    /**
     * The token is sent as a URL path segment, not in the body or a header; the Facebook login
     * below does the same.
     */
    @POST("public/user/login/google/{id_token}")
    Call<ProfileWrapper> loginGoogle(@Path(value = "id_token") String id_token);

    @POST("public/user/login/facebook/{accessToken}")
    Call<ProfileWrapper> loginFacebook(@Path(value = "accessToken") String accessToken);

    @GET("profile")
    Call<ProfileWrapper> profile();

    @POST("profile/update")
    Call<ProfileWrapper> updateUser(@Body UserRegistration userRegistration, @Header("Authorization") String data);

    @POST("logout")
    Call<MessageWrapper> logout();

    /**
     * Multipart request carrying one file part. The caller builds the part, including its form
     * field name.
     */
    @Multipart
    @POST("profilepic/upload")
    Call<MessageWrapper> uploadProfileImage(@Part MultipartBody.Part file);

    @GET("public/user/forgottenPassword/{email}")
    Call<MessageWrapper> sendForgotPassEmail(@Path(value = "email") String email);

}
