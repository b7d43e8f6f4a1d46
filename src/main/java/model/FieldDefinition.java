/*
 * Lets callers ask a field type for its display label without knowing its concrete class.
 */
package model;

public interface FieldDefinition {

    String getLabel();
}
