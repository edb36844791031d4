// Stand-in for the host platform that loads these components; no registry serves it.
// An in-memory repository: items kept per descriptor name by id, new ids "1", "2", ... in order.
package atg.repository;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class MemoryRepository implements MutableRepository {
    private final Map<String, Map<String, RepositoryItem>> mItems = new HashMap<>();
    private int mLastId;

    public RepositoryItem getItem(String pId, String pDescriptorName) {
        return mItems.getOrDefault(pDescriptorName, Map.of()).get(pId);
    }

    public MutableRepositoryItem createItem(String pDescriptorName) {
        return createItem(String.valueOf(++mLastId), pDescriptorName);
    }

    public MutableRepositoryItem createItem(String pId, String pDescriptorName) {
        return new Item(pId, pDescriptorName);
    }

    public void addItem(MutableRepositoryItem pItem) {
        Item item = (Item) pItem;
        // An id that is already stored is silently replaced here, where the platform's addItem
        // rejects a duplicate id with a RepositoryException.
        mItems.computeIfAbsent(item.mDescriptorName, name -> new HashMap<>()).put(item.mId, item);
    }

    private static class Item implements MutableRepositoryItem {
        private final String mId;
        private final String mDescriptorName;
        private final Map<String, Object> mProperties = new TreeMap<>();

        Item(String pId, String pDescriptorName) { mId = pId; mDescriptorName = pDescriptorName; }

        public Object getPropertyValue(String pPropertyName) { return mProperties.get(pPropertyName); }

        public void setPropertyValue(String pPropertyName, Object pValue) { mProperties.put(pPropertyName, pValue); }

        public String toString() { return mDescriptorName + ":" + mId + mProperties; }
    }
}
