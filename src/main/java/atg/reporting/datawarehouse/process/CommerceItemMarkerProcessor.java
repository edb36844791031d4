package atg.reporting.datawarehouse.process;

import atg.beans.DynamicBeans;
import atg.commerce.order.CommerceItem;
import atg.commerce.order.CommerceItemImpl;
import atg.markers.RepositoryMarkerManager;
import atg.nucleus.ServiceException;
import atg.repository.RepositoryItem;
import atg.service.pipeline.PipelineResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * This pipeline processor looks up the types out of a marker manager.
 * Markers contain a key, which is the name of the config type, and a value, which
 * is the search rule query id.
 *
 */
public class CommerceItemMarkerProcessor extends BasePipelineProcessor {
    // ----------------------------------------
    /** Class version string. */
    public static final String CLASS_VERSION =
        "$Id: //product/DCS/version/10.0.3/DW/Search/classes/atg/reporting/datawarehouse/process/CommerceItemMarkerProcessor.java#2 $$Change: 651448 $";

    // ----------------------------------------
    /** The name of the property pointing to the commerce item. */
    private String mCommerceItemPropertyName;

    /**
     * Get the name of the property pointing to the commerce item.
     * @return the name of the property pointing to the commerce item.
     */
    public String getCommerceItemPropertyName() {
        return mCommerceItemPropertyName;
    }

    /**
     * Set the name of the property pointing to the commerce item.
     * @param pCommerceItemPropertyName the name of the property pointing to the commerce item.
     */
    public void setCommerceItemPropertyName(String pCommerceItemPropertyName) {
        mCommerceItemPropertyName = pCommerceItemPropertyName;
    }

    // ----------------------------------------
    /** the marker manager to use to set up the config type item */
    private RepositoryMarkerManager mMarkerManager;

    /**
     * Gets the marker manager to use to set up the config type item.
     * @return the marker manager to use to set up the config type item.
     */
    public RepositoryMarkerManager getMarkerManager() {
        return mMarkerManager;
    }

    /**
     * Sets the marker manager to use to set up the config type item.
     * @param pMarkerManager the marker manager to use to set up the config type item.
     */
    public void setMarkerManager(RepositoryMarkerManager pMarkerManager) {
        mMarkerManager = pMarkerManager;
    }

    // ----------------------------------------
    /** The marker key to use to look up the config type. */
    private String mMarkerKey;

    /**
     * Gets the marker key to use to look up the config type.
     * @return the marker key to use to look up the config type.
     */
    public String getMarkerKey() {
        return mMarkerKey;
    }

    /**
     * Sets the marker key to use to look up the config type.
     * @param pMarkerKey the marker key to use to look up the config type.
     */
    public void setMarkerKey(String pMarkerKey) {
        mMarkerKey = pMarkerKey;
    }

    // ----------------------------------------
    /** the name of the property in the context parameter to set to the config type. */
    private String mResultPropertyName;

    /**
     * Gets the name of the property in the context parameter to set to the config type.
     * @return the name of the property in the context parameter to set to the config type.
     */
    public String getResultPropertyName() {
        return mResultPropertyName;
    }

    /**
     * Sets the name of the property in the context parameter to set to the config type.
     * @param pResultPropertyName the name of the property in the context parameter to set
     * to the config type.
     */
    public void setResultPropertyName(String pResultPropertyName) {
        mResultPropertyName = pResultPropertyName;
    }

    // ----------------------------------------
    /** the default config type to use if the marker cannot be found. */
    private String mDefaultValue;

    /**
     * Gets the default config type to use if the marker cannot be found.
     * @return the default config type to use if the marker cannot be found.
     */
    public String getDefaultValue() {
        return mDefaultValue;
    }

    /**
     * Sets the default config type to use if the marker cannot be found.
     * @param pDefaultValue the default config type to use if the marker cannot be found.
     */
    public void setDefaultValue(String pDefaultValue) {
        mDefaultValue = pDefaultValue;
    }

    // ----------------------------------------
    //pipeline code

    /**
     * Processes the given event.
     * @param pParam the pipeline object parameter.
     * @param pResult contains the output to be returned to the pipe chain.
     * @throws Exception if an error occurs processing the parameter.
     * @return constant indicating whether execution will continue, or whether the pipe chain will be terminated.
     */
    public int runProcess(Object pParam, PipelineResult pResult) throws Exception {
        if (isLoggingDebug()) logDebug("Pipeline parameter ("+
                                        (pParam==null ? "unknown" : pParam.getClass().getName())+
                                        "): "+pParam);
        //get the commerce item
        CommerceItem commerceItem = (CommerceItem)DynamicBeans.getPropertyValue(pParam, getCommerceItemPropertyName());
        // A null item aborts the chain with an exception instead of falling back to defaultValue.
        // An item that is not a CommerceItemImpl fails the cast on the next statement with
        // ClassCastException.
        if (commerceItem==null) throw new Exception(getCommerceItemPropertyName()+" does not exist in parameters map.");
        
        //get the repository item backing the commerce item
        RepositoryItem repositoryItem = ((CommerceItemImpl)commerceItem).getRepositoryItem();
        
        //try to look it up
        Collection markers = getMarkerManager().findMatchingMarkers(repositoryItem, getMarkerKey(), "!_anyvalue_!", "!_anyvalue_!", null, null);
        // If the lookup finds nothing, whether it returns null or an empty collection, the result
        // property gets defaultValue. checkProperties rejects a null defaultValue, so this path
        // does not write null.
        if (markers==null || markers.size()==0) {
            //use default
            DynamicBeans.setSubPropertyValue(pParam, getResultPropertyName(), getDefaultValue());
            return 1;
        }

        //use the first marker found
        RepositoryItem marker = (RepositoryItem)markers.toArray()[0];
        // The first element of toArray() is used. With several matching markers, the winner
        // follows the collection's iteration order. The marker's "value" property is the query id.
        // A null value is stored as-is and is not replaced by the default.
        String queryId = (String)marker.getPropertyValue("value");
        // setSubPropertyValue accepts a dotted path, so resultPropertyName may name a nested
        // property of the parameter.
        DynamicBeans.setSubPropertyValue(pParam, getResultPropertyName(), queryId);

        // Both paths return 1, so the chain continues the same way whether a marker or the default
        // supplied the value.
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
        //validate properties are set
        ArrayList unsetProperties = new ArrayList();
        if (getCommerceItemPropertyName()==null) unsetProperties.add("commerceItemPropertyName");
        if (getMarkerManager()==null) unsetProperties.add("markerManager");
        if (getMarkerKey()==null) unsetProperties.add("markerKey");
        if (getResultPropertyName()==null) unsetProperties.add("resultPropertyName");
        if (getDefaultValue()==null) unsetProperties.add("defaultValue");
        
        // Every unset property is collected before failing, so one error lists them all. For
        // example, "Properties are not set: markerKey, defaultValue".
        if (unsetProperties.size()!=0) {
            String message = "Properties are not set: ";
            Iterator it = unsetProperties.iterator();
            if (it.hasNext()) message+=it.next();
            while(it.hasNext()) message+=", "+it.next();
            if (isLoggingError()) logError(message);
            throw new ServiceException(message);
        }
    }
}
