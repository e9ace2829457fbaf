package com.pelnenor.commonutils.util;

import com.opencsv.CSVWriter;

import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

/** Writes CSV files: a header line, then one line a row. */
public class CSVUtils {

    public static void writerCSV(String path, String[] header, List<String[]> rows) throws IOException {
        try (CSVWriter writer = new CSVWriter(new FileWriter(path))) {
            writer.writeNext(header);
            writer.writeAll(rows);
        }
    }
}
