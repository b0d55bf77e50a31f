package com.soldevel.network.api;

import com.soldevel.network.entity.ApiResult;
import com.soldevel.network.entity.PrintSettingResult;
import com.soldevel.network.entity.ResourceSignature;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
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
}
