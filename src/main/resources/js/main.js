/**
 * Builds the report page from the report data once the document is loaded: the favicon, a header
 * with the tool name, app name and date, and one accordion per section holding its components.
 */
window.Main = class Main {
    /** Opens the section at the index (in the order of sections) and scrolls it into view. */
    static openSection(index) {
        const section = document.querySelectorAll(".section")[index];
        section.querySelector(".section-body").classList.remove("hidden");
        section.scrollIntoView();
    }

    static build() {
        const iconUrl = "data:image/x-icon;base64," + icon;
        const favicon = document.createElement("link");
        favicon.rel = "icon";
        favicon.href = iconUrl;
        document.head.append(favicon);
        document.title = toolName + ": " + appName;

        const header = Utils.create("header", "report-header");
        const image = Utils.create("img", "report-icon");
        image.src = iconUrl;
        image.alt = "";
        header.append(image, Utils.create("h1", "tool-name", toolName), Utils.create("span", "app-name", appName),
            Utils.create("span", "date-time", dateTime));

        const report = document.getElementById("report");
        report.append(header);
        for (const section of sections) {
            const element = Utils.create("section", "section");
            const title = Utils.create("h2", "section-header", section.name);
            if (section.experimentalFeature) {
                title.append(Utils.create("span", "experimental", "Experimental"));
            }
            const body = Utils.create("div", "section-body");
            body.append(...section.components.map(component => Utils.element(component)));
            Accordions.attach(title, body);
            element.append(title, body);
            report.append(element);
        }
    }
};

document.addEventListener("DOMContentLoaded", Main.build);
