/*
 * Empty final class; it declares no fields, methods or behavior.
 */
package ro.dorvilio.puzzle.attrs;

public final class AttrHolder {
}
