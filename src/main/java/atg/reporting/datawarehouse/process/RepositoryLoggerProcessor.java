package atg.reporting.datawarehouse.process;

import atg.beans.DynamicBeans;
import atg.nucleus.ServiceException;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.service.pipeline.PipelineResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * This pipeline processor logs the source item into the data warehouse repository: it creates an item
 * and sets each of its mapped properties from a property path in the pipeline parameter.
 */
public class RepositoryLoggerProcessor extends BasePipelineProcessor {
    // ----------------------------------------
    /** The data warehouse repository to log the items into. */
    private MutableRepository mRepository;

    /**
     * Gets the data warehouse repository to log the items into.
     * @return the data warehouse repository to log the items into.
     */
    public MutableRepository getRepository() {
        return mRepository;
    }

    /**
     * Sets the data warehouse repository to log the items into.
     * @param pRepository the data warehouse repository to log the items into.
     */
    public void setRepository(MutableRepository pRepository) {
        mRepository = pRepository;
    }

    // ----------------------------------------
    /** The item descriptor name of the logged items. */
    private String mItemDescriptorName;

    /**
     * Gets the item descriptor name of the logged items.
     * @return the item descriptor name of the logged items.
     */
    public String getItemDescriptorName() {
        return mItemDescriptorName;
    }

    /**
     * Sets the item descriptor name of the logged items.
     * @param pItemDescriptorName the item descriptor name of the logged items.
     */
    public void setItemDescriptorName(String pItemDescriptorName) {
        mItemDescriptorName = pItemDescriptorName;
    }

    // ----------------------------------------
    /** Maps the logged item's property names to property paths in the pipeline parameter. */
    private Map mPropertyMappings;

    /**
     * Gets the map from the logged item's property names to property paths in the pipeline parameter.
     * @return the map from the logged item's property names to property paths in the pipeline parameter.
     */
    public Map getPropertyMappings() {
        return mPropertyMappings;
    }

    /**
     * Sets the map from the logged item's property names to property paths in the pipeline parameter.
     * @param pPropertyMappings the map from the logged item's property names to property paths in the
     * pipeline parameter.
     */
    public void setPropertyMappings(Map pPropertyMappings) {
        mPropertyMappings = pPropertyMappings;
    }

    // ----------------------------------------
    //pipeline code

    /**
     * Logs the source item into the repository.
     * @param pParam the pipeline object parameter.
     * @param pResult contains the output to be returned to the pipe chain.
     * @throws Exception if an error occurs processing the parameter.
     * @return constant indicating whether execution will continue, or whether the pipe chain will be terminated.
     */
    public int runProcess(Object pParam, PipelineResult pResult) throws Exception {
        MutableRepositoryItem item = getRepository().createItem(getItemDescriptorName());
        Iterator it = getPropertyMappings().entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry mapping = (Map.Entry)it.next();
            item.setPropertyValue((String)mapping.getKey(),
                                  DynamicBeans.getSubPropertyValue(pParam, (String)mapping.getValue()));
        }
        getRepository().addItem(item);
        return 1;
    }

    // ----------------------------------------
    //start and stop services

    /**
     * Checks if all settable properties are set, and logs an error message
     * if not.
     * @throws ServiceException if one or more of the properties are not set.
     */
    public void checkProperties() throws ServiceException {
        ArrayList unsetProperties = new ArrayList();
        if (getRepository()==null) unsetProperties.add("repository");
        if (getItemDescriptorName()==null) unsetProperties.add("itemDescriptorName");
        if (getPropertyMappings()==null) unsetProperties.add("propertyMappings");

        if (unsetProperties.size()!=0) {
            String message = "Properties are not set: "+String.join(", ", unsetProperties);
            if (isLoggingError()) logError(message);
            throw new ServiceException(message);
        }
    }
}
