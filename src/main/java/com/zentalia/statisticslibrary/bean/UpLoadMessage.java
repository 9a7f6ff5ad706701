package com.zentalia.statisticslibrary.bean;

import java.util.List;

/**
 * The statistics server's answer to a log-upload request: the S3 object key, temporary
 * credentials (id, cert = secret, session token), the bucket and its region, the download URL
 * and the names of the metadata keys for the mail (content, subject, recipients).
 */
public class UpLoadMessage {
    private String message;
    private ApiBean api;

    public String getMessage() {
        return message;
    }

    public ApiBean getApi() {
        return api;
    }

    public static class ApiBean {
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public static class DataBean {
            private String fileKey;
            private String id;
            private String cert;
            private String token;
            private String bucketName;
            private String bucketRegion;
            private String downloadUrl;
            private List<String> s3Metadata;

            public String getFileKey() {
                return fileKey;
            }

            public String getId() {
                return id;
            }

            public String getCert() {
                return cert;
            }

            public String getToken() {
                return token;
            }

            public String getBucketName() {
                return bucketName;
            }

            public String getBucketRegion() {
                return bucketRegion;
            }

            public String getDownloadUrl() {
                return downloadUrl;
            }

            public List<String> getS3Metadata() {
                return s3Metadata;
            }
        }
    }
}
