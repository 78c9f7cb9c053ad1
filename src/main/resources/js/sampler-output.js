/**
 * The sampler output: HTML (such as a flame graph's SVG) given as the Base64 of its UTF-8 text.
 */
window.SamplerOutput = class SamplerOutput {
    constructor(data) {
        this.data = data;
    }

    render() {
        const element = Utils.create("div", "sampler-output");
        const bytes = Uint8Array.from(atob(this.data.html), character => character.charCodeAt(0));
        element.innerHTML = new TextDecoder().decode(bytes);
        return element;
    }
};
