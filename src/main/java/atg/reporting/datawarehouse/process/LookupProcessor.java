package atg.reporting.datawarehouse.process;

import atg.beans.DynamicBeans;
import atg.beans.PropertyNotFoundException;
import atg.nucleus.ServiceException;
import atg.repository.Repository;
import atg.repository.RepositoryItem;

import java.util.ArrayList;

/**
 * This processor finds the row of a lookup table whose id is the key held in the pipeline parameter.
 */
public class LookupProcessor extends BasePipelineProcessor {
    // ----------------------------------------
    /** The repository holding the lookup table. */
    private Repository mRepository;

    /**
     * Gets the repository holding the lookup table.
     * @return the repository holding the lookup table.
     */
    public Repository getRepository() {
        return mRepository;
    }

    /**
     * Sets the repository holding the lookup table.
     * @param pRepository the repository holding the lookup table.
     */
    public void setRepository(Repository pRepository) {
        mRepository = pRepository;
    }

    // ----------------------------------------
    /** The item descriptor name of the lookup table's rows. */
    private String mItemDescriptorName;

    /**
     * Gets the item descriptor name of the lookup table's rows.
     * @return the item descriptor name of the lookup table's rows.
     */
    public String getItemDescriptorName() {
        return mItemDescriptorName;
    }

    /**
     * Sets the item descriptor name of the lookup table's rows.
     * @param pItemDescriptorName the item descriptor name of the lookup table's rows.
     */
    public void setItemDescriptorName(String pItemDescriptorName) {
        mItemDescriptorName = pItemDescriptorName;
    }

    // ----------------------------------------
    /** The property path in the pipeline parameter that holds the key. */
    private String mKeyPropertyName;

    /**
     * Gets the property path in the pipeline parameter that holds the key.
     * @return the property path in the pipeline parameter that holds the key.
     */
    public String getKeyPropertyName() {
        return mKeyPropertyName;
    }

    /**
     * Sets the property path in the pipeline parameter that holds the key.
     * @param pKeyPropertyName the property path in the pipeline parameter that holds the key.
     */
    public void setKeyPropertyName(String pKeyPropertyName) {
        mKeyPropertyName = pKeyPropertyName;
    }

    // ----------------------------------------
    /** The id of the row to use when no row matches the key. */
    private String mUnspecifiedItemId;

    /**
     * Gets the id of the row to use when no row matches the key.
     * @return the id of the row to use when no row matches the key.
     */
    public String getUnspecifiedItemId() {
        return mUnspecifiedItemId;
    }

    /**
     * Sets the id of the row to use when no row matches the key.
     * @param pUnspecifiedItemId the id of the row to use when no row matches the key.
     */
    public void setUnspecifiedItemId(String pUnspecifiedItemId) {
        mUnspecifiedItemId = pUnspecifiedItemId;
    }

    // ----------------------------------------
    //lookup

    /**
     * Finds the row whose id is the key held in the parameter.
     * @param pParam the pipeline object parameter.
     * @return the row, or null if the key is null or no row has that id.
     * @throws PropertyNotFoundException if the key's property path cannot be followed.
     */
    public RepositoryItem lookupItem(Object pParam) throws PropertyNotFoundException {
        Object key = DynamicBeans.getSubPropertyValue(pParam, getKeyPropertyName());
        if (key==null) return null;
        return getRepository().getItem(key.toString(), getItemDescriptorName());
    }

    /**
     * Gets the row to use when no row matches the key.
     * @return the row whose id is unspecifiedItemId.
     */
    public RepositoryItem getUnspecifiedItem() {
        return getRepository().getItem(getUnspecifiedItemId(), getItemDescriptorName());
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
        if (getKeyPropertyName()==null) unsetProperties.add("keyPropertyName");
        if (getUnspecifiedItemId()==null) unsetProperties.add("unspecifiedItemId");

        if (unsetProperties.size()!=0) {
            String message = "Properties are not set: "+String.join(", ", unsetProperties);
            if (isLoggingError()) logError(message);
            throw new ServiceException(message);
        }
    }
}
