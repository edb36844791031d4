/*
 * Tests the search-query marker processor and the line-item query logger wired together, with each
 * line item a map holding a commerce item. The marker processor is expected to write the query id
 * found in a marker on the product into the map, or a default when there is none. The logger then
 * copies mapped paths of that map into the in-memory warehouse, but only when a real query id is
 * present. Both components must be configured and started before `runProcess` is called, because
 * starting is what checks their properties.
 */
package atg.reporting.datawarehouse.process;

import atg.commerce.order.CommerceItemImpl;
import atg.markers.RepositoryMarkerManager;
import atg.nucleus.ServiceException;
import atg.repository.MemoryRepository;
import atg.repository.RepositoryItem;
import org.junit.Before;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;

public class ProcessorTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets an empty repository whose
     * generated ids begin at "1"; the tests find the first logged row under that id.
     */
    private final MemoryRepository mWarehouse = new MemoryRepository();
    private final RepositoryMarkerManager mMarkers = new RepositoryMarkerManager();
    private final CommerceItemMarkerProcessor mMarkerProcessor = new CommerceItemMarkerProcessor();
    private final LineItemQueryRepositoryLoggerProcessor mLogger = new LineItemQueryRepositoryLoggerProcessor();
    /**
     * The product is a method reference to `Map.get`, so `getPropertyValue("displayName")` gives
     * "Boots" and any other name gives null. Markers are matched by item instance, so this same
     * object must be both marked and placed in the line item.
     */
    private final RepositoryItem mBoots = Map.of("displayName", "Boots")::get;

    @Before
    public void startComponents() throws Exception {
        mMarkerProcessor.setCommerceItemPropertyName("commerceItem");
        mMarkerProcessor.setMarkerManager(mMarkers);
        mMarkerProcessor.setMarkerKey("searchQuery");
        mMarkerProcessor.setResultPropertyName("queryId");
        mMarkerProcessor.setDefaultValue("none");
        mLogger.setRepository(mWarehouse);
        mLogger.setItemDescriptorName("lineItemQuery");
        // The product value follows three steps: `commerceItem`, then `repositoryItem`, then
        // `displayName`, which gives "Boots" for `mBoots`.
        mLogger.setPropertyMappings(Map.of("queryId", "queryId", "product", "commerceItem.repositoryItem.displayName"));
        mLogger.setQueryIdPropertyName("queryId");
        mLogger.setQueryIdDefaultValue("none");
        // Starting runs each processor's property check first, so a missing setter above would
        // make every test fail here.
        mMarkerProcessor.doStartService();
        mLogger.doStartService();
    }

    /**
     * Builds a line item that holds only `commerceItem`; the processors read from this map and
     * write into it.
     */
    private Map lineItem(RepositoryItem pProduct) {
        CommerceItemImpl commerceItem = new CommerceItemImpl();
        commerceItem.setRepositoryItem(pProduct);
        Map lineItem = new HashMap();
        lineItem.put("commerceItem", commerceItem);
        return lineItem;
    }

    @Test
    public void markerGivesQueryId() throws Exception {
        // A marker under another key is added first, so the expected "q42" rather than "q1" shows
        // that only the `searchQuery` key is used.
        mMarkers.addItemMarker(mBoots, "otherKey", "q1", null);
        mMarkers.addItemMarker(mBoots, "searchQuery", "q42", null);
        Map lineItem = lineItem(mBoots);
        assertEquals(1, mMarkerProcessor.runProcess(lineItem, null));
        assertEquals("q42", lineItem.get("queryId"));
    }

    @Test
    public void lineItemWithQueryIsLogged() throws Exception {
        mMarkers.addItemMarker(mBoots, "searchQuery", "q42", null);
        Map lineItem = lineItem(mBoots);
        mMarkerProcessor.runProcess(lineItem, null);
        assertEquals(1, mLogger.runProcess(lineItem, null));
        // Id "1" is the first item created in this test's repository. "Boots" shows that the
        // logger followed the three-step product path.
        RepositoryItem logged = mWarehouse.getItem("1", "lineItemQuery");
        assertEquals("q42", logged.getPropertyValue("queryId"));
        assertEquals("Boots", logged.getPropertyValue("product"));
    }

    @Test
    public void startUpChecksProperties() {
        // No properties are set, so the expected message names all five, in the order they are
        // checked.
        assertStartFails(new CommerceItemMarkerProcessor(), "Properties are not set: commerceItemPropertyName, "
                + "markerManager, markerKey, resultPropertyName, defaultValue");
    }

    // ---- error paths

    @Test
    public void missingCommerceItemFails() {
        try {
            mMarkerProcessor.runProcess(new HashMap(), null);
            fail();
        } catch (Exception e) {
            assertEquals("commerceItem does not exist in parameters map.", e.getMessage());
        }
    }

    /**
     * "Hat" has no marker, so the default "none" is written under `queryId`. The logger is then
     * expected to return 2 and store nothing in three cases: when the id equals the default, when
     * it is null, and when its path cannot be reached because the map has no `order` key.
     */
    @Test
    public void defaultNullOrUnreachableQueryIdIsNotLogged() throws Exception {
        Map lineItem = lineItem(Map.of("displayName", "Hat")::get);
        assertEquals(1, mMarkerProcessor.runProcess(lineItem, null));
        assertEquals("none", lineItem.get("queryId"));
        assertEquals(2, mLogger.runProcess(lineItem, null));
        lineItem.put("queryId", null);
        assertEquals(2, mLogger.runProcess(lineItem, null));
        mLogger.setQueryIdPropertyName("order.queryId");
        assertEquals(2, mLogger.runProcess(lineItem, null));
        assertNull(mWarehouse.getItem("1", "lineItemQuery"));
    }

    @Test
    public void startUpListsEveryUnsetProperty() {
        // With nothing set, the expected message names only the three properties of the base
        // logger's check.
        assertStartFails(new LineItemQueryRepositoryLoggerProcessor(),
                "Properties are not set: repository, itemDescriptorName, propertyMappings");
        assertStartFails(new LookupProcessor(), "Properties are not set: repository, itemDescriptorName, keyPropertyName, "
                + "unspecifiedItemId");
        // Error logging is turned off, so only the exception carries the message. Every other
        // property of `mLogger` is set, so only the default value is reported.
        mLogger.setLoggingError(false);
        mLogger.setQueryIdDefaultValue(null);
        assertStartFails(mLogger, "Property queryIdDefaultValue is not set");
    }

    /**
     * `fail()` throws an `AssertionError`, which the `ServiceException` catch does not take. A
     * start that does not throw therefore still fails the test.
     */
    private static void assertStartFails(BasePipelineProcessor pProcessor, String pMessage) {
        try {
            pProcessor.doStartService();
            fail();
        } catch (ServiceException e) {
            assertEquals(pMessage, e.getMessage());
        }
    }
}
