package com.oracle.graal.reporter.component;

import com.oracle.graal.reporter.data.ComponentData;
import com.oracle.graal.reporter.data.SamplerOutputData;

/**
 * Class name: {@code SamplerOutput}. <br>
 * Generates the JavaScript code used for initializing a table based on sampling data.
 *
 * <p>
 * {@code sampler-output.js} - Initializes the component.<br>
 * <i>No CSS resources are used.</i>
 *
 */
public final class SamplerOutput implements Component {

    private final SamplerOutputData data;

    /**
     * Data is rendered as the JavaScript constructor argument; null data breaks toJSVariable.
     */
    public SamplerOutput(SamplerOutputData data) {
        this.data = data;
    }

    @Override
    public String cssResource() {
        // No stylesheet; only the script file is embedded for this component.
        return null;
    }

    @Override
    public String jsResource() {
        return "/js/sampler-output.js";
    }

    @Override
    public String jsClassName() {
        return "SamplerOutput";
    }

    @Override
    public ComponentData data() {
        return data;
    }
}
