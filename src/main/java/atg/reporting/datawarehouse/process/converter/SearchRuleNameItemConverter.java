package atg.reporting.datawarehouse.process.converter;

import atg.beans.DynamicBeans;
import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.reporting.datawarehouse.process.DimensionConverter;
import atg.reporting.datawarehouse.process.ProcessorException;
import atg.repository.RepositoryItem;
import atg.search.config.parser.RuleSourceParser;

import java.util.Locale;

/**
 * This converter converts a given search rule to the corresponding string that
 * describes internals of the rule.
 * 
 * @see atg.search.config.parser.DefaultRuleSourceParser
 * 
 * @beaninfo.attribute name="displayName" value="Config Type Converter"
 */
public class SearchRuleNameItemConverter extends GenericService implements DimensionConverter {

    /**
     * Class basic information.
     */
    public static String CLASS_VERSION =
            "$Id: //product/DCS/version/10.0.3/DW/Search/classes/atg/reporting/datawarehouse/process/converter/SearchRuleNameItemConverter.java#2 $$Change: 651448 $";

    /**
     * Used in convert() to fetch the search rule item to convert.
     */
    private String mSearchRuleDescriptorName;

    /**
     * The parser which will be used for conversion of passed search rule item to its string value.
     */
    private RuleSourceParser mRuleSourceParser;

    /**
     * This is how much line length to limit the output to.
     */
    private int mLimitLengths;

    /**
     * The locale to use for parsing the rule sources.
     */
    private Locale mLocale;

    // -------------------------------------

    /**
     * The property which will be used to retrieve the search rule item to be used during conversion process.
     *
     * @beaninfo.description Used in convert() to fetch the search rule item to convert
     */
    public String getSearchRuleDescriptorName() {
        return mSearchRuleDescriptorName;
    }

    /**
     * The property which will be used to retrieve the search rule item to be used during conversion process.
     *
     * @param pSearchRuleDescriptorName the property name
     */
    public void setSearchRuleDescriptorName(String pSearchRuleDescriptorName) {
        mSearchRuleDescriptorName = pSearchRuleDescriptorName;
    }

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
     * This is how much line length to limit the output to.
     */
    public int getLimitLengths() {
        return mLimitLengths;
    }

    /**
     * This is how much line length to limit the output to.
     *
     * @param pLimitLengths the limit
     */
    public void setLimitLengths(int pLimitLengths) {
        mLimitLengths = pLimitLengths;
    }

    // -------------------------------------

    /**
     * Gets the locale to use for parsing the rule source.
     *
     * @return the locale to use for parsing the rule source.
     */
    public Locale getLocale() {
        return mLocale;
    }

    /**
     * Sets the locale to use for parsing the rule source.
     *
     * @param pLocale the locale to use for parsing the rule source.
     */
    public void setLocale(Locale pLocale) {
        mLocale = pLocale;
    }

    /**
     * Check settings.
     *
     * @throws ServiceException when not all the properties are set.
     */
    public void doStartService() throws ServiceException {
        // Only the parser is required at startup. searchRuleDescriptorName, locale and
        // limitLengths are read as they are by convert.
        if (getRuleSourceParser() == null) {
            throw new ServiceException("ruleSourceParser property is not specified");
        }
        super.doStartService();
    }

    /**
     * Converts supplied search rule item to a human readable string that describes the rule.
     * For each search rule inside the map passed to the processor method, the following algorithm is used:<br/>
     * <ol>
     * <li>
     * First we fetch the property named by the 'searchRuleDescriptorName' setting of this converter from the context.
     * </li>
     * <li>
     * When we have a rule we use the parser (passed to this converter) to get the human readable name of this rule.
     * </li>
     * <li>
     * Finally, we cut off the name due to 'limitLengths' setting.
     * </ol>
     * If we could not locate search rule item from the map passed to the processor, then exception will be thrown.
     * If the parser returns no name for the rule, then <code>null</code> will be returned.
     *
     * @param pMap map containing details about current repository item, described by <b>currentDescriptorName</b>.
     * @return human readable string representing the search rule
     * @throws ProcessorException if error occurs while parsing rule
     */
    public Object convert(Object pMap) throws ProcessorException {
        //get the search rule item
        try {
            // getPropertyValue reads one named property of the map, not a dotted path. A value
            // that is not a RepositoryItem fails the cast, and the catch below wraps it.
            RepositoryItem searchRule = (RepositoryItem) DynamicBeans.getPropertyValue(pMap, mSearchRuleDescriptorName);
            if (searchRule == null) {
                // The ServiceException only carries the message. The catch below turns it into a
                // ProcessorException like any other failure.
                throw new ServiceException("searchRule item is not defined.");
            }
            //parse it
            String name = mRuleSourceParser.getHumanReadableRule(searchRule, mLocale);
            // A null name is returned without truncation. Otherwise the name is cut to
            // limitLengths characters. With a limit of 10, "Boost shoes by price" (20 chars)
            // becomes "Boost shoe". A limit of 0 yields "", and a negative limit makes substring
            // throw, which surfaces as ProcessorException.
            if (name == null) {
                return null;
            }
            //cut it down
            return (name.length() <= mLimitLengths) ? name : name.substring(0, mLimitLengths);

        } catch (Throwable t) {
            // Catching Throwable maps missing properties, cast errors and parser failures to
            // ProcessorException, so callers handle a single exception type.
            throw new ProcessorException(t);
        }
    }
}
