/*
 * Turns a device's services-capability JSON into lookups keyed by lowercased service name. parse
 * builds a fresh instance, and only parse writes the fields, so the getters answer from that one
 * reply. Names are lowercased both when stored and when looked up, so lookups ignore case.
 */
package com.galsaza.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The device's music-service capabilities: the capability version, the per-service versions and
 * stream qualities, and the services that take the new play-queue form.
 * JSON: {"version":"1.1","newVersion":["prime"],
 *        "streamServices":[{"name":"CalmRadio","version":"1.1","quality":["128","320"]}]}
 */
public class ServicesCapability implements java.io.Serializable {
    private String version = "";
    private final Set<String> newVersionServices = new HashSet<>();
    private final Map<String, String> serviceVersions = new HashMap<>();
    private final Map<String, List<String>> serviceQualities = new HashMap<>();

    public static ServicesCapability parse(JSONObject json) {
        ServicesCapability capability = new ServicesCapability();
        capability.version = json.optString("version", "");
        JSONArray newVersion = json.optJSONArray("newVersion");
        if (newVersion != null) {
            for (int i = 0; i < newVersion.length(); i++) {
                // Lowercased so that isNewVersion("Prime") matches a reply listing "prime".
                capability.newVersionServices.add(newVersion.optString(i).toLowerCase());
            }
        }
        JSONArray services = json.optJSONArray("streamServices");
        if (services != null) {
            for (int i = 0; i < services.length(); i++) {
                JSONObject service = services.optJSONObject(i);
                if (service == null) {
                    // Entries that are not JSON objects are skipped.
                    continue;
                }
                // A service without a name is stored under the empty key.
                String name = service.optString("name").toLowerCase();
                // When the service has no version, its entry is null, so getStreamServiceVersion
                // returns null as it does for an unlisted service.
                capability.serviceVersions.put(name, service.optString("version", null));
                JSONArray quality = service.optJSONArray("quality");
                // Without a quality array the service gets no quality entry and getQuality returns
                // null. An empty array gives an empty list. For the sample JSON,
                // getQuality("calmradio") returns ["128", "320"].
                if (quality != null) {
                    List<String> list = new ArrayList<>();
                    for (int j = 0; j < quality.length(); j++) {
                        list.add(quality.optString(j));
                    }
                    capability.serviceQualities.put(name, list);
                }
            }
        }
        return capability;
    }

    public String getVersion() {
        return version;
    }

    public boolean isNewVersion(String service) {
        return service != null && newVersionServices.contains(service.toLowerCase());
    }

    /** Null when the device does not list the service. */
    public String getStreamServiceVersion(String service) {
        return service == null ? null : serviceVersions.get(service.toLowerCase());
    }

    /** Null when the device lists no qualities for the service. */
    public List<String> getQuality(String service) {
        return service == null ? null : serviceQualities.get(service.toLowerCase());
    }
}
