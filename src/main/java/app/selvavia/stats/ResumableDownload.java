/*
 * File-backed download that can continue from the bytes already on disk.
 */
package app.selvavia.stats;

import org.apache.http.client.methods.HttpUriRequest;

abstract class ResumableDownload extends FileBackedPacket {
    private final static LogFactory.Logger log = LogFactory.Logger.getLogger(ResumableDownload.class);
    private long downloadedBytes;

    private boolean resuming;

    /**
     * The length of an existing writable file becomes the offset, so 1024 bytes gives the header
     * bytes=1024-; an empty file sends no header.
     */
    public final void applyRangeHeader(HttpUriRequest request) {
        if (file.exists() && file.canWrite()) {
            downloadedBytes = file.length();
        }

        if (downloadedBytes > 0L) {
            resuming = true;
            request.setHeader("Range", "bytes=" + downloadedBytes + "-");
        }
    }
}
