// Stand-in for the host platform that loads these components; no registry serves it.
package atg.nucleus;

public class ServiceException extends Exception {
    public ServiceException(String pMessage) { super(pMessage); }
}
