/*
 * Copies bytes from one stream to another in 1024-byte chunks until end of stream; any exception
 * silently ends the copy, and neither stream is closed.
 */
package com.norbezo.chsu_abookn;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
    public static void CopyStream(InputStream is, OutputStream os)
    {
        final int buffer_size=1024;
        try
        {
            byte[] bytes=new byte[buffer_size];
            for(;;)
            {
                int count=is.read(bytes, 0, buffer_size);
                if(count==-1)
                    break;
                // Writes only count bytes, since a read can fill less than the buffer.
                os.write(bytes, 0, count);
            }
        }
        catch(Exception ex){}
    }
}
