/*
 * Declares the server HTTP endpoints as a Retrofit interface, each method returning a Call for the
 * caller to run. Form posts send @Field values as URL-encoded pairs, GET and DELETE methods carry
 * their parameters in the query string, and typed responses are turned into model classes by the
 * converter the Retrofit instance is built with. Paths with a leading slash resolve from the host
 * root, and paths without one are appended to the path of the base URL.
 */
package com.peltaza.app.data.remote;

import com.peltaza.app.common.data.model.stories.StoryFilters;
import com.peltaza.app.data.model.pojo.dialog.DialogSearchResults;
import com.peltaza.app.data.model.pojo.feedback.CancellationSurveyQuestionResponse;
import com.peltaza.app.data.model.pojo.ideas.IdeaResponse;
import com.peltaza.app.data.model.pojo.ideas.Ideas;
import com.peltaza.app.data.model.pojo.settings.excplicit_content.SetExplicitFilterResponse;
import com.peltaza.app.data.model.pojo.store.PremiumStoreResponse;
import com.peltaza.app.data.model.pojo.user.EmailResponse;
import com.peltaza.app.data.model.pojo.user.User;
import com.peltaza.app.data.model.pojo.uxsurveys.UxSurveyAnswerResponse;
import com.peltaza.app.data.model.pojo.warmup.WarmupResponse;
import com.peltaza.app.presentation.ui.fragments.dialog.groupchat.remote.GroupChatDialogResponse;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {

    @Deprecated
    @FormUrlEncoded
    @POST("utils/complaint")
    Call<ResponseBody> complaint(@Field("type_id") int typeId,

                                 @Field("place_id") int placeId,
                                 @Field("user_id") long userId,

                                 @Field("photo_id") Long photoId,
                                 @Field("comment") String comment);

    @GET("android/warmup")
    Call<WarmupResponse> getWarmup();

    /**
     * The leading slash makes this resolve from the host root, dropping any path part of the base
     * URL, unlike android/warmup above.
     */
    @GET("/shop/v2/features")
    Call<PremiumStoreResponse> getPremiumStore();

    @GET("/user/social/snap")
    Call<User.Snap> loadUserSnapAccount();

    @FormUrlEncoded
    @POST("/user/social/snap")
    Call<ResponseBody> sendUserSnapAccount(@Field("username") String username, @Field("visibility") int visibility);

    @DELETE("/user/social/snap")
    Call<ResponseBody> deleteUserSnapAccount();

    @GET("user/email")
    Call<EmailResponse> getUserEmail();

    @FormUrlEncoded
    @POST("pageview/show")
    Call<ResponseBody> screenWasShown(@Field("page_name") String screenName, @Field("page_key") String intId);

    /**
     * The ids[] query key takes a single long here, so each call sends exactly one id.
     */
    @DELETE("messages")
    Call<ResponseBody> deleteDialog(@Query("ids[]") long dialogsIds,
                                    @Query("type") int type);

    @GET("messages/search")
    Call<DialogSearchResults> getSearch(@Query("q") String q);

    /**
     * A null openId leaves user_id out of the form.
     */
    @FormUrlEncoded
    @POST("messages/search")
    Call<ResponseBody> setSearchOpen(@Field("user_id") Long openId);

    @FormUrlEncoded
    @POST("utils/facebook")
    Call<ResponseBody> confirmFacebook(@Field("token") String token);

    @FormUrlEncoded
    @POST("user/photos/upload")
    Call<ResponseBody> uploadFbPhoto(@Field("url") String url);

    /**
     * push_service goes in the query string while the other three values go in the form body;
     * enabled is sent as the given string.
     */
    @POST("android/push/token")
    @FormUrlEncoded
    Call<ResponseBody> registerPushToken(@Query("push_service") int service,
                                         @Field("user_id") long userId,
                                         @Field("token") String token,
                                         @Field("enabled") String enabled);

    /**
     * lat and lon are sent as the decimal text of the doubles; addr is left out when null.
     */
    @POST("user/geo/coord")
    @FormUrlEncoded
    Call<ResponseBody> sendGeo(@Field("lat") double lat, @Field("lon") double lon, @Field("addr") String addr);

    @GET("stories/filter")
    Call<StoryFilters> getStoriesFilter();

    /**
     * Each list element becomes its own filter[] or geoFilter[] pair; an empty list sends no pairs
     * for that key.
     */
    @POST("stories/filter")
    @FormUrlEncoded
    Call<ResponseBody> setStoriesFilter(@Field("filter[]") List<Integer> storyTypeIds,
                                        @Field("geoFilter[]") List<Integer> storyGeoTypeIds);

    /**
     * Uses a leading slash, while sendCancelFeedback below posts to utils/cancelquestions relative
     * to the base URL and puts its text in the query string.
     */
    @GET("/utils/cancelquestions")
    Call<CancellationSurveyQuestionResponse> getCancelQuestions();

    // FEEDBACK

    @POST("utils/cancelquestions")
    Call<ResponseBody> sendCancelFeedback(@Query("text") String text);

    @GET("android/ads")
    Call<ResponseBody> getAds();

    @POST("/utils/dailypack/collect")
    Call<ResponseBody> collectDailyPack();

    /**
     * skip_inapp_mutual and subInfo are optional: passing null leaves them out of the form.
     */
    @FormUrlEncoded
    @POST("sympathy/like")
    Call<ResponseBody> likeSympathy(@Field("user_id") long userId,
                                    @Field("ctx") String ctx,
                                    @Field("skip_inapp_mutual") Integer skip,
                                    @Field("subInfo") String subInfo);

    @FormUrlEncoded
    @POST("sympathy/skip")
    Call<ResponseBody> skipSympathy(@Field("user_id") long userId, @Field("ctx") String ctx);

    /**
     * Overload for the same endpoint that also sends subInfo.
     */
    @FormUrlEncoded
    @POST("sympathy/skip")
    Call<ResponseBody> skipSympathy(@Field("user_id") long userId,
                                    @Field("ctx") String ctx,
                                    @Field("subInfo") String subInfo);

    /**
     * Sends user_id and ctx in the query string, as this DELETE has no form body.
     */
    @DELETE("sympathy/like")
    Call<ResponseBody> unlikeUser(@Query("user_id") long userId, @Query("ctx") String ctx);

    @POST("/ideas")
    @FormUrlEncoded
    Call<Ideas> createIdea(@Field("title") String title, @Field("description") String description);

    @GET("/ideas")
    Call<IdeaResponse> getIdeas(@Query("page") int page, @Query("order") String order);

    // Голосование за идеи: дизлайк / лайк
    @FormUrlEncoded
    @POST("/ideas/vote")
    Call<ResponseBody> sendIdeaVote(@Field("id") int ideaId, @Field("type") String type);

    // Голосование за идеи: удалить голос
    @DELETE("ideas/vote")
    Call<ResponseBody> deleteIdeaVote(@Query("id") int ideaId);

    @FormUrlEncoded
    @POST("utils/nonusemail")
    Call<ResponseBody> sendEmailNotAllowedCountry(@Field("email") String email);

    @FormUrlEncoded
    @POST("/uxscore/result")
    Call<ResponseBody> sendUxScoreResult(@Field("id") int id,
                                         @Field("screen") String screen,
                                         @Field("result") String result);

    /**
     * A null lastEventTs leaves last_ts out of the query.
     */
    @GET("/chat")
    Call<GroupChatDialogResponse> getGroupChatList(@Query("last_ts") Long lastEventTs);

    /**
     * The body is serialized by the converter of the Retrofit instance rather than form-encoded.
     */
    @POST("/survey/result")
    Call<ResponseBody> sendUxSurveyResult(@Body UxSurveyAnswerResponse uxSurveyResultData);

    /**
     * A null nationCode is left out of the form, while phone_number and verification_code are sent
     * whenever they are non-null.
     */
    @FormUrlEncoded
    @POST("/utils/phone")
    Call<ResponseBody> sendPhoneVerification(
            @Field("nation_code") Integer nationCode,
            @Field("phone_number") String phoneNumber,
            @Field("verification_code") String verificationCode);

    @FormUrlEncoded
    @POST("privacy/gdpr")
    Call<ResponseBody> sendUserGdprAgreement(
            @Field("agreements") String agreements,
            @Field("skipped") String skipped);

    /**
     * The boolean is sent as the text true or false.
     */
    @FormUrlEncoded
    @POST("/user/explicit/settings")
    Call<SetExplicitFilterResponse> setGlobalSettingsExplicitFilter(@Field("enabled") boolean enabled);

    /**
     * Sends the user email together with a context and an optional confirmation flag.
     *
     * @param email email user
     * @param ctx   request context
     * @return response body
     */
    @FormUrlEncoded
    @POST("user/email")
    Call<ResponseBody> sendNewUserEmail(
            @Field("email") String email,
            @Field("ctx") String ctx,
            @Field("email_confirmation") Boolean emailConfirmation);

    /**
     * Overload that sends only the email, without ctx or email_confirmation.
     */
    @FormUrlEncoded
    @POST("user/email")
    Call<ResponseBody> sendNewUserEmail(
            @Field("email") String email);

    /**
     * Each map entry becomes a form pair holding the string form of its value; Retrofit rejects a
     * null map, key or value with an exception.
     */
    @FormUrlEncoded
    @POST("user")
    Call<ResponseBody> sendNewUserData(@FieldMap Map<String, Object> fieldsMap);

    @FormUrlEncoded
    @POST("user/profile")
    Call<ResponseBody> sendNewProfileData(@FieldMap Map<String, Object> fieldsMap);

    @FormUrlEncoded
    @POST("utils/support")
    Call<ResponseBody> support(@Field("text") String text);

    @FormUrlEncoded
    @POST("utils/feedback")
    Call<ResponseBody> feedback(@Field("topic") int topic,
                                @Field("text") String text);

}
