/**
 * Opens and closes accordions: a click on a header shows or hides its body.
 */
window.Accordions = class Accordions {
    /** Makes a click on the header add or remove the class "hidden" on the body. */
    static attach(header, body) {
        header.classList.add("accordion-header");
        header.addEventListener("click", () => body.classList.toggle("hidden"));
    }
};
