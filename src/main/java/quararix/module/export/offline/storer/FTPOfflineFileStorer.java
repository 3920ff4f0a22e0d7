/*
 * Uploads export files to a directory on an FTP server, and the constructor creates that directory
 * through init and mkdir. Each call to mkdir or store opens its own FtpHelper session from the
 * current host, username and password, then logs out, so no connection is kept between calls. The
 * setters change the fields that later calls use; a directory set after construction is only
 * created if init is called again.
 */
package quararix.module.export.offline.storer;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

import quararix.QuararixException;
import quararix.module.export.util.ExportErrorCode;
import quararix.module.export.util.FtpHelper;

public class FTPOfflineFileStorer implements IOfflineFileStorer {
    
    private String host;
    
    private String username;
    
    private String password;
    
    private String directory;
    
    private String id;
    
    private static Logger log = Logger.getLogger(FTPOfflineFileStorer.class);
    
    public FTPOfflineFileStorer(String id, String host, String username, String password, String directory) throws QuararixException {
        super();
        this.id = id;
        this.directory = directory;
        this.host = host;
        this.username = username;
        this.password = password;
        // The remote directory is created during construction. An IOException there aborts
        // construction with FAIL_TO_CREATE_STORE_DIRECTORY, any other failure with its own error
        // or FAIL_TO_CONNECT_TO_OFFLINE_FILE_SERVER.
        init();

    }
    
    @Override
    public void init() throws QuararixException{
        this.mkdir();
    }
    
    /**
     * Uploads the file under the temp file's own name and returns the result of uploadFile. A
     * QuararixException passes through unchanged; any other exception becomes FAIL_TO_UPLOAD_FILE
     * with its message as detail.
     */
    @Override
    public boolean store(File tempFile) {
        FtpHelper client;
        boolean uploadResult = false;
        try {
            client = new FtpHelper(host, username, password);
            uploadResult = client.uploadFile(directory, tempFile.getName(), tempFile);
            client.doLogout();
            return uploadResult;   
        } 
        catch (QuararixException e) {
            throw e;
        } catch (Exception e) {
            throw new QuararixException(ExportErrorCode.FAIL_TO_UPLOAD_FILE, e).setDetail(e.getMessage());
        }
    }
    
    /**
     * The finally block logs out whenever the helper was built, even when createDirecroty fails.
     * If the FtpHelper constructor itself throws, client is still null and there is no session to
     * close.
     */
    private void mkdir() throws QuararixException{
        FtpHelper client = null;
        
        try {
            client = new FtpHelper(host, username, password);
            client.createDirecroty(directory);
            
        } catch (IOException e) {
            log.error(e.getMessage());
            throw new QuararixException(ExportErrorCode.FAIL_TO_CREATE_STORE_DIRECTORY, e);
        } catch (QuararixException e) {
            throw e;
        } catch(Exception e) {
            throw new QuararixException(ExportErrorCode.FAIL_TO_CONNECT_TO_OFFLINE_FILE_SERVER, e);
        } finally {
            if (client != null) {
                client.doLogout();
            }
        }
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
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
