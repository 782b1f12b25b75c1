package norvilix.xinsheng.xsschool.image;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then closes both streams. Any
     * exception is swallowed, and the streams are left open if the copy fails.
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
            is.close();
            os.close();
        }
        catch(Exception ex){}
    }
}
