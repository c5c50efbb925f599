/*
 * Declares the server's endpoints as a Retrofit service interface: each method binds one HTTP verb
 * to a path relative to the configured base URL, with @Path values substituted into that path,
 * @Query values appended as URL parameters and @Body objects serialized by the installed
 * converter. A method returns a Call that sends nothing until it is executed or enqueued, and the
 * response body is converted to the declared type. Most state-changing calls answer with a
 * MessageWrapper, while list endpoints return a ResultListWrapper of the item type.
 */
package com.mitero.mytype.remote

import com.mitero.baseandroidapp.models.MessageWrapper
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface HttpInterface {
    @POST("contact-us/create")
    fun sendContacUsMessage(@Body wrapper: ContactUsWrapper): Call<MessageWrapper>

    /**
     * The reported user's id goes into the path and the report details into the body; unlike the
     * other user actions, the reply is read as a UserReportWrapper.
     */
    @POST("user/report/create/{userId}")
    fun reportUser(@Path("userId") userId: String, @Body wrapper: ReportWrapper): Call<UserReportWrapper>

    @PUT("user/block/{otherUserId}")
    fun blockUser(@Path("otherUserId")userId: String): Call<MessageWrapper>

    @PUT("user/favorite/{otherUserId}")
    fun addUserToFavorites(@Path("otherUserId")userId: String): Call<MessageWrapper>

    @PUT("user/unfavorite/{otherUserId}")
    fun removeUserFromFavorites(@Path("otherUserId")userId: String): Call<MessageWrapper>

    @GET("user/my-favorite-users")
    fun myFavoriteUsers(): Call<ResultListWrapper<User>>

    @GET("notification/my-notifications")
    fun myNotifications(): Call<ResultListWrapper<Notification>>

    @PUT("notification/hide")
    fun hideNotifications(@Body wrapper: IdsWrapper): Call<MessageWrapper>

    @PUT("notification/set-seen-all")
    fun setAllNotisSeen(): Call<MessageWrapper>

    @DELETE("user-image/delete/{id}")
    fun deleteImage(@Path("id") imageId: String): Call<MessageWrapper>

    @PUT("user-image/set-profile/{imageId}")
    fun setImageToProfileImage(@Path("imageId") imageId: String): Call<MessageWrapper>

    /**
     * Paged listing: maxCount caps the page size and nextPage is passed through as given; because
     * it is a non-null String, the parameter is always present in the URL.
     */
    @GET("user-image/my-images")
    fun getMyImages(@Query("maxCount") maxCount: Int, @Query("nextPage") nextPage: String): Call<ResultListWrapper<MyImage>>

    /**
     * Shares its path with updateBlurLevelForUser and sends only level, so the server can tell the
     * two apart only by whether a userId parameter is present.
     */
    @PUT("user-image/blur/update/{imageId}")
    fun updateBlurLevelDefault(@Path("imageId") imageId: String, @Query("level") level: Int): Call<MessageWrapper>

    /**
     * Query parameters follow parameter order, so ("a", "b", 3) requests
     * user-image/blur/update/a?userId=b&level=3.
     */
    @PUT("user-image/blur/update/{imageId}") //update blur level for specified user
    fun updateBlurLevelForUser(@Path("imageId") imageId: String, @Query("userId") userId: String, @Query("level") level: Int): Call<MessageWrapper>

    @GET("conversation/my-conversations")
    fun myConversations(): Call<ResultListWrapper<Conversation>>

    @PUT("conversation/set-seen-default/{conversationId}")
    fun setConversationSeen(@Path("conversationId")conversationId: String): Call<MessageWrapper>

    @PUT("conversation/set-unseen-default/{conversationId}")
    fun setConversationUnseen(@Path("conversationId")conversationId: String): Call<MessageWrapper>

    @GET("conversation/unseen-count")
    fun unseenConversationCount(): Call<UnseenCountWrapper>

    @GET("notification/unseen-count")
    fun unseenNotificationCount(): Call<UnseenCountWrapper>

    /**
     * Returns the Conversation itself, not a message, so the caller gets its id from this single
     * round trip whether the conversation is new or already existed.
     */
    @POST("conversation/get-or-create")
    fun getConversation(@Body wrapper: ConversationGerOrCreateWrapper): Call<Conversation>

    /**
     * This and the next four calls take a wrapper of conversation ids, so one request changes
     * several conversations at once.
     */
    @PUT("conversation/block")
    fun blockConversations(@Body conversationIdsWrapper: ConversationIdsWrapper): Call<MessageWrapper>

    @PUT("conversation/unblock")
    fun unblockConversations(@Body conversationIdsWrapper: ConversationIdsWrapper): Call<MessageWrapper>

    @PUT("conversation/mute")
    fun muteConversations(@Body conversationIdsWrapper: ConversationIdsWrapper): Call<MessageWrapper>

    @PUT("conversation/unmute")
    fun unmuteConversations(@Body conversationIdsWrapper: ConversationIdsWrapper): Call<MessageWrapper>

    @PUT("conversation/leave")
    fun leaveConversations(@Body conversationIdsWrapper: ConversationIdsWrapper): Call<MessageWrapper>

    @PUT("user/preferences/update")
    fun updatePreferences(@Body preferences: PreferencesWrapper): Call<MessageWrapper>

    @PUT("user/preferences-wanted/update")
    fun updatePreferencesWanted(@Body preferences: PreferencesWrapper): Call<MessageWrapper>

    @PUT("user/disabled-notifications/update")
    fun updateDisabledNotifications(@Body notifications: DisabledNotificationsWrapper): Call<MessageWrapper>

    /**
     * Sends the whole User object as the body and reads back a User, which lets the caller replace
     * its local copy with the server's version.
     */
    @PUT("user/update-me")
    fun updateProfile(@Body user: User): Call<User>

    @GET("user/find/{id}")
    fun getUserById(@Path("id") id: String): Call<User>

    @GET("feed/users")
    fun getFeedItems(@Query("maxCount") count: Int, @Query(value = "nextPage") nextPage: String): Call<ResultListWrapper<User>>

    @Multipart
    @POST("user-image/create")
    fun uploadProfileImage(@Part image: MultipartBody.Part, @Query("profile") profile: Boolean): Call<MyImage>

    @GET("user-image/by-user/{userId}")
    fun getUserImages(@Path("userId") userId: String, @Query("maxCount") maxCount: Int, @Query("nextPage") nextPage: String): Call<ResultListWrapper<Image>>

    @PUT("user-image/like/{imageId}")
    fun likeImageById(@Path("imageId") id: String): Call<MessageWrapper>

    @PUT("user-image/dislike/{imageId}")
    fun dislikeImageById(@Path("imageId") id: String): Call<MessageWrapper>

    @POST("session/logout-all")
    fun logoutAll(): Call<MessageWrapper>

    @PUT("session/push-token/merge")
    fun setPushToken(@Body wrapper: TokenWrapper): Call<MessageWrapper>

    @POST("login/emailpass")
    fun loginWithEmailPass(@Body emailPass: EmailPassLoginWrapper): Call<LoginResponseWrapper>

    @GET("user/me")
    fun myProfile(): Call<User>

    @GET("user-image/likers/{imageId}")
    fun getLikersOfImage(@Path("imageId") id: String): Call<ResultListWrapper<User>>

    @PUT("inapp/apply/android")
    fun applyPurchase(@Body wrapper: PurchaseWrapper): Call<MessageWrapper>

    @GET("message/search/{conversationId}")
    fun getMessages(@Path("conversationId") conversationId: String): Call<ResultListWrapper<RemoteMessage>>

    @GET("user/my-blocked-users")
    fun myBlockedUsers(): Call<ResultListWrapper<User>>

    @PUT("message/hide/{messageId}")
    fun hideMessage(@Path("messageId") id: String): Call<MessageWrapper>

    @PUT("user/unblock/{otherUserId}")
    fun unblockUser(@Path("otherUserId") userId: String): Call<MessageWrapper>

    /**
     * Both fields of the body are nullable, and the reply type is the same LoginResponseWrapper
     * that email login and createUser return, so all three can share one response handler.
     */
    @POST("user/fb-login-or-create")
    fun userLoginWithFb(@Body wrapper: FacebookLoginWrapper): Call<LoginResponseWrapper>

    @POST("user/password/recover/create")
    fun createRecoverPassword(@Body wrapper: RecoverPasswordWrapper): Call<MessageWrapper>

    /**
     * Although this is a POST, it has no body; the recovery id and token travel only as URL
     * parameters.
     */
    @POST("user/password/recover/finish")
    fun finishRecoverPassword(@Query("id") id: String, @Query("token") token: String): Call<MessageWrapper>

    @POST("user/password/update")
    fun changePassword(@Body wrapper: ChangePasswordWrapper): Call<MessageWrapper>

    /**
     * The body uses the MessageWrapper type from the shared base library, and the created message
     * comes back as a RemoteMessage.
     */
    @POST("message/create/{conversationId}")
    fun sendMessage(@Path("conversationId") conversationId: String, @Body messageWrapper: MessageWrapper): Call<RemoteMessage>

    @POST("user/create")
    fun createUser(@Body wrapper: CreateUser): Call<LoginResponseWrapper>
}
