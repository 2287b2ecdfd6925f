// Stand-in for the zip-reading library's stream of one entry, handing on to java.util.zip.
package archiveio;

import java.io.FilterInputStream;
import java.io.InputStream;

public class ArchiveInputStream extends FilterInputStream {
    public ArchiveInputStream(InputStream in) {
        super(in);
    }
}
