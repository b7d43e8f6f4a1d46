/*
 * Plain holder for a name, value, id and code. value has no setter, so it stays null unless the
 * package-private field is assigned directly.
 */
package app.modules;

public class LabeledValue {

    String name;
    String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    private String id;
    private String code;

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
