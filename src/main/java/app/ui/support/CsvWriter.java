/*
 * Writes rows of string fields as CSV lines to a wrapped writer, with separator, quote, escape and
 * line end held in public fields that callers may change before writing.
 */
package app.ui.support;

import java.io.PrintWriter;
import java.io.Writer;

public class CsvWriter {

    public char separator;
    public char quote;
    public char escape;
    public String lineEnd;
    public PrintWriter writer;

    public CsvWriter(Writer writer) {
        this.writer = new PrintWriter(writer);
        separator = ',';
        quote = '"';
        escape = '"';
        lineEnd = "\n";
    }

    /**
     * A null field leaves an empty, unquoted slot between separators; any other field is quoted,
     * and with the defaults each quote inside is doubled, so a"b becomes "a""b".
     */
    public void writeLine(String[] fields) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < fields.length; i++) {
            if (i != 0) sb.append(separator);
            String field = fields[i];
            if (field == null) continue;
            // Setting quote to '\0' writes fields bare.
            if (quote != '\0') sb.append(quote);
            for (int j = 0; j < field.length(); j++) {
                char c = field.charAt(j);
                // quote and escape characters inside a field are escaped
                if (escape != '\0' && c == quote) sb.append(escape);
                else if (escape != '\0' && c == escape) sb.append(escape);
                sb.append(c);
            }
            if (quote != '\0') sb.append(quote);
        }
        sb.append(lineEnd);
        // PrintWriter does not throw on I/O errors; a failed write shows only through
        // writer.checkError().
        writer.write(sb.toString());
    }
}
