package com.oracle.graal.reporter.component;

import com.oracle.graal.reporter.data.ComponentData;

/**
 * Class name: {@code window.Accordions}. <br>
 * Opens and closes sections by manipulating CSS class names.
 *
 * <p>
 * {@code accordions.css} - CSS rules for toggling sections on and off by adding and removing a
 * {@code hidden} CSS class that has {@code display: none}. <br>
 * {@code accordions.js} - Attaches {@code MouseEvent} handlers to section headers.
 *
 */
public final class Accordions implements Component {

    /**
     * Lazily created singleton without synchronization; concurrent first calls may create separate
     * instances.
     */
    private static Accordions instance;

    private Accordions() {
    }

    public static Accordions instance() {
        if (instance == null) {
            instance = new Accordions();
        }
        return instance;
    }

    @Override
    public String cssResource() {
        return "/css/accordions.css";
    }

    @Override
    public String jsResource() {
        return "/js/accordions.js";
    }

    @Override
    public String jsClassName() {
        return "Accordions";
    }

    @Override
    public ComponentData data() {
        // No data, so the default toJSVariable would fail; this component only contributes
        // resources.
        return null;
    }
}
