package atg.reporting.datawarehouse.process.converter;

import atg.beans.DynamicBeans;
import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.reporting.datawarehouse.process.DimensionConverter;
import atg.reporting.datawarehouse.process.LookupProcessor;
import atg.reporting.datawarehouse.process.ProcessorException;
import atg.repository.RepositoryItem;
import atg.search.config.parser.RuleSourceParser;

/**
 * This converter converts a supplied search rule to a string describing rule
 * type. Using the normal <code>LookupProcessor</code>, a matching row in a
 * lookup table is retrieved using this string description of the config type
 * as the key.
 *
 * @see atg.search.config.parser.DefaultRuleSourceParser
 *
 * @beaninfo.attribute name="displayName" value="Config Type Converter"
 */
public class SearchRuleTypeItemConverter extends GenericService implements DimensionConverter {
    /**
     * Class basic information.
     */
    public static String CLASS_VERSION =
            "$Id: //product/DCS/version/10.0.3/DW/Search/classes/atg/reporting/datawarehouse/process/converter/SearchRuleTypeItemConverter.java#2 $$Change: 651448 $";

    /**
     * The parser which will be used for conversion of passed search rule item
     * to its string value.
     */
    private RuleSourceParser mRuleSourceParser;

    /**
     * The lookup processor that will be used for getting lookup item key from
     * the context and locating lookup item to be used during conversion process.
     */
    private LookupProcessor mLookupProcessor;

    /**
     * This is the name of the parameter to get from this processor's pipeline result and to pass
     * to a lookup processor to convert this value to a DW key.
     */
    private String mContextParameterName;

    //search rule type property name

    /**
     * The property in the DW item to set to the name of the search rule type.
     */
    private String mSearchRuleTypePropertyName;

    // -------------------------------------

    /**
     * This is the parser used to parse search rules and generate human readable strings.
     *
     * @beaninfo.description This is the parser used to parse search rules and generate human readable strings.
     */
    public RuleSourceParser getRuleSourceParser() {
        return mRuleSourceParser;
    }

    /**
     * This is the parser used to parse search rules and generate human readable strings.
     *
     * @param pRuleSourceParser the search rule value parser
     */
    public void setRuleSourceParser(RuleSourceParser pRuleSourceParser) {
        mRuleSourceParser = pRuleSourceParser;
    }

    // -------------------------------------

    /**
     * Gets the lookup processor that will be used for getting lookup item key from the context and locating
     * lookup item to be used during conversion process.
     *
     * @return the lookup processor that will be used for getting lookup item key from the context
     * and locating lookup item  to be used during conversion process.
     */
    public LookupProcessor getLookupProcessor() {
        return mLookupProcessor;
    }

    /**
     * Sets the lookup processor that will be used for getting lookup item key from the context and locating
     * lookup item to be used during conversion process.
     *
     * @param pLookupProcessor the lookup processor that will be used for getting lookup item key from the
     * context and locating lookup item to be used
     * during conversion process.
     */
    public void setLookupProcessor(LookupProcessor pLookupProcessor) {
        mLookupProcessor = pLookupProcessor;
    }

    // -------------------------------------

    /**
     * Gets the name of the pipeline processor result parameter to get the search rule from
     * and set to the lookup processor result parameter.
     *
     * @return the name of the pipeline processor result parameter to get the search rule from
     * and set to the lookup processor result parameter.
     */
    public String getContextParameterName() {
        return mContextParameterName;
    }

    /**
     * Sets the name of the pipeline processor result parameter property to get the search rule from
     * and set to the lookup processor result parameter.
     *
     * @param pContextParameterName the name of the pipeline processor result parameter to get the search rule from
     * and set to the lookup processor result parameter.
     */
    public void setContextParameterName(String pContextParameterName) {
        mContextParameterName = pContextParameterName;
    }

    //search rule type property name

    /**
     * Gets the  name of the property in this processor's result map which
     * stores the search rule type.
     *
     * @return the  name of the property in this processor's result map which
     * stores the search rule type.
     */
    public String getSearchRuleTypePropertyName() {
        return mSearchRuleTypePropertyName;
    }

    /**
     * Sets the  name of the property in this processor's result map which
     * stores the search rule type.
     *
     * @param pSearchRuleTypePropertyName the  name of the property in this processor's result map which
     * stores the search rule type.
     */
    public void setSearchRuleTypePropertyName(String pSearchRuleTypePropertyName) {
        mSearchRuleTypePropertyName = pSearchRuleTypePropertyName;
    }

    /**
     * Check settings.
     *
     * @throws ServiceException when not all the properties are set.
     */
    public void doStartService() throws ServiceException {
        // Only the parser is required at startup. lookupProcessor, contextParameterName and
        // searchRuleTypePropertyName are used as they are by convert.
        if (getRuleSourceParser() == null) {
            throw new ServiceException("ruleSourceParser property is not specified");
        }
        super.doStartService();
    }

    /**
     * Converts supplied search rule item to a string that describes rule type.
     * For each search rule inside the map passed to the processor method, the following algorithm is used:<br/>
     * <ol>
     * <li> From the pipeline context, the <i>contextParameterName</i> (in the itemConverter) value is fetched
     * (as a rule item). If no item is found, an exception is thrown. Otherwise, the search rule value parser
     * is invoked to determine the rule type of the search rule item.</li>
     * <li> Then the parsed search rule type is put in (in the pipeline result map) <i>searchRuleTypePropertyName</i>
     * parameter.</li>
     * <li> Then it passes the pipeline context result (the one containing the search rule) to the <i>lookupProcessor</i>.</li>
     * <li> The SearchRuleType item found by the <i>lookupProcessor</i> is returned as an item converter result.
     * If no item is found, the lookup processor's unspecified item is returned.
     * </li>
     * </ol>
     * In case some of the description items are missing, the processor exceptions are thrown.
     *
     * @param pMap map containing the repository item containing the search rule
     * @return Retrieved (or unspecified) repository item.
     * @throws ProcessorException if error occurs during conversion.
     */
    public Object convert(Object pMap) throws ProcessorException {
        try {
            // contextParameterName names one property of pMap holding the search rule
            // RepositoryItem. A value of another type fails the cast and, like a null, ends as
            // ProcessorException.
            RepositoryItem searchRule = (RepositoryItem) DynamicBeans.getPropertyValue(pMap, mContextParameterName);
            if (searchRule == null) {
                // The ServiceException only carries the message. The catch below rewraps it as
                // ProcessorException.
                throw new ServiceException("searchRule item is not defined.");
            }
            //set the search rule type
            DynamicBeans.setPropertyValue(pMap,
                    mSearchRuleTypePropertyName,
                    mRuleSourceParser.determineRuleType(searchRule));
            //now attempt to lookup the value
            Object searchRuleTypeItem = mLookupProcessor.lookupItem(pMap);
            // The rule type is written into pMap before lookupItem because the lookup processor
            // reads its key from that same map. Reversing the two steps would look up whatever key
            // was there before. The write stays in pMap even when the lookup later fails. A null
            // lookup result falls back to the lookup processor's unspecified item.
            if (searchRuleTypeItem == null) {
                //use default
                searchRuleTypeItem = mLookupProcessor.getUnspecifiedItem();
            }
            // The result is a lookup item, never the type string itself. It is null only when
            // getUnspecifiedItem returns null.
            return searchRuleTypeItem;

        } catch (Throwable t) {
            // Catching Throwable maps parser, bean-property and lookup failures to
            // ProcessorException, so callers handle a single exception type.
            throw new ProcessorException(t);
        }

    }
}
