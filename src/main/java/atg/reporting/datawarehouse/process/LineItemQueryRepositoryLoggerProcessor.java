package atg.reporting.datawarehouse.process;

import atg.beans.DynamicBeans;
import atg.beans.PropertyNotFoundException;
import atg.nucleus.ServiceException;
import atg.service.pipeline.PipelineResult;

/**
 * This pipeline processor extends its base class to only log a source item when the query id in the parameter does not
 * match the default value.
 */
public class LineItemQueryRepositoryLoggerProcessor extends RepositoryLoggerProcessor {
    // ----------------------------------------
    /**
     * Class version string.
     */
    public static final String CLASS_VERSION =
            "$Id: //product/DCS/version/10.0.3/DW/Search/classes/atg/reporting/datawarehouse/process/LineItemQueryRepositoryLoggerProcessor.java#2 $$Change: 651448 $";

    // ----------------------------------------
    //query id property name

    /**
     * The name of the queryId property.
     */
    private String mQueryIdPropertyName;

    /**
     * Gets the name of the queryId property.
     *
     * @return the name of the queryId property.
     */
    public String getQueryIdPropertyName() {
        return mQueryIdPropertyName;
    }

    /**
     * Sets the name of the queryId property.
     *
     * @param pQueryIdPropertyName the name of the queryId property.
     */
    public void setQueryIdPropertyName(String pQueryIdPropertyName) {
        mQueryIdPropertyName = pQueryIdPropertyName;
    }

    // ----------------------------------------
    //queryId default value

    /**
     * The default query id property value. If the queryId property of the parameter is equal to this value,
     * logging does not happen.
     */
    private String mQueryIdDefaultValue;

    /**
     * Gets the default query id property value.
     *
     * @return the default query id property value.
     */
    public String getQueryIdDefaultValue() {
        return mQueryIdDefaultValue;
    }

    /**
     * Sets the default query id property value.
     *
     * @param pQueryIdDefaultValue the default query id property value.
     */
    public void setQueryIdDefaultValue(String pQueryIdDefaultValue) {
        mQueryIdDefaultValue = pQueryIdDefaultValue;
    }

    // ----------------------------------------
    //pipeline code

    /**
     * Processes the given event.
     *
     * @param pParam  the pipeline object parameter.
     * @param pResult contains the output to be returned to the pipe chain.
     * @return constant indicating whether execution will continue, or whether the pipe chain will be terminated.
     * @throws Exception if an error occurs processing the parameter.
     */
    public int runProcess(Object pParam, PipelineResult pResult) throws Exception {
        // Only items whose query id differs from queryIdDefaultValue reach the base logger, and
        // its return code is passed through unchanged. Skipped items return 2 instead.
        if (validateData(pParam)) {
            return super.runProcess(pParam, pResult);
        }
        //return without logging
        return 2;
    }

    /**
     * Validates values of several properties inside the data set passed to the processor.
     *
     * @param pParam the pipeline object parameter.
     * @return true if queryId property of passed object is not equal to default query id value, otherwise false.
     */
    protected boolean validateData(Object pParam) {
        //no query id property configured, nothing to check
        if (getQueryIdPropertyName() == null) {
            // With no queryIdPropertyName every item is logged, and checkProperties then allows a
            // null queryIdDefaultValue.
            return true;
        }
        //get query id
        try {
            // getSubPropertyValue follows a dotted path. If any step is missing, the
            // PropertyNotFoundException handler below skips the item instead of failing the chain.
            Object queryId = DynamicBeans.getSubPropertyValue(pParam, getQueryIdPropertyName());
            // A null query id counts as the default and is skipped. toString() lets a non-String
            // id match the configured String, so a Long 42 equals "42".
            if (queryId == null || queryId.toString().equals(getQueryIdDefaultValue())) {
                return false;
            }
            return true;
        } catch (PropertyNotFoundException e) {
            //cannot check, return false
            return false;
        }
    }

    // ----------------------------------------
    //start and stop services

    /**
     * Checks if all settable properties are set, and logs an error message if not.
     *
     * @throws ServiceException if one or more of the properties are not set.
     */
    public void checkProperties() throws ServiceException {
        // Base class properties are checked first, so their errors come before this one.
        super.checkProperties();

        // queryIdDefaultValue is required only when queryIdPropertyName is set, because
        // validateData compares against it only then.
        if (getQueryIdPropertyName() != null && getQueryIdDefaultValue() == null) {
            String message = "Property queryIdDefaultValue is not set";
            if (isLoggingError()) {
                logError(message);
            }
            throw new ServiceException(message);
        }
    }

}
