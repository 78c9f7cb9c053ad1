package com.oracle.graal.reporter.component;

import com.oracle.graal.reporter.data.ComponentData;

/**
 * Class name: {@code window.Main}. <br>
 * Builds the report page: the header and one accordion per report section.
 *
 * <p>
 * {@code main.css} - Styling of the page, its header and its sections. <br>
 * {@code main.js} - Creates the page from the report data once the document is loaded.
 *
 */
public final class Main implements Component {

    private static Main instance;

    private Main() {
    }

    /**
     * One shared instance, created on the first call.
     */
    public static Main instance() {
        if (instance == null) {
            instance = new Main();
        }
        return instance;
    }

    @Override
    public String cssResource() {
        return "/css/main.css";
    }

    @Override
    public String jsResource() {
        return "/js/main.js";
    }

    @Override
    public String jsClassName() {
        return "Main";
    }

    @Override
    public ComponentData data() {
        // This component passes no data. main.js builds the page from the report's sections.
        return null;
    }
}
