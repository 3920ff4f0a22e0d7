/*
 * Each constant is an error code for the metadata index. Its toString returns a localized message
 * looked up by the constant's name, while name() still returns the bare identifier.
 */
package quararix.metadata;

import quararix.util.MessageHelper;

public enum MetadataErrorCode {
    SET_INDEX_DIRECTORY_FAIL,
    GET_INDEX_DIRECTORY_FAIL,
    CLEAN_INDEX_FAIL,
    ADD_DOCUMENT_FAIL,
    DELETE_DOCUMENT_FAIL,
    SEARCH_DOCUMENT_FAIL,
    COMMIT_FAIL,
    INDEX_STATUS_REBUILDING,
    INDEX_STATUS_INVALID,
    INDEX_STATUS_UNKNOWN,
    INDEX_SERVER_URL_INVALID,
    INDEX_SERVER_CONNECT_FAIL,
    PROHIBIT_BUILD_INDEX;
    
    private static final MessageHelper HELPER = MessageHelper.getInstance(MetadataErrorCode.class);
    
    @Override
    public String toString() {
        return HELPER.getMessage(name());
    }
}
