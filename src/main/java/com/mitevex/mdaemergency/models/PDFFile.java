package com.mitevex.mdaemergency.models;

/**
 * A PDF file on the device and the title it is shown with.
 */
public class PDFFile {
    public String Title;
    public String Path;

    public PDFFile(String title, String path) {
        this.Title = title;
        this.Path = path;
    }
}
