package com.oracle.graal.reporter.component;

import com.oracle.graal.reporter.data.ComponentData;

/**
 * Static class name: {@code window.Utils}. <br>
 * Used throughout the components to get or update either the {@code report} object from a
 * particular component or a component object itself.
 *
 * <p>
 * {@code utils.js} - Initializes the static class. <br>
 * <i>No CSS resources are used.</i>
 *
 */
public final class Utils implements Component {

    /**
     * Lazily created singleton without synchronization, used by Report as a core component.
     */
    private static Utils instance;

    private Utils() {
    }

    public static Utils instance() {
        if (instance == null) {
            instance = new Utils();
        }
        return instance;
    }

    @Override
    public String cssResource() {
        // Script-only component; null never matches an entry in the CSS resource list.
        return null;
    }

    @Override
    public String jsResource() {
        return "/js/utils.js";
    }

    @Override
    public String jsClassName() {
        return "Utils";
    }

    @Override
    public ComponentData data() {
        // No constructor data, so it is embedded as a script but never instantiated from section
        // JSON.
        return null;
    }
}
