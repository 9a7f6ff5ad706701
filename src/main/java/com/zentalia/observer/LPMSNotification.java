package com.zentalia.observer;

/**
 * A change made by a music service page: the service (source), what was done (type, e.g. 1 removed
 * from a playlist, 4 added to favourites, 5 removed from favourites) and the item concerned as JSON
 * (payload). Built with {@link #builder()}.
 */
public class LPMSNotification {
    private final String source;
    private final int type;
    private final String payload;

    private LPMSNotification(Builder builder) {
        this.source = builder.source;
        this.type = builder.type;
        this.payload = builder.data;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getSource() {
        return source;
    }

    public int getType() {
        return type;
    }

    public String getPayload() {
        return payload;
    }

    public static class Builder {
        private String source;
        private int type;
        private String data;

        public Builder source(String source) {
            this.source = source;
            return this;
        }

        public Builder type(int type) {
            this.type = type;
            return this;
        }

        public Builder data(String data) {
            this.data = data;
            return this;
        }

        public LPMSNotification build() {
            return new LPMSNotification(this);
        }
    }
}
