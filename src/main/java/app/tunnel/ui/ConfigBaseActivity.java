/*
 * Base activity that loads a JSON configuration and gives subclasses helpers for toasts and
 * version comparison. readConfigJson reads one entry from an archive in the app's files directory
 * when that file exists; otherwise it uses a built-in string. Either text goes through
 * TextCodec.convert before it is parsed. readConfigArray pulls one array out of the resulting
 * object. A failure at any step yields null rather than an exception.
 */
package app.tunnel.ui;

import archiveutil.ArchiveEntryResolver;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import app.core.TextCodec;

import util.StringUtils;

import util.StringHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONObject;

import archive.ArchiveReader;

import archiveerror.ArchiveException;

import archiveio.ArchiveInputStream;

import archivemodel.ArchiveModel;

public abstract class ConfigBaseActivity extends Activity {

    public JSONObject readConfigJson() {
        File file = new File(getFilesDir(), StringHelper.decode("", ""));
        JSONObject json = null;
        try {
            if (file.exists()) {
                ArchiveReader zipFile = new ArchiveReader(file);
                String entryName = StringHelper.decode("", "");
                // The entry name is checked before the archive is opened. An empty name throws,
                // and the outer catch turns that into a null result.
                if (!StringUtils.hasText(entryName)) {
                    throw new ArchiveException("input file name is emtpy or null, cannot get FileHeader");
                }
                zipFile.open();
                ArchiveModel model = zipFile.model;
                ArchiveInputStream inputStream = zipFile.openEntry(
                        model != null && model.entries != null ? ArchiveEntryResolver.findEntry(model, entryName) : null);
                StringBuilder content = new StringBuilder();
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    char[] buffer = new char[1024];
                    int n;
                    // Reads in chunks of 1024 chars and stops when read returns -1 at end of
                    // stream.
                    while ((n = reader.read(buffer, 0, buffer.length)) > 0) {
                        content.append(buffer, 0, n);
                    }
                    reader.close();
                } catch (Exception e) {
                }
                // A read error inside the inner try is swallowed, so whatever text was gathered so
                // far, possibly none, is still converted and parsed. Empty or partial text makes
                // the JSONObject constructor throw, and the result becomes null.
                String configInfoData = TextCodec.convert(content.toString());
                json = new JSONObject(configInfoData);
            } else {
                String configInfoData = TextCodec
                        .convert(StringHelper.decode("",
                                ""));
                json = new JSONObject(configInfoData);
            }
        } catch (Exception e) {
            json = null;
        }
        return json;
    }

    public JSONArray readConfigArray() {
        try {
            // A null from readConfigJson throws a NullPointerException here, and the catch turns
            // it into null, as it does for a missing array key.
            return readConfigJson().getJSONArray(StringHelper.decode("", ""));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns true only when oldVersion ranks above newVersion. Both strings are split on a
     * decoded separator, the equal leading parts are skipped, and the first differing part decides
     * the result as an integer comparison. Example: parts [1, 10] against [1, 9] differ at index
     * 1, and 10 > 9 gives true. [1, 2, 0] against [1, 2] also gives true, because the longer list
     * wins when one is a prefix of the other. A non-numeric differing part throws
     * NumberFormatException.
     */
    public boolean isNewerVersion(String oldVersion, String newVersion) {
        String[] oldNumbers = oldVersion.split(StringHelper.decode("", ""));
        String[] newNumbers = newVersion.split(StringHelper.decode("", ""));

        int i = 0;
        while (i < oldNumbers.length && i < newNumbers.length &&
                oldNumbers[i].equals(newNumbers[i])) {
            i++;
        }

        if (i < oldNumbers.length && i < newNumbers.length) {
            return Integer.signum(Integer.valueOf(oldNumbers[i]).compareTo(Integer.valueOf(newNumbers[i]))) > 0;
        }
        return Integer.signum(oldNumbers.length - newNumbers.length) > 0;
    }
}
