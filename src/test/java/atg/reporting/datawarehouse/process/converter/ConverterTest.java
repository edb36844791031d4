/*
 * Tests the two search-rule converters, each of which reads the rule item held under `searchRule`
 * in a context map. The name converter is expected to give the rule's human-readable text cut to
 * its length limit. The type converter is expected to write the rule type into the context under
 * `ruleType`, then let the lookup processor find the matching `searchRuleType` row, with row "0"
 * as the fallback.
 */
package atg.reporting.datawarehouse.process.converter;

import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.reporting.datawarehouse.process.DimensionConverter;
import atg.reporting.datawarehouse.process.LookupProcessor;
import atg.reporting.datawarehouse.process.ProcessorException;
import atg.repository.MemoryRepository;
import atg.repository.RepositoryItem;
import atg.search.config.parser.DefaultRuleSourceParser;
import org.junit.Before;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;

public class ConverterTest {
    private final MemoryRepository mWarehouse = new MemoryRepository();
    private final SearchRuleNameItemConverter mNameConverter = new SearchRuleNameItemConverter();
    private final SearchRuleTypeItemConverter mTypeConverter = new SearchRuleTypeItemConverter();

    @Before
    public void startComponents() throws Exception {
        // The rows are stored with explicit ids. "boost" is the type the parser gives for rule
        // text that begins with "Boost", and "0" is the unspecified row.
        for (String id : new String[] {"boost", "0"}) {
            mWarehouse.addItem(mWarehouse.createItem(id, "searchRuleType"));
        }
        // The lookup reads its key from the context's `ruleType` entry, which the type converter
        // is expected to have written (see `ruleTypeFindsLookupRow`).
        LookupProcessor lookup = new LookupProcessor();
        lookup.setRepository(mWarehouse);
        lookup.setItemDescriptorName("searchRuleType");
        lookup.setKeyPropertyName("ruleType");
        lookup.setUnspecifiedItemId("0");
        lookup.doStartService();
        mNameConverter.setRuleSourceParser(new DefaultRuleSourceParser());
        mNameConverter.setSearchRuleDescriptorName("searchRule");
        // Names longer than 10 characters are expected to be cut, as `ruleNameIsCutToLimit` shows.
        mNameConverter.setLimitLengths(10);
        mNameConverter.doStartService();
        mTypeConverter.setRuleSourceParser(new DefaultRuleSourceParser());
        mTypeConverter.setLookupProcessor(lookup);
        mTypeConverter.setContextParameterName("searchRule");
        mTypeConverter.setSearchRuleTypePropertyName("ruleType");
        mTypeConverter.doStartService();
    }

    /**
     * The rule item is a method reference to `Map.get`, with `ruleSource` as its only property.
     */
    private static Map context(String pRuleSource) {
        Map context = new HashMap();
        context.put("searchRule", (RepositoryItem) Map.of("ruleSource", pRuleSource)::get);
        return context;
    }

    @Test
    public void ruleNameIsCutToLimit() throws Exception {
        // The parser turns each run of white space into one space, giving "Boost shoes by price".
        // Its first 10 characters are "Boost shoe". "Boost hats" is exactly 10 characters, so it
        // is kept whole.
        assertEquals("Boost shoe", mNameConverter.convert(context("Boost   shoes\n by price")));
        assertEquals("Boost hats", mNameConverter.convert(context("Boost hats")));
    }

    @Test
    public void ruleTypeFindsLookupRow() throws Exception {
        Map context = context("Boost shoes by price");
        // The parser's type for this text is "boost". The converter must both store it in the
        // context and return the very row instance held under that id.
        assertSame(mWarehouse.getItem("boost", "searchRuleType"), mTypeConverter.convert(context));
        assertEquals("boost", context.get("ruleType"));
    }

    // ---- error paths

    @Test
    public void typeWithNoRowGivesUnspecifiedRow() throws Exception {
        // The type "redirect" has no row, so `lookupItem` gives null and the converter is expected
        // to return the unspecified row "0" instead.
        assertSame(mWarehouse.getItem("0", "searchRuleType"), mTypeConverter.convert(context("Redirect sale")));
    }

    @Test
    public void missingRuleFails() {
        // Both converters get an empty context. Each is expected to throw a `ProcessorException`
        // whose wrapped cause carries the message about the missing rule item.
        for (DimensionConverter converter : new DimensionConverter[] {mNameConverter, mTypeConverter}) {
            try {
                converter.convert(new HashMap());
                fail();
            } catch (ProcessorException e) {
                assertEquals("searchRule item is not defined.", e.getCause().getMessage());
            }
        }
    }

    @Test
    public void converterWithoutParserDoesNotStart() {
        // Every property is unset, yet the expected message names only the parser. That means the
        // parser check must fail before any other property is reported.
        for (GenericService converter : new GenericService[] {new SearchRuleNameItemConverter(), new SearchRuleTypeItemConverter()}) {
            try {
                converter.doStartService();
                fail();
            } catch (ServiceException e) {
                assertEquals("ruleSourceParser property is not specified", e.getMessage());
            }
        }
    }
}
