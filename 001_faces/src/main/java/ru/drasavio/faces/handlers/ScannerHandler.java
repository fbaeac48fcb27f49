/*
 * Facelets tag handler for the Scanner component that turns its fileUploadListener attribute into
 * a registered upload listener. createMetaRuleset adds a rule that, for Scanner targets only,
 * reads that attribute as a method expression taking a FileUploadEvent. Each time the tag is
 * applied, the rule wraps the expression in FileUploadListenerImpl and adds it to the component.
 */
package ru.drasavio.faces.handlers;

import javax.el.MethodExpression;
import javax.faces.event.AbortProcessingException;
import javax.faces.view.facelets.ComponentConfig;
import javax.faces.view.facelets.ComponentHandler;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.MetaRule;
import javax.faces.view.facelets.MetaRuleset;
import javax.faces.view.facelets.Metadata;
import javax.faces.view.facelets.MetadataTarget;
import javax.faces.view.facelets.TagAttribute;

import org.richfaces.event.FileUploadEvent;
import org.richfaces.event.FileUploadListener;
import org.richfaces.event.MethodExpressionEventListener;
import org.richfaces.view.facelets.MethodMetadata;

import ru.drasavio.faces.components.Scanner;

public class ScannerHandler extends ComponentHandler {

    /**
     * Adapts the inherited method-expression listener to the FileUploadListener interface, so a
     * Scanner can hold it among its upload listeners.
     */
    public static final class FileUploadListenerImpl extends MethodExpressionEventListener implements FileUploadListener {

        public FileUploadListenerImpl() {
            super();
        }

        public FileUploadListenerImpl(MethodExpression methodExpression) {
            super(methodExpression);
        }

        @Override
        public void processFileUpload(FileUploadEvent event) throws AbortProcessingException {
            processEvent(event);
        }
    }

    public ScannerHandler(ComponentConfig config) {
        super(config);
    }

    @Override
    protected MetaRuleset createMetaRuleset(Class type) {
        MetaRuleset m = super.createMetaRuleset(type);
        m.addRule(new MetaRule() {

            @Override
            public Metadata applyRule(String name, TagAttribute attribute, MetadataTarget meta) {
                if (meta.isTargetInstanceOf(Scanner.class) && "fileUploadListener".equals(name)) {
                    return new MethodMetadata(attribute, FileUploadEvent.class) {

                        @Override
                        public void applyMetadata(FaceletContext ctx, Object instance) {
                            // This runs each time the tag is applied to an instance, and each run
                            // adds one more listener to it.
                            MethodExpression expression = getMethodExpression(ctx);
                            ((Scanner) instance).addFileUploadListener(new FileUploadListenerImpl(expression));
                        }
                    };
                } else {
                    // Returning null leaves every other attribute, and fileUploadListener on
                    // non-Scanner targets, to the default rules.
                    return null;
                }
            }
        });
        return m;
    }
}
