// Stand-in for the zip-reading library's exception.
package archiveerror;

import java.io.IOException;

public class ArchiveException extends IOException {
    public ArchiveException(String message) {
        super(message);
    }
}
