// Stand-in for the host platform that loads these components; no registry serves it.
package atg.repository;

public interface MutableRepositoryItem extends RepositoryItem {
    void setPropertyValue(String pPropertyName, Object pValue);
}
