package com.zentalia.linkplayamazonmusicsdk.model;

import java.util.List;

/**
 * The error report Amazon Music attaches to a page or item it will not serve (e.g. an upsell):
 * a brief title, an explanation and the options offered (label and link).
 */
public class ErrorReportData {
    private String brief;
    private String explanation;
    private List<Option> options;

    public String getBrief() {
        return brief;
    }

    public String getExplanation() {
        return explanation;
    }

    public List<Option> getOptions() {
        return options;
    }

    public static class Option {
        private String label;
        private String uri;

        public String getLabel() {
            return label;
        }

        public String getUri() {
            return uri;
        }
    }
}
