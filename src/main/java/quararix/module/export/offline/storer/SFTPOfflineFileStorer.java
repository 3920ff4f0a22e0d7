package quararix.module.export.offline.storer;

import java.io.File;

import org.apache.log4j.Logger;

import quararix.QuararixException;
import quararix.module.export.util.ExportErrorCode;
import quararix.module.export.util.SftpHelper;

/**
 * Unlike the FTP storer, this opens one SftpHelper session in init and uses it in the next store;
 * store logs it out, so a later store opens a new one.
 */
public class SFTPOfflineFileStorer implements IOfflineFileStorer {
    private SftpHelper client;

    private String id;

    private String host;

    private String username;

    private String password;

    private String directory;

    private static Logger log = Logger.getLogger(SFTPOfflineFileStorer.class);

    public SFTPOfflineFileStorer(String id, String host, String username, String password,
            String directory) {
        super();
        this.id = id;
        this.directory = directory;
        this.host = host;
        this.username = username;
        this.password = password;
        // Connecting and creating the directory happen here. Any failure other than a
        // QuararixException becomes FAIL_TO_CONNECT_TO_OFFLINE_FILE_SERVER.
        this.init();
    }

    @Override
    public void init() throws QuararixException {
        try {
            client = new SftpHelper(host, username, password);
            client.mkDir(directory);
        } catch (QuararixException e) {
            throw e;
        } catch (Exception e) {
            throw new QuararixException(ExportErrorCode.FAIL_TO_CONNECT_TO_OFFLINE_FILE_SERVER, e);
        }
    }

    @Override
    public boolean store(File tempFile) {
        boolean storeResult = false;
        try {
            if (client == null) {
                init();
            }
            // The remote name is the temp file's name. The result is true only when upload and
            // logout return without throwing.
            client.upload(directory, tempFile.getName(), tempFile);
            client.doLogout();
            client = null;
            storeResult = true;
        } catch (QuararixException e) {
            throw e;
        }
        return storeResult;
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
