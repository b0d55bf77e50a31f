package com.soldevel.network.api;

import com.fasterxml.jackson.databind.JsonNode;
import com.soldevel.network.entity.ApiResult;
import com.soldevel.network.entity.PrintSettingResult;
import com.soldevel.network.entity.ResourceSignature;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 业务接口，基础地址见 ApiFactory；登录令牌放在 Authorization 头中
 */
public interface ApiService {

    /**
     * 文件直传签名，url 为完整路径，例如 /api/file-resource/resources/signature/product_image
     */
    @GET
    Call<ApiResult<ResourceSignature>> getResSignature(@Url String url, @Header("Authorization") String token, @Query("fileName") String fileName);

    /**
     * 打印设置（小票页脚）
     */
    @GET("print/settings")
    Call<ApiResult<PrintSettingResult>> getPrintSettings(@Header("Authorization") String token);

    /**
     * 待办事项
     */
    @GET("todo/list")
    Call<ApiResult<JsonNode>> getTodoList(@Header("Authorization") String token);

    /**
     * 客户资金（余额、欠款）
     */
    @GET("report/customer-money")
    Call<ApiResult<JsonNode>> getCustomerMoney(@Header("Authorization") String token);

    /**
     * 商品分析，dimension 为 good（按商品）或 category（按分类）
     */
    @GET("report/goods-analysis")
    Call<ApiResult<JsonNode>> getGoodAnalysis(@Header("Authorization") String token, @Query("dimension") String dimension);

    /**
     * 客户分析
     */
    @GET("report/customer-analysis")
    Call<ApiResult<JsonNode>> getCustomerAnalysis(@Header("Authorization") String token);

    /**
     * 组织架构
     */
    @GET("organization")
    Call<ApiResult<JsonNode>> getOrganization(@Header("Authorization") String token);

    /**
     * 应用配置
     */
    @GET("config")
    Call<ApiResult<JsonNode>> getConfig(@Header("Authorization") String token);

    /**
     * 平台营收
     */
    @GET("report/platform-revenue")
    Call<ApiResult<JsonNode>> getPlatformRevenue(@Header("Authorization") String token);

    /**
     * 业绩
     */
    @GET("report/performance")
    Call<ApiResult<JsonNode>> getPerformance(@Header("Authorization") String token);

    /**
     * 公告列表
     */
    @GET("notice/list")
    Call<ApiResult<JsonNode>> getNoticeList(@Header("Authorization") String token);

    /**
     * 登录：密码登录（loginType 1，userName、password，需要时 verifyCode）或短信验证码登录（loginType 2，userName
     * 为手机号、activeCode）。data 为 loginResult（登录信息）、organization、adminInfo、rolePermissions
     */
    @FormUrlEncoded
    @POST("user/login")
    Call<ApiResult<JsonNode>> login(@FieldMap Map<String, Object> params);

    /**
     * 向手机号发送登录短信验证码
     */
    @FormUrlEncoded
    @POST("user/sms-code")
    Call<ApiResult<JsonNode>> getVerifyCode(@Field("phone") String phone);

    /**
     * 图形验证码，data 为 PNG 图片的 Base64；验证码与本次会话（Cookie）对应
     */
    @GET("user/captcha")
    Call<ApiResult<String>> getImgVerifyCode();
}
