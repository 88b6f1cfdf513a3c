package com.belvivo.mobile.androidapp.data.files;

import java.io.File;

/**
 * Holds info about the attachment and its revisions
 */
public final class AttachmentInfo {

    // ========================================================================================
    // Properties
    // ========================================================================================

    private final File cachedAttachment;

    /**
     * Either the attachment is not cached and the cache file and the cache revision is unknown (null) or it is cached
     * and both the file and the revision are known (not null).
     */
    public File getCachedAttachment() { return cachedAttachment;  }


    /**
     * Null exactly when cachedAttachment is null; the constructor rejects any other combination.
     */
    private final Integer cachedAttachmentRevision;

    /**
     * Either the attachment is not cached and the cache file and the cache revision is unknown (null) or it is cached
     * and both the file and the revision are known (not null).
     */

    public Integer getCachedAttachmentRevision() { return cachedAttachmentRevision;  }


    /**
     * Independent of the cache pair: it can be null while a cache is present, or set while nothing
     * is cached.
     */
    private final Integer attachmentLatestRevision;

    /**
     * The revision of the latest attachment version on the remote data storage. The revision is unknown (null)
     * if the revision retrieval failed for some reason (e.g. device is offline or another error was occurred during
     * reaching the remote data storage).
     */
    public Integer getAttachmentLatestRevision() { return attachmentLatestRevision;  }


    /**
     * Returns true if the attachment cache file is available in the cache folder.
     */
    public boolean isCachePresent() {
        // Both checks are kept so the result stays correct even if the constructor invariant is
        // relaxed.
        return cachedAttachment != null && cachedAttachmentRevision != null;
    }


    // ========================================================================================
    // Construction
    // ========================================================================================

    /**
     * Constructor.
     *
     * @param cachedAttachment Cache version of the attachment (the cache file is present and you can use it) or null if is not present.
     * @param cachedAttachmentRevision The revision of the attachment cache file (or null if not cached).
     * @param attachmentLatestRevision The revision number of the latest attachment version on the remote storage or null if the reachability was not successful.
     */
    public AttachmentInfo(
            File cachedAttachment,
            Integer cachedAttachmentRevision,
            Integer attachmentLatestRevision) {

        // Rejects a file without a revision, or a revision without a file, so isCachePresent never
        // sees half a cache.
        if ((cachedAttachment == null && cachedAttachmentRevision != null) || (cachedAttachment != null && cachedAttachmentRevision == null)) {
            throw new IllegalArgumentException(
                    "Either the attachment is not cached and the cache file and the cache revision is unknown (null)"
                            + " or it is cached and both the file and the revision are known (not null)."
                            + " The passed arguments are inconsistent.");
        }

        this.cachedAttachment = cachedAttachment;
        this.cachedAttachmentRevision = cachedAttachmentRevision;
        this.attachmentLatestRevision = attachmentLatestRevision;
    }
}
