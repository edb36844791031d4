package atg.reporting.datawarehouse.process;

import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;

/**
 * Base class of the loader's pipeline processors: a processor checks its properties when it starts.
 */
public abstract class BasePipelineProcessor extends GenericService {
    /**
     * Checks if all settable properties are set, and logs an error message
     * if not.
     * @throws ServiceException if one or more of the properties are not set.
     */
    public abstract void checkProperties() throws ServiceException;

    /**
     * Checks the properties before the service starts.
     * @throws ServiceException if one or more of the properties are not set.
     */
    public void doStartService() throws ServiceException {
        checkProperties();
        super.doStartService();
    }
}
