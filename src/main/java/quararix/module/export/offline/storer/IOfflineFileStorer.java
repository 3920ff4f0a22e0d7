package quararix.module.export.offline.storer;

import java.io.File;

/**
 * Target where a finished offline export file is copied; getId identifies the storer.
 */
public interface IOfflineFileStorer {
    public String getId();

    public String getDirectory();

    public boolean store(File tempFile);

    public void init();
}
