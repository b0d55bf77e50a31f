package com.soldevel.network.entity;

/**
 * 小票纸宽，与 OrderPrintVo.pageSize 按名称比较
 */
public enum OrderPrintPageSize {
    PAGE_SIZE_58,
    PAGE_SIZE_80
}
