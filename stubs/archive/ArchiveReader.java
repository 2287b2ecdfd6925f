// Stand-in for the zip-reading library's archive, handing on to java.util.zip.
package archive;

import archiveerror.ArchiveException;
import archiveio.ArchiveInputStream;
import archivemodel.ArchiveModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ArchiveReader {
    public final File file;
    public ZipFile zipFile;
    public ArchiveModel model;

    public ArchiveReader(File file) {
        this.file = file;
    }

    public void open() throws IOException {
        zipFile = new ZipFile(file);
        model = new ArchiveModel();
        model.entries = new ArrayList<>(Collections.list(zipFile.entries()));
    }

    public ArchiveInputStream openEntry(ZipEntry entry) throws IOException {
        if (entry == null) {
            throw new ArchiveException("entry is null, cannot get InputStream");
        }
        return new ArchiveInputStream(zipFile.getInputStream(entry));
    }
}
