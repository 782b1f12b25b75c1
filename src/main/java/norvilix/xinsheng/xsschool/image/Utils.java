package norvilix.xinsheng.xsschool.image;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then closes both streams, also
     * when the copy fails. Any exception is swallowed.
     */
    public static void CopyStream(InputStream is, OutputStream os)
    {
        final int buffer_size = 1024;
        try
        {
            byte[] bytes=new byte[buffer_size];
            for(;;)
            {
                int count=is.read(bytes, 0, buffer_size);
                if(count==-1)
                    break;
                os.write(bytes, 0, count);
            }
        }
        catch(Exception ex){}
        finally
        {
            try { is.close(); } catch(Exception ex){}
            try { os.close(); } catch(Exception ex){}
        }
    }
}
