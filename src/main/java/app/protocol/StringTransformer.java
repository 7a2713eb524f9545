/*
 * Single-method contract that maps one string to another; usable as a lambda.
 */
package app.protocol;

public interface StringTransformer {
    String apply(String value);
}
