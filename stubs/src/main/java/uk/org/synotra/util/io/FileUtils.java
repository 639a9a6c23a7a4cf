/*
 * Stand-in for the maker's util library (uk.org.synotra.util), which is not to be had.
 */
package uk.org.synotra.util.io;

import java.io.IOException;
import java.io.Reader;

public final class FileUtils
{

    private FileUtils()
    {
    }

    /**
     * Reads the whole content of a reader, then closes it.
     */
    public static StringBuilder read( Reader reader ) throws IOException
    {
        StringBuilder sb = new StringBuilder();
        try( Reader r = reader ) {
            char[] buf = new char[4096];
            for( int n; (n = r.read( buf )) > -1; ) {
                sb.append( buf, 0, n );
            }
        }
        return sb;
    }

}
