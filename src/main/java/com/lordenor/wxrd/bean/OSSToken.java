/*
 * Plain holder for a bucket name, an expiration string and temporary access credentials.
 */
package com.lordenor.wxrd.bean;

public class OSSToken {
    public String bucketName;
    public String Expiration;
    public String AccessKeyId;
    public String AccessKeySecret;
    public String SecurityToken;
}
