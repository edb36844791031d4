package atg.reporting.datawarehouse.process;

/**
 * Converts a value of the pipeline parameter into the value stored in a data warehouse dimension.
 */
public interface DimensionConverter {
    /**
     * Converts the value found in the given map.
     * @param pMap map containing details about the current item.
     * @return the converted value.
     * @throws ProcessorException if the value cannot be converted.
     */
    Object convert(Object pMap) throws ProcessorException;
}
