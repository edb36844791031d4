// Stand-in for the host platform that loads these components; no registry serves it.
package atg.commerce.order;

import atg.repository.RepositoryItem;

public class CommerceItemImpl implements CommerceItem {
    private RepositoryItem mRepositoryItem;

    public RepositoryItem getRepositoryItem() { return mRepositoryItem; }
    public void setRepositoryItem(RepositoryItem pRepositoryItem) { mRepositoryItem = pRepositoryItem; }
}
