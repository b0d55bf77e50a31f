/*
 * A generic envelope; each service method's declared Call type fixes the type of data, for example
 * ApiResult<UpgradeResult>.
 */
package com.soldevel.network.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 接口统一返回结构：code 为 200 时成功，data 为业务数据
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiResult<T> {
    public int code;
    public String message;
    public T data;

    @Override
    public String toString() {
        return "ApiResult{code=" + code + ", message='" + message + "', data=" + data + "}";
    }
}
