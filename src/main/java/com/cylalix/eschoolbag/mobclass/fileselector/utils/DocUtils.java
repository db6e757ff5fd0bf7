/*
 * Maps a path's extension, compared in lower case, to one of six document kinds numbered 1 to 6;
 * any extension not listed, including none at all, falls to OTHER.
 */
package com.cylalix.eschoolbag.mobclass.fileselector.utils;

import java.util.Locale;

/**
 * Document types, in the order the document list groups them.
 */
public class DocUtils {

    public enum DocType {
        PPT(1), WORD(2), EXCEL(3), PDF(4), TXT(5), OTHER(6);

        private final int value;

        DocType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static DocType getDocType(String path) {
        // Locale.US keeps lower-casing independent of the device language: "Report.DOCX" becomes
        // "docx" and so WORD, while a name with no dot gives "" and so OTHER.
        String ext = FileUtils.getFileExt(path).toLowerCase(Locale.US);
        switch (ext) {
            case "ppt":
            case "pptx":
                return DocType.PPT;
            case "doc":
            case "docx":
            case "wps":
                return DocType.WORD;
            case "xls":
            case "xlsx":
                return DocType.EXCEL;
            case "pdf":
                return DocType.PDF;
            case "txt":
                return DocType.TXT;
            default:
                return DocType.OTHER;
        }
    }
}
