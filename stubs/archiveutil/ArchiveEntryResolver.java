// Stand-in for the zip-reading library's entry lookup by name.
package archiveutil;

import archivemodel.ArchiveModel;

import java.util.zip.ZipEntry;

public class ArchiveEntryResolver {
    public static ZipEntry findEntry(ArchiveModel model, String name) {
        for (ZipEntry entry : model.entries) {
            if (entry.getName().equals(name)) {
                return entry;
            }
        }
        return null;
    }
}
