/*
 * Holds three mutable strings in public fields and has no behavior.
 */
package app.data;

public final class StringTriple {
    public String first;
    public String second;
    public String third;
}
