package com.oracle.graal.reporter.component;

import com.oracle.graal.reporter.data.ComponentData;

/**
 * Class name: {@code window.Tabs}. <br>
 * Switches between the displayed tab by manipulating the CSS class names.
 *
 * <p>
 * {@code tabs.css} - CSS rules for toggling tabs on and off by adding and removing a {@code hidden}
 * CSS class that has {@code display: none}. <br>
 * {@code tabs.js} - Displays the tab contents and associated buttons with each other.
 *
 */
public final class Tabs implements Component {

    /**
     * Lazily created singleton without synchronization; part of the core components every report
     * includes.
     */
    private static Tabs instance;

    private Tabs() {
    }

    public static Tabs instance() {
        if (instance == null) {
            instance = new Tabs();
        }
        return instance;
    }

    @Override
    public String cssResource() {
        return "/css/tabs.css";
    }

    @Override
    public String jsResource() {
        return "/js/tabs.js";
    }

    @Override
    public String jsClassName() {
        return "Tabs";
    }

    @Override
    public ComponentData data() {
        // No data; the default toJSVariable cannot be used for this component.
        return null;
    }
}
