/*
 * Describes the scanner archive that Scanner requests by this class's name: its content type is
 * application/java-archive and its file name comes from archiveName.
 */
package ru.drasavio.faces.components;

public class ScannerAppletResource extends ComponentResource {

    private String archiveName = "drasavio.scanner-1.0.1.dat";

    public ScannerAppletResource() {
    }

    public String getContentType() {
        return "application/java-archive";
    }

    @Override
    public void setResourceFileName(String resourceFileName) {
        archiveName = archiveName;
    }

    @Override
    public String getResourceFileName() {
        return archiveName;
    }

}
