/**
 * Stand-in for the outside module that the reporter's module-info.java requires. Nothing in the
 * reporter calls it, so the module is empty.
 */
module org.graalvm.collections {
}
