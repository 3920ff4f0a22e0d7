package quararix.export;

import java.io.Serializable;

import quararix.redis.IDirectSave.IDirectSaveEnhancer;
import quararix.redis.RedisUtil;

/**
 * Progress of the export running in a session, kept in the session under "ExportStatus". Create it
 * through RedisUtil.createDirectSave; once the session holds it, each change is written to Redis at
 * once.
 */
public class ExportStatus implements IDirectSaveEnhancer, Serializable {
    private static final long serialVersionUID = 1L;

    private double progress;

    private boolean interrupted;

    private String sessionKey;

    private String name;

    @Override
    public void setRedisSessionKey(String sessionKey, String name) {
        this.sessionKey = sessionKey;
        this.name = name;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
        if (sessionKey != null)
            RedisUtil.getInstance().directSave(sessionKey, name, this);
    }

    public boolean isInterrupted() {
        return interrupted;
    }
}
