/**
 * Stand-in for the outside module that holds the JSON writer the reporter's data classes use. It
 * provides only the members that the reporter calls.
 */
module jdk.graal.compiler {
    exports jdk.graal.compiler.util.json;
}
