/*
 * Holds one answer as a text value and a checked flag; the overloaded set chooses which field to
 * write by argument type.
 */
package model;

public class AnswerHolder {

    private boolean checked;
    private String value;

    public boolean isChecked() {
        return checked;
    }

    public String get() {
        return value;
    }

    public void set(String value) {
        this.value = value;
    }

    public void set(boolean checked) {
        this.checked = checked;
    }
}
