package org.teleal.cling.model.action;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * STAND-IN for the Cling UPnP library's org.teleal.cling.model.action.ActionInvocation, which no
 * registry serves: one invoked UPnP action with its out-arguments (name to value). Only the
 * members the app calls.
 */
public class ActionInvocation {
    private final Map<String, String> output = new LinkedHashMap<>();

    public ActionInvocation(Map<String, String> output) {
        if (output != null) {
            this.output.putAll(output);
        }
    }

    /** The out-arguments by name. */
    public Map<String, String> getOutputMap() {
        return output;
    }

    /** The out-argument's value, or null when the action has no such argument. */
    public String getOutput(String name) {
        return output.get(name);
    }
}
