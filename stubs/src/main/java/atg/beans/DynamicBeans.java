// Stand-in for the host platform that loads these components; no registry serves it.
// A step reads or writes a Map's key, a repository item's property, or a JavaBean property.
package atg.beans;

import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryItem;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Map;

public class DynamicBeans {
    /**
     * Only Maps, repository items and JavaBean accessors are handled here, while the platform's
     * DynamicBeans also consults any property mapper registered for the bean's class through
     * registerPropertyMapper.
     */
    public static Object getPropertyValue(Object pBean, String pName) throws PropertyNotFoundException {
        if (pBean instanceof Map) return ((Map) pBean).get(pName);
        if (pBean instanceof RepositoryItem) return ((RepositoryItem) pBean).getPropertyValue(pName);
        return invoke(pBean, pName, false, null);
    }

    public static void setPropertyValue(Object pBean, String pName, Object pValue) throws PropertyNotFoundException {
        if (pBean instanceof Map) ((Map) pBean).put(pName, pValue);
        else if (pBean instanceof MutableRepositoryItem) ((MutableRepositoryItem) pBean).setPropertyValue(pName, pValue);
        else invoke(pBean, pName, true, pValue);
    }

    public static Object getSubPropertyValue(Object pBean, String pPath) throws PropertyNotFoundException {
        Object value = pBean;
        for (String step : pPath.split("\\.")) value = getPropertyValue(value, step);
        return value;
    }

    public static void setSubPropertyValue(Object pBean, String pPath, Object pValue) throws PropertyNotFoundException {
        int dot = pPath.lastIndexOf('.');
        Object target = dot < 0 ? pBean : getSubPropertyValue(pBean, pPath.substring(0, dot));
        setPropertyValue(target, pPath.substring(dot + 1), pValue);
    }

    private static Object invoke(Object pBean, String pName, boolean pWrite, Object pValue) throws PropertyNotFoundException {
        if (pBean == null) throw new PropertyNotFoundException("null has no property " + pName);
        try {
            for (PropertyDescriptor property : Introspector.getBeanInfo(pBean.getClass()).getPropertyDescriptors()) {
                Method method = pWrite ? property.getWriteMethod() : property.getReadMethod();
                if (property.getName().equals(pName) && method != null) {
                    return pWrite ? method.invoke(pBean, pValue) : method.invoke(pBean);
                }
            }
        } catch (IntrospectionException | ReflectiveOperationException e) {
            throw new PropertyNotFoundException(pName + ": " + e);
        }
        throw new PropertyNotFoundException(pBean.getClass().getName() + " has no property " + pName);
    }
}
