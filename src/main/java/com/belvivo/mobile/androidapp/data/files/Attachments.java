package com.belvivo.mobile.androidapp.data.files;

import android.content.Context;
import android.net.Uri;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.FileHelper;
import com.belvivo.common.framework.helpers.StreamHelper;
import com.belvivo.core.client.WcfConnection;
import com.belvivo.core.client.reachability.NetworkKind;
import com.belvivo.core.client.reachability.NetworkReachabilityToken;
import com.belvivo.core.datainterfaces.RemoteItemStore;
import com.belvivo.core.datainterfaces.WcfRemoteItemStore;
import com.belvivo.core.datainterfaces.exceptions.RemoteStoreException;
import com.belvivo.mobile.androidapp.account.AccountService;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.providers.DataEditProvider;
import com.belvivo.mobile.androidapp.logging.Log;
import com.belvivo.mobile.androidapp.sync.WcfSyncAdapter;
import com.belvivo.mobile.common.framework.helpers.InstanceIdHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Provides utils for the attachments
 */
public final class Attachments {
    /**
     * Downloads the attachment if necessary and returns information (file and revision) about the attachment.
     *
     * @param context Context
     * @param attachmentId Guid of the AttachedDocument item
     * @param fileExtension File extension (without the dot) - must be lowercase
     * @return The attachment cache file and the latest attachment revision (if available), or null if the download failed.
     */
    public static AttachmentInfo tryDownloadAttachment(Context context, Guid attachmentId, String fileExtension) {
        // Create remote item store
        AccountService accountService = new AccountService(context);
        // The connection uses the account settings and only the network kinds allowed in
        // preferences.
        WcfConnection connection = new WcfConnection(accountService.getAccountConnectionSettings(),
                new NetworkReachabilityToken(NetworkKind.Companion.allowedInPreferences(context), false),
                InstanceIdHelper.getInstanceId(context), InstanceIdHelper.getDeviceName(context),
                new WcfSyncAdapter.SuccessfulReloginHandler(context, false));
        RemoteItemStore store = new WcfRemoteItemStore(context, connection, connection);

        Integer attachmentRevision = null;
        // A remote failure leaves the revision null, and the cached copy is then used offline.
        try { attachmentRevision = store.getLatestRevision(attachmentId).revision; } catch(RemoteStoreException e) { /* The latest revision stays unknown */ }

        Integer cachedRevision = getLatestCachedRevision(context, attachmentId, fileExtension);
        if (attachmentRevision == null && cachedRevision == null) {
            // The attachment does not exist nowhere (not in the remote store nor in the cache)
            return new AttachmentInfo(null, null, null);
        } else if (attachmentRevision == null && cachedRevision != null) {
            // The revision is unknown but the cache is available, use the cache and return the attachment, but revisions are not known (some error occurred or the response contains invalid data)
            File cacheFile = getAttachmentCacheFile(context, attachmentId, fileExtension, cachedRevision);
            if (!cacheFile.exists()) {
                // A revision is read from a file name in the folder, so a missing file means it
                // vanished between the listing and this check.
                throw new UnsupportedOperationException("The cached revision was found but the file does not exist.");
            }
            return new AttachmentInfo(cacheFile, cachedRevision, null);
        } else if (attachmentRevision != null && cachedRevision != null) {
            // Compare revisions
            File cacheFile = getAttachmentCacheFile(context, attachmentId, fileExtension, cachedRevision);
            if (!cacheFile.exists()) {
                throw new UnsupportedOperationException("The cached revision was found but the file does not exist.");
            }
            // Integer objects are compared with equals, because == on boxed values compares
            // references.
            if (attachmentRevision.equals(cachedRevision)) {
                // The cache revision that is in fact the file name corresponds to the latest revision number.
                // Return the cache.
                return new AttachmentInfo(cacheFile, cachedRevision, attachmentRevision);
            }
            // The cache if obsolete and it's safe to be deleted.
            cacheFile.delete();
        }

        // The cache is not available and the remote version is present
        // Or the cache was obsolete and has been remove, so a new version must be downloaded
        File cacheFile = getAttachmentCacheFile(context, attachmentId, fileExtension, attachmentRevision);
        try {
            prepareDirectories(cacheFile);
            store.downloadAttachmentIntoFile(attachmentId, attachmentRevision, cacheFile);
        } catch (RemoteStoreException e) {
            Log.Companion.e("Unable to download attachment due to remote store error.", e);
            // A partly written file is removed, otherwise a later call would take it as a valid
            // cached revision.
            if (cacheFile.exists()) {
                cacheFile.delete();
            }
            return null;
        } catch (IOException e) {
            Log.Companion.e("Unable to download attachment due to i/o error.", e);
            if (cacheFile.exists()) {
                cacheFile.delete();
            }
            return null;
        }

        if (!cacheFile.exists()) {
            Log.Companion.e("The cache attch. file does not exist after downloading.");
            return null;
        }

        // A fresh download is both the cached and the latest revision.
        return new AttachmentInfo(cacheFile, attachmentRevision, attachmentRevision);
    }


