/*
 * Stand-in for the maker's util library (uk.org.synotra.util), which is not to be had.
 */
package uk.org.synotra.util.collections;

import java.util.Collection;

public final class CollectionUtils
{

    private CollectionUtils()
    {
    }

    /**
     * @return the first element of the collection, or null when it is null or empty
     */
    public static <T> T getFirstElement( Collection<T> collection )
    {
        return collection == null || collection.isEmpty() ? null : collection.iterator().next();
    }

}
