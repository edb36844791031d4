// Stand-in for the host platform that loads these components; no registry serves it.
package atg.repository;

public interface MutableRepository extends Repository {
    MutableRepositoryItem createItem(String pDescriptorName);

    MutableRepositoryItem createItem(String pId, String pDescriptorName);

    void addItem(MutableRepositoryItem pItem);
}
