/*
 * Reads delimiter-separated records from a file one at a time: readRecord parses the next record
 * into the values array, and getValues returns it until the next call. Fields may be wrapped in
 * double quotes, which can hold the delimiter, doubled quotes and line breaks, so one record may
 * span several lines. close releases the file.
 */
package com.seldalor.activity;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class CsvRowReader {

    public BufferedReader mReader;
    public char mDelimiter;
    public String[] mValues;

    public CsvRowReader(String fileName, char delimiter, Charset charset) throws FileNotFoundException {
        mReader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), charset));
        mDelimiter = delimiter;
    }

    public boolean readRecord() throws IOException {
        String line = mReader.readLine();
        if (line == null) {
            mValues = null;
            return false;
        }
        ArrayList<String> values = new ArrayList<String>();
        StringBuilder value = new StringBuilder();
        boolean quoted = false;
        // Runs once per physical line: a line that ends inside quotes pulls in the next line,
        // joined with a newline, and parsing resumes still quoted.
        while (true) {
            for (int i = 0; i < line.length(); i++) {
                char c = line.charAt(i);
                if (c == '"') {
                    // Inside quotes a doubled quote stands for one literal quote, so "a""b" gives
                    // a"b; any other quote toggles quoting and is not kept, so a"b,c"d becomes the
                    // single field ab,cd.
                    if (quoted && i + 1 < line.length() && line.charAt(i + 1) == '"') {
                        value.append(c);
                        i++;
                    } else {
                        quoted = !quoted;
                    }
                } else if (c == mDelimiter && !quoted) {
                    values.add(value.toString());
                    value.setLength(0);
                } else {
                    value.append(c);
                }
            }
            // An unclosed quote at end of file ends the record with what was read so far.
            if (!quoted || (line = mReader.readLine()) == null) {
                break;
            }
            value.append('\n');
        }
        // The last field is added after the loop, so a line with n unquoted delimiters gives n+1
        // fields and an empty line gives one empty field.
        values.add(value.toString());
        mValues = values.toArray(new String[values.size()]);
        return true;
    }

    public String[] getValues() {
        return mValues;
    }

    public void close() {
        try {
            mReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
