/*
 * Stores finished export files in a local directory. The constructor calls init, which creates the
 * directory along with any missing parents. store copies the temporary file into that directory
 * under the same name.
 */
package quararix.module.export.offline.storer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

import org.apache.log4j.Logger;

import quararix.QuararixException;
import quararix.module.export.util.ExportErrorCode;

public class ServerOfflineFileStorer implements IOfflineFileStorer {

    private String id;
    
    private String directory;
    
    private static Logger log = Logger.getLogger(ServerOfflineFileStorer.class);
    
    public ServerOfflineFileStorer(String id, String directory) {
        super();
        this.id = id;
        this.directory = directory;
        this.init();
    }
    
    @Override
    public boolean store(File tempFile) {
        boolean storeResult = false;
        // The target keeps the temp file's name, and FileOutputStream truncates any existing file
        // of that name, so a repeated name overwrites the earlier export.
        File targetFile = new File(directory, tempFile.getName());
        // try-with-resources closes the stream even when the copy fails. Any IOException is
        // reported as FAIL_TO_UPLOAD_FILE.
        try (OutputStream out = new FileOutputStream(targetFile)){
            Files.copy(tempFile.toPath(), out);
            out.flush();
            storeResult = true;
        } catch (IOException e) {
            throw new QuararixException(ExportErrorCode.FAIL_TO_UPLOAD_FILE, e);
        }
        return storeResult;
    }

    @Override
    public void init() {
        mkdir(directory);
    }
    
    private void mkdir(String directory) throws QuararixException{
        File file = new File(directory);
        // The directory is only created when the path is missing. If mkdirs returns false, the
        // error raised is FAIL_TO_CONNECT_TO_OFFLINE_FILE_SERVER.
        if (!file.exists()) {
            boolean result = file.mkdirs();
            if (!result) {
                throw new QuararixException(ExportErrorCode.FAIL_TO_CONNECT_TO_OFFLINE_FILE_SERVER);
            }
        }
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getDirectory() {
        return directory;
    }
}
