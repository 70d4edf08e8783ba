// Stand-in for ksoap2 (not served by any registry): written from the app's callers, only the members they use.
package org.ksoap2.serialization;

/** A named value sent as one child element of the request. */
public class PropertyInfo {
    private String name;
    private Object value;
    private Object type;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public Object getValue() { return value; }
    public void setValue(Object value) { this.value = value; }
    public Object getType() { return type; }
    public void setType(Object type) { this.type = type; }
}
