// Stand-in for the host platform that loads these components; no registry serves it.
package atg.beans;

public class PropertyNotFoundException extends Exception {
    public PropertyNotFoundException(String pMessage) { super(pMessage); }
}
