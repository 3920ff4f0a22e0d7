/*
 * Enumerates social-contact error codes whose display text is looked up in a message bundle by
 * constant name.
 */
package quararix.module.socialcontact.util;

import org.apache.log4j.Logger;

import quararix.util.MessageHelper;

public enum SocialContactErrorCode {

    UPLOAD_NOT_IMAGE,
    NOT_MYSELF,
    ENTRY_ERROR,
    RECORD_ALREADY_EXISTS,
    SAVE_ERROR,
    ENTRY_EMPTY;
    private static final MessageHelper HELPER = MessageHelper.getInstance(SocialContactErrorCode.class);
    /**
     * If the message lookup throws, the error is logged and the bare constant name is returned
     * instead.
     */
    @Override
    public String toString() {
        try {
            return HELPER.getMessage(name());
        } catch (Exception e) {
            Logger.getLogger(getClass()).error(e.getMessage(), e);
            return name();
        }
    }
}
