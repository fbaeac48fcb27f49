/*
 * Serves a classpath file as Flash content. The path defaults to the bundled camera SWF, and the
 * setter can replace it before the file is encoded.
 */
package ru.drasavio.faces.components;

public class CameraAppletResource extends ComponentResource {
    /**
     * The path is resolved through the class loader, so it is relative to the classpath root and
     * has no leading slash.
     */
    private String swfFileName = "resources/drasavio/swf/camera.swf";
    public String getContentType() {
        return "application/x-shockwave-flash";
    }

    public void setResourceFileName(String name) {
        swfFileName = name;
    }
    public String getResourceFileName() {
        return swfFileName;
    }
}
