package garrolix;

import java.util.Collection;
import java.util.Date;

/**
 * A file read from or written to the repository, or read from disk or HTTP. filepath is
 * "/svn/" plus the repository path for SVN files; filename is its last segment.
 */
public class JSVNFileInfo {

    public String filepath;
    public String filename;
    public String author;
    public Date date;
    public long size;
    public long revision;
    public byte[] buf;
    public Collection logEntries;

    public JSVNFileInfo(String filepath, String author, Date date, long size, long revision, byte[] buf, Collection logEntries) {
        this.filepath = filepath;
        this.author = author;
        this.date = date;
        this.size = size;
        this.revision = revision;
        this.buf = buf;
        this.logEntries = logEntries;
        if (filepath == null) filename = "";
        else filename = filepath.substring(Math.max(filepath.lastIndexOf('/'), filepath.lastIndexOf('\\')) + 1);
    }
}
