/*
 * Fixes a notification's type, payload and uuid at build time: the private constructor copies them
 * from a NotifiyBuilder, and the final fields offer no setters afterwards.
 */
package com.zentalia.lpmdpkit.observer;

/**
 * One notification about a device: its type, its payload (JSON text) and the device's uuid.
 * Built with {@link NotifiyBuilder}.
 */
public class LPNotification {
    private final LPNotificationType type;
    private final String payload;
    private final String uuid;

    private LPNotification(NotifiyBuilder builder) {
        this.type = builder.type;
        this.payload = builder.payload;
        this.uuid = builder.uuid;
    }

    public LPNotificationType getType() {
        return type;
    }

    public String getPayload() {
        return payload;
    }

    public String getUuid() {
        return uuid;
    }

    public static class NotifiyBuilder {
        private LPNotificationType type;
        private String payload;
        private String uuid;

        public NotifiyBuilder setType(LPNotificationType type) {
            // Setters return the builder so calls can be chained before build.
            this.type = type;
            return this;
        }

        public NotifiyBuilder setPayload(String payload) {
            this.payload = payload;
            return this;
        }

        public NotifiyBuilder setUuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        /**
         * Each call makes a new notification from the builder's current values. Unset values are
         * null, and a builder reused after build keeps its earlier values until they are
         * overwritten.
         */
        public LPNotification build() {
            return new LPNotification(this);
        }
    }
}