    /**
     * Removes the attachment cache directory
     *
     * @param context Context
     */
    public static void deleteAttachmentCache(Context context) {
        File cacheFolder = getAttachmentsCacheDir(context);
        Attachments.deleteFileRecursive(cacheFolder);
    }


    /**
     * Removes all cached files of a given attachment.
     *
     * @param context    Context
     * @param attachmentId The id of the attachment
     */
    public static void deleteAttachmentCacheFile(Context context, final Guid attachmentId) {
        File cacheFolder = getAttachmentsCacheDir(context);
        if(!cacheFolder.exists()) {
            return;
        }

        // Delete all file with same GUID (cache files are named "<guid>_<revision>.<extension>").
        File[] filesToDelete = cacheFolder.listFiles((dir, filename) -> filename.startsWith(attachmentId + "_"));
        // listFiles returns null if the folder cannot be read, and the loop would then throw.
        for (File fileToDelete : filesToDelete) {
            if (fileToDelete.exists()) {
                fileToDelete.delete();
            }
        }
    }


    /**
     * Returns the file from or to the cache is stored
     *
     * @param context        Context
     * @param attachmentId     Id of the attachment's data item
     * @param fileExtension  File extension to be set
     * @param attachmentsRevision The revision of the attachment (file name will be revision dependent)
     * @return The target cache file
     */
    private static File getAttachmentCacheFile(Context context, Guid attachmentId, String fileExtension, int attachmentsRevision) {
        // Negative revisions are refused because the file name format holds only digits for the
        // revision.
        if (attachmentsRevision < 0) {
            throw new IllegalArgumentException("Revision cannot be lower than zero.");
        }

        // Build cache path
        File cacheFolder = getAttachmentsCacheDir(context);
        // Name format is "<guid>_<revision>.<ext>"; for example revision 3 of a pdf gives
        // "<guid>_3.pdf", which getLatestCachedRevision parses back.
        String filename = attachmentId + "_" + attachmentsRevision + '.' + fileExtension.toLowerCase();
        return new File(cacheFolder, filename);
    }


    /**
     * Returns the attachment cache directory in the internal cache dir.
     *
     * @param context Context
     * @return Directory File for attachments (might not exist).
     */
    private static File getAttachmentsCacheDir(Context context) {
        // This is under the app cache dir, so the system may delete these files at any time.
        return new File(context.getCacheDir(), "attch");
    }


    /**
     * Creates parent directories for a passed file.
     *
     * @param targetFile Target file which should be created (physically)
     * @throws IOException Error during parent directories creation.
     */
    private static void prepareDirectories(File targetFile) throws IOException {
        File targetFolder = targetFile.getParentFile();
        // The existence check avoids treating mkdirs returning false for an existing folder as a
        // failure.
        if (!targetFolder.exists() && !targetFile.getParentFile().mkdirs()) {
            throw new IOException("The parent directories of the target file ''" + targetFile + "'' were not created.");
        }
    }


    /**
     * Recursively deletes all contents of a directory and the directory itself.
     *
     * @param file Directory to clean.
     */
    private static void deleteFileRecursive(File file) {
        if (!file.exists()) {
            return;
        }

        // Delete content
        if (file.isDirectory()) {
            // listFiles may return null on an I/O error, which would throw here.
            for(File child : file.listFiles())
                deleteFileRecursive(child);
        }

        // Delete self
        file.delete();
    }

    /**
     * Returns latest cached revision of an attachment file. The file extension must be lowercase
     * @param context Context
     * @param attachmentId Guid
     * @param fileExtension File extension must be lowercase
     * @return Returns latest revision, or null when no cached file pertains to file GUID and file extension.
     */
    private static Integer getLatestCachedRevision(Context context, Guid attachmentId, String fileExtension) {
        // Filter on file GUID
        File cacheFolder = Attachments.getAttachmentsCacheDir(context);
        // The GUID and extension are quoted so regex characters in them match literally; only
        // digits between "_" and "." count as a revision.
        final Pattern filenamePattern = Pattern.compile(Pattern.quote(attachmentId.toString()) + "_(\\d+)\\." + Pattern.quote(fileExtension.toLowerCase()));
        File[] possibleAttachmentCacheFiles = cacheFolder.listFiles((file, fileName) -> filenamePattern.matcher(fileName).matches());
        if (possibleAttachmentCacheFiles == null || possibleAttachmentCacheFiles.length == 0) {
            // No cached version of this attachment
            return null;
        }

        // Find latest cached file of a given attachment.
        int latestCachedAttachmentRevision = -1;
        for (File candidate : possibleAttachmentCacheFiles) {
            Matcher filenameMatcher = filenamePattern.matcher(candidate.getName());

            // Just to protect semantics
            if (filenameMatcher.matches()) {
                String revisionDigitsStr = filenameMatcher.group(1);
                // The regex only accepts digits, but a very long digit run can still overflow int
                // and throw NumberFormatException.
                int revision = Integer.parseInt(revisionDigitsStr);

                if (revision > latestCachedAttachmentRevision) {
                    // The stored file is more recent, will return it
                    latestCachedAttachmentRevision = revision;
                }
            } else {
                Log.Companion.e("The filtered file name now does not match.");
            }
        }

        // Reached only when every listed file failed to match a second time.
        if (latestCachedAttachmentRevision == -1) {
            Log.Companion.e("No file from the sequence was used.");
            return null;
        }

        return latestCachedAttachmentRevision;
    }


