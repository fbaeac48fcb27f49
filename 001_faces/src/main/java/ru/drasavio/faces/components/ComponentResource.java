/*
 * A base for RichFaces dynamic resources that stream a classpath file to the HTTP response. Each
 * subclass supplies the file path through the abstract accessors, and encode copies that file's
 * bytes unchanged.
 */
package ru.drasavio.faces.components;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.faces.context.FacesContext;

import org.richfaces.resource.AbstractUserResource;
import org.richfaces.resource.DynamicResource;

@DynamicResource
public abstract class ComponentResource extends AbstractUserResource {
    public void encode(FacesContext facesContext) throws IOException {
        OutputStream resourceOutputStream = facesContext.getExternalContext().getResponseOutputStream();
        ClassLoader loader = this.getClass().getClassLoader();
        // Uses the class loader of the concrete subclass, so the file is looked up on that
        // subclass's classpath.
        InputStream resourceInputStream = loader.getResourceAsStream(getResourceFileName());
        try {
            int count;
            byte buffer[] = new byte[2048];
            // read returns -1 at end of stream, which ends the loop. Each pass writes only the
            // count bytes that were actually read.
            while((count = resourceInputStream.read(buffer)) > 0) {
                resourceOutputStream.write(buffer, 0, count);
            }
            resourceOutputStream.flush();
        } finally {
            // Only the input stream is closed here; the response stream is left open for the
            // container.
            resourceInputStream.close();
        }           
    }
    
    public abstract void setResourceFileName(String name);
    public abstract String getResourceFileName();
}
