// Stand-in for the host platform that loads these components; no registry serves it.
// Markers are kept in memory per item, in the order added; "!_anyvalue_!" matches any value or data.
package atg.markers;

import atg.repository.RepositoryItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class RepositoryMarkerManager {
    private static final String ANY = "!_anyvalue_!";
    private final Map<RepositoryItem, List<Map<String, String>>> mMarkers = new IdentityHashMap<>();

    public void addItemMarker(RepositoryItem pItem, String pKey, String pValue, String pData) {
        Map<String, String> marker = new HashMap<>();
        marker.put("key", pKey);
        marker.put("value", pValue);
        marker.put("data", pData);
        mMarkers.computeIfAbsent(pItem, item -> new ArrayList<>()).add(marker);
    }

    // The last two criteria are passed as null by the project: no filter.
    public Collection findMatchingMarkers(RepositoryItem pItem, String pKey, String pValue, String pData,
                                          String pCriterion, String pOtherCriterion) {
        List<RepositoryItem> found = new ArrayList<>();
        for (Map<String, String> marker : mMarkers.getOrDefault(pItem, List.of())) {
            if (Objects.equals(marker.get("key"), pKey) && matches(pValue, marker.get("value"))
                    && matches(pData, marker.get("data"))) {
                found.add(marker::get);
            }
        }
        return found;
    }

    private static boolean matches(String pWanted, String pActual) {
        return ANY.equals(pWanted) || Objects.equals(pWanted, pActual);
    }
}
