// Stand-in for the host platform that loads these components; no registry serves it.
package atg.nucleus;

public class GenericService {
    private boolean mLoggingError = true;
    private boolean mLoggingDebug;

    public boolean isLoggingError() { return mLoggingError; }
    public void setLoggingError(boolean pLoggingError) { mLoggingError = pLoggingError; }
    public boolean isLoggingDebug() { return mLoggingDebug; }
    public void setLoggingDebug(boolean pLoggingDebug) { mLoggingDebug = pLoggingDebug; }

    /**
     * Prints to stderr here; the real service passes it to log listeners.
     */
    public void logError(String pMessage) { System.err.println("**** Error: " + pMessage); }
    public void logDebug(String pMessage) { System.out.println("**** Debug: " + pMessage); }

    public void doStartService() throws ServiceException {
    }
}
