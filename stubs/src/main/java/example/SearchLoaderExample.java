// Plays the host platform's part: configures the four components as its configuration would,
// starts them, and runs two line items and two search rules through them.
package example;

import atg.commerce.order.CommerceItemImpl;
import atg.markers.RepositoryMarkerManager;
import atg.reporting.datawarehouse.process.CommerceItemMarkerProcessor;
import atg.reporting.datawarehouse.process.LineItemQueryRepositoryLoggerProcessor;
import atg.reporting.datawarehouse.process.LookupProcessor;
import atg.reporting.datawarehouse.process.converter.SearchRuleNameItemConverter;
import atg.reporting.datawarehouse.process.converter.SearchRuleTypeItemConverter;
import atg.repository.MemoryRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryItem;
import atg.search.config.parser.DefaultRuleSourceParser;

import java.util.HashMap;
import java.util.Map;

public class SearchLoaderExample {
    public static void main(String[] pArgs) throws Exception {
        MemoryRepository warehouse = new MemoryRepository();
        for (String[] row : new String[][] {{"boost", "Boost"}, {"0", "Unspecified"}}) {
            MutableRepositoryItem item = warehouse.createItem(row[0], "searchRuleType");
            item.setPropertyValue("name", row[1]);
            warehouse.addItem(item);
        }
        RepositoryItem boots = Map.of("displayName", "Boots")::get;
        RepositoryItem hat = Map.of("displayName", "Hat")::get;
        RepositoryMarkerManager markers = new RepositoryMarkerManager();
        markers.addItemMarker(boots, "searchQuery", "q42", null);

        CommerceItemMarkerProcessor markerProcessor = new CommerceItemMarkerProcessor();
        markerProcessor.setCommerceItemPropertyName("commerceItem");
        markerProcessor.setMarkerManager(markers);
        markerProcessor.setMarkerKey("searchQuery");
        markerProcessor.setResultPropertyName("queryId");
        markerProcessor.setDefaultValue("none");
        LineItemQueryRepositoryLoggerProcessor logger = new LineItemQueryRepositoryLoggerProcessor();
        logger.setRepository(warehouse);
        logger.setItemDescriptorName("lineItemQuery");
        logger.setPropertyMappings(Map.of("queryId", "queryId", "product", "commerceItem.repositoryItem.displayName"));
        logger.setQueryIdPropertyName("queryId");
        logger.setQueryIdDefaultValue("none");
        LookupProcessor lookup = new LookupProcessor();
        lookup.setRepository(warehouse);
        lookup.setItemDescriptorName("searchRuleType");
        lookup.setKeyPropertyName("ruleType");
        lookup.setUnspecifiedItemId("0");
        SearchRuleNameItemConverter nameConverter = new SearchRuleNameItemConverter();
        nameConverter.setRuleSourceParser(new DefaultRuleSourceParser());
        nameConverter.setSearchRuleDescriptorName("searchRule");
        nameConverter.setLimitLengths(20);
        SearchRuleTypeItemConverter typeConverter = new SearchRuleTypeItemConverter();
        typeConverter.setRuleSourceParser(new DefaultRuleSourceParser());
        typeConverter.setLookupProcessor(lookup);
        typeConverter.setContextParameterName("searchRule");
        typeConverter.setSearchRuleTypePropertyName("ruleType");
        // Each component is started by calling doStartService directly, where the platform's
        // Nucleus would start each one as it resolves the component from configuration.
        markerProcessor.doStartService();
        logger.doStartService();
        lookup.doStartService();
        nameConverter.doStartService();
        typeConverter.doStartService();

        for (RepositoryItem product : new RepositoryItem[] {boots, hat}) {
            CommerceItemImpl commerceItem = new CommerceItemImpl();
            commerceItem.setRepositoryItem(product);
            Map lineItem = new HashMap();
            lineItem.put("commerceItem", commerceItem);
            // Passes null as the PipelineResult, where the platform's pipeline manager hands each
            // processor a result object for the chain.
            System.out.println("line item " + product.getPropertyValue("displayName")
                    + ": marker processor returned " + markerProcessor.runProcess(lineItem, null)
                    + ", logger returned " + logger.runProcess(lineItem, null));
        }
        System.out.println("logged: " + warehouse.getItem("1", "lineItemQuery")
                + ", " + warehouse.getItem("2", "lineItemQuery"));

        for (String source : new String[] {"Boost   shoes\n by price descending", "Redirect sale to /outlet"}) {
            Map context = new HashMap();
            context.put("searchRule", (RepositoryItem) Map.of("ruleSource", source)::get);
            System.out.println("rule name: " + nameConverter.convert(context)
                    + "; rule type: " + typeConverter.convert(context) + " (" + context.get("ruleType") + ")");
        }
    }
}
