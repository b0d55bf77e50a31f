package com.soldevel.network.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 组织架构结果，保存在 MMKV "organizationResult"，原样交给网页
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrganizationResult {
}
