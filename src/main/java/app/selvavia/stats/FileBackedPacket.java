/*
 * Abstract FileHolder subtype adding a protected file reference and a class-level logger.
 */
package app.selvavia.stats;

import java.io.File;

abstract class FileBackedPacket extends FileHolder {
    protected File file;
    private static final LogFactory.Logger logger = LogFactory.Logger.forClass(FileBackedPacket.class);
}
