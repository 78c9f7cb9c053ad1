/**
 * What two or more scripts share: new elements, the link between a component object and its
 * element (both ways), and byte counts in human units.
 */
window.Utils = class Utils {
    static #UNITS = ["B", "KB", "MB", "GB"];
    static #elements = new WeakMap();
    static #components = new WeakMap();

    /** A new element with the given class names and text, either of which may be left out. */
    static create(tag, classes, text) {
        const element = document.createElement(tag);
        if (classes) {
            element.className = classes;
        }
        if (text !== undefined && text !== null) {
            element.textContent = text;
        }
        return element;
    }

    /** The component's element: made by its render() on the first call, then linked to it. */
    static element(component) {
        let element = Utils.#elements.get(component);
        if (!element) {
            element = component.render();
            Utils.#elements.set(component, element);
            Utils.#components.set(element, component);
        }
        return element;
    }

    /** The component whose element this is. */
    static component(element) {
        return Utils.#components.get(element);
    }

    /** A byte count in B, KB, MB or GB (steps of 1024), such as "1.50 MB". */
    static formatBytes(bytes) {
        let unit = 0;
        while (Math.abs(bytes) >= 1024 && unit < Utils.#UNITS.length - 1) {
            bytes /= 1024;
            unit++;
        }
        return (unit === 0 ? bytes : bytes.toFixed(2)) + " " + Utils.#UNITS[unit];
    }

    /** The byte count of a text that formatBytes writes, or of a plain number. */
    static parseBytes(text) {
        const match = /^\s*(-?[\d.]+)\s*([KMG]?B)\s*$/i.exec(text);
        if (!match) {
            return parseFloat(text);
        }
        return parseFloat(match[1]) * 1024 ** Utils.#UNITS.indexOf(match[2].toUpperCase());
    }
};
