package model;

public class FieldDefinition {

    private String label;

    public String getLabel() {
        return label;
    }
}
