// Stand-in for the zip-reading library's model of an archive: its entries.
package archivemodel;

import java.util.List;
import java.util.zip.ZipEntry;

public class ArchiveModel {
    public List<ZipEntry> entries;
}
