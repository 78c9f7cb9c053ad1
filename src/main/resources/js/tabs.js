/**
 * A row of buttons with one content each: a click on a button shows its content, hides the others
 * and marks the button active.
 */
window.Tabs = class Tabs {
    /**
     * The element of the tabs [{name, tooltip?, content}], where content is an element, with the
     * tab at selectedIndex shown first; tooltip is the title of the button row.
     */
    static create(tabs, selectedIndex, tooltip) {
        const element = Utils.create("div", "tabs");
        const buttons = Utils.create("div", "tab-buttons");
        if (tooltip) {
            buttons.title = tooltip;
        }
        const contents = Utils.create("div", "tab-contents");
        const select = selected => tabs.forEach((tab, i) => {
            buttons.children[i].classList.toggle("active", i === selected);
            tab.content.classList.toggle("hidden", i !== selected);
        });
        tabs.forEach((tab, i) => {
            const button = Utils.create("button", "tab-button", tab.name);
            if (tab.tooltip) {
                button.title = tab.tooltip;
            }
            button.addEventListener("click", () => select(i));
            buttons.append(button);
            contents.append(tab.content);
        });
        select(selectedIndex);
        element.append(buttons, contents);
        return element;
    }
};
