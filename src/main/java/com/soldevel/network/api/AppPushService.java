/*
 * Declares two form-encoded POSTs to the push endpoints. Bind sends the full device description,
 * and delete sends only the fields that identify a registration. Every value is a string form
 * field, and the token travels in the Authorization header.
 */
package com.soldevel.network.api;

import com.soldevel.network.entity.ApiResult;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * 推送服务：绑定与解绑设备
 */
public interface AppPushService {

    /**
     * Every value, including timestamp and sandbox, is sent as a string, so callers convert them
     * first. Retrofit leaves out any field whose value is null.
     */
    @FormUrlEncoded
    @POST("push/bind")
    Call<ApiResult<Object>> bindPush(@Header("Authorization") String token,
                                     @Field("userId") String userId,
                                     @Field("clientId") String clientId,
                                     @Field("deviceId") String deviceId,
                                     @Field("timestamp") String timestamp,
                                     @Field("tags") String tags,
                                     @Field("sandbox") String sandbox,
                                     @Field("pushType") String pushType,
                                     @Field("deviceType") String deviceType,
                                     @Field("appType") String appType,
                                     @Field("systemVersion") String systemVersion,
                                     @Field("systemModel") String systemModel,
                                     @Field("deviceBrand") String deviceBrand,
                                     @Field("brandId") String brandId,
                                     @Field("deviceToken") String deviceToken);

    /**
     * Sends only userId, clientId, deviceType, appType and brandId. The timestamp, tags and device
     * details are not sent.
     */
    @FormUrlEncoded
    @POST("push/delete")
    Call<ApiResult<Object>> deletePush(@Header("Authorization") String token,
                                       @Field("userId") String userId,
                                       @Field("clientId") String clientId,
                                       @Field("deviceType") String deviceType,
                                       @Field("appType") String appType,
                                       @Field("brandId") String brandId);
}
