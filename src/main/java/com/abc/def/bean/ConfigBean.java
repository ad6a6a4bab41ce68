/*
 * Configuration response: the shared code and message plus content with page fields, a share link
 * and a Google Play key.
 */
package com.abc.def.bean;

/**
 * 配置的返回，LDSDK.applyConfig 把 content 写入 ApiConfig
 */
public class ConfigBean extends BaseBean {
    public ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        public String pageId;
        public String pageName;
        /**
         * Google Play 公钥，用于校验购买签名
         */
        public String publicKey;
        public String shareUrl;

        public String getPageId() {
            return pageId;
        }

        public String getPageName() {
            return pageName;
        }

        /**
         * Expected in the base64 X.509 form that AppHelper.verifySignature decodes.
         */
        public String getPublicKey() {
            return publicKey;
        }

        public String getShareUrl() {
            return shareUrl;
        }
    }
}