    // ========================================================================================
    // Internal files management for replicated attachments
    // ========================================================================================

    /**
     * Prepares an attachment file with content, that should be used for the attachment upload.
     * @param context Context
     * @param content Source content (for example with chosen or captured by a photo app)
     * @param itemId Id of the item
     * @param fieldName Attachment-related field (example: Memo.Attachment1)
     * @param extension Original extension (without prefix dot)
     * @throws IOException Error during file copying
     */
    public static void createFileForUpload(Context context, Uri content, Guid itemId, String fieldName, String extension) throws IOException {
        InputStream source = null;
        try {
            // Prepage source stream
            source = context.getContentResolver().openInputStream(content);
            if (source == null) {
                throw new UnsupportedOperationException("Content resolver did not open input stream for uri '" + content + "'.");
            }

            // Holds the file-change lock so writing the upload file and recording its change
            // happen together with respect to other users of the same lock.
            synchronized (StructureContract.FileChangeEntry.SYNC_ROOT) {
                // Get target file
                final File targetFile = Attachments.getAttachmentUploadFile(context, itemId, extension);

                FileOutputStream output = null;
                BufferedOutputStream outputBuff = null;
                try {
                    // Remove old target file (is exists)
                    Attachments.prepareDirectories(targetFile);
                    // Deleted first so that content from an older, longer file is not left behind.
                    if (targetFile.exists()) {
                        targetFile.delete();
                    }

                    // Prepare target stream
                    output = new FileOutputStream(targetFile);
                    outputBuff = new BufferedOutputStream(output);

                    // Copy file to internal storage
                    StreamHelper.transferTo(source, outputBuff);
                } catch (FileNotFoundException e) {
                    throw new IOException("The target file '" + targetFile + "' cannot be opened for writing", e);
                } finally {
                    if (outputBuff != null) {
                        try {
                            // The buffered stream is flushed before the file stream closes;
                            // otherwise buffered bytes would be lost.
                            outputBuff.flush();
                            outputBuff.close();
                        } catch (IOException e) {
                            Log.Companion.e("Could not flush&close output buf stream", e);
                        }
                    }

                    if (output != null) {
                        try {
                            output.flush();
                            output.close();
                        } catch (IOException e) {
                            Log.Companion.e("Could not flush&close output file stream", e);
                        }
                    }
                }

                // Crate new file change record
                new DataEditProvider(context).insertIntoFileChanges(itemId, fieldName + "." + extension);

                // Also create a cache file with the same contents
                File cacheFileTarget = Attachments.getAttachmentCacheFile(context, itemId, extension, 1);
                Attachments.prepareDirectories(cacheFileTarget);
                FileHelper.copyFile(targetFile, cacheFileTarget);
            }

        } catch (FileNotFoundException e) {
            String msg = "The attachment file from uri '" + content+"' was not found.";
            Log.Companion.e(msg, e);
            // Rethrown after logging so the caller still sees that the source uri could not be
            // opened.
            throw e;
        } finally {
            if (source != null) {
                try {
                    source.close();
                } catch (IOException e) {
                    Log.Companion.e("Could not close stream", e);
                }
            }
        }
    }


    /**
     * Returns the path to the ready-for-upload attachment.
     *
     * @param context       Context
     * @param guid          Attachment id (the id of the parent object, only a single file is stored per an item)
     * @param fileExtension Content file extension without dot
     * @return Attachment file candidate (it might or might not exist)
     */
    public static File getAttachmentUploadFile(Context context, Guid guid, String fileExtension) {
        // Build pending path
        File cacheFolder = getAttachmentsUploadDir(context);
        // One upload file per item and extension; a later call for the same item overwrites it.
        String filename = guid + "." + fileExtension;
        return new File(cacheFolder, filename);
    }


    /**
     * Returns the attachment upload directory where the file ready for the attachment is present.
     *
     * @param context Context
     * @return Directory File for attachments
     */
    private static File getAttachmentsUploadDir(Context context) {
        // Under the files dir, not the cache dir, so pending uploads are not cleared by the
        // system.
        return new File(context.getFilesDir(), "attch_upload");
    }
}
