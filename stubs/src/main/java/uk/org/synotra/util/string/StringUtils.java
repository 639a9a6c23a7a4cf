/*
 * Stand-in for the maker's util library (uk.org.synotra.util), which is not to be had.
 */
package uk.org.synotra.util.string;

public final class StringUtils
{

    private StringUtils()
    {
    }

    public static boolean isStringNotEmpty( String s )
    {
        return s != null && !s.isEmpty();
    }

    /**
     * @return the text after the last '.', or null when there is none
     */
    public static String getFileSuffix( String fileName )
    {
        int dot = fileName == null ? -1 : fileName.lastIndexOf( '.' );
        return dot < 0 ? null : fileName.substring( dot + 1 );
    }

}
