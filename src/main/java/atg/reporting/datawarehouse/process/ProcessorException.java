package atg.reporting.datawarehouse.process;

/**
 * Thrown by a processor or converter when it cannot process its parameter.
 */
public class ProcessorException extends Exception {
    /**
     * Creates an exception wrapping the failure that stopped the processing.
     * @param pSourceException the failure that stopped the processing.
     */
    public ProcessorException(Throwable pSourceException) {
        super(pSourceException);
    }
}
