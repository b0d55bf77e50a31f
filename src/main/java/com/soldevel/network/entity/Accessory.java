/*
 * Jackson fills these public fields directly and skips JSON keys without a matching field.
 */
package com.soldevel.network.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 上传后的附件信息，原样转交给网页
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Accessory {
    public String id;
    public String name;
    public String url;
    public long size;
}
