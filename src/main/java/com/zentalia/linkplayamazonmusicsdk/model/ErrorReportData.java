package com.zentalia.linkplayamazonmusicsdk.model;

/**
 * The error report Amazon Music attaches to a track it will not play (AmazonPlayItem keeps it;
 * its explanation and options are read by the Amazon pages, which add those members).
 */
public class ErrorReportData {
}
