package JalveZo;

import java.io.RandomAccessFile;

/**
 * NAME
 * ReverseFileReader - Read a text file or a tail of such a file
 * line by line starting with the last line of the file.
 *
 */
public class ReverseFileReader {
    private RandomAccessFile randomfile;
    private long position;

    public ReverseFileReader(String filename) throws Exception {
        String thisLine;
        randomfile = new RandomAccessFile(filename, "r");
        try {
            // A read at end of file gives null, so the loop steps back one byte at a time. It stops at
            // the first position where readLine returns a line, which for a non-empty file is the last
            // byte.
            position = randomfile.length();

            // Workaround:
            // Try to read the last line of the file.
            // If that line is empty, discard the line's termination
            // character(s) and retry to read the last line.
            randomfile.seek(position);
            thisLine = randomfile.readLine();
            while (thisLine == null && position > 0) {
                --position;
                randomfile.seek(position);
                thisLine = randomfile.readLine();
                randomfile.seek(position);
            }
            if (thisLine == null)
                position = -1;
            else if (thisLine.length() == 0)
                readLine();
        } catch (Exception e) {
            randomfile.close();
            throw e;
        }
    }

    /**
     * position is the next byte to read moving backwards. The line is built by prepending, and
     * each byte becomes one char with no charset decoding. Returns null once the start of the file
     * has been passed.
     */
    public String readLine() throws Exception {
        String finalLine = "";
        int thisCode, nextCode;
        char thisChar;

        if (position < 0)
            return null;
        while (position >= 0) {
            randomfile.seek(position);
            thisCode = randomfile.readByte();
            thisChar = (char) thisCode;
            if ((thisCode == 13) || (thisCode == 10)) {
                // Check if the termination character is a carriage return
                // or a line feed.
                if (position > 0) {
                    randomfile.seek(position - 1);
                    nextCode = randomfile.readByte();
                    // If the termination character is a CRLF pattern,
                    // skip it.
                    if (((thisCode == 10) && (nextCode == 13)) ||
                            ((thisCode == 13) && (nextCode == 10)))
                        --position;
                }
                --position;
                break;
            }
            finalLine = thisChar + finalLine;
            --position;
        }
        return finalLine;
    }

    public void close() throws Exception {
        randomfile.close();
    }
}
