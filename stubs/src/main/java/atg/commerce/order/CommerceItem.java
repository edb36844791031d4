// Stand-in for the host platform that loads these components; no registry serves it.
package atg.commerce.order;

public interface CommerceItem {
}
