/*
 * Facelets tag handler for the DWScanner component that binds method expressions from its
 * fileUploadListener, okAction and cancelAction attributes. A custom metadata rule wraps each
 * expression in a nested listener and registers it on the component when the tag is applied.
 * okAction and cancelAction share one listener class and one registration method, told apart only
 * by the action name stored in each listener, which DWScannerActionEvent compares when choosing
 * whom to notify.
 */
package ru.drasavio.faces.handlers;

import javax.el.MethodExpression;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.ActionEvent;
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

import ru.drasavio.faces.components.DWScanner;

public class DWScannerHandler extends ComponentHandler {
    public static final class FileUploadListenerImpl extends MethodExpressionEventListener
            implements FileUploadListener {


        public FileUploadListenerImpl() {
        }

        public FileUploadListenerImpl(MethodExpression expression) {
            super(expression);
        }

        public void processFileUpload(FileUploadEvent event) throws AbortProcessingException {
            // Forwards upload events to the inherited processEvent, which invokes the bound method
            // expression.
            processEvent(event);
        }
    }

    public static final class ActionListenerImpl extends MethodExpressionEventListener
            implements DWScannerActionListener {

        /**
         * Holds the tag attribute name, okAction or cancelAction, that this listener answers to;
         * it stays null when made with the no-argument constructor.
         */
        private String action;

        public ActionListenerImpl() {
        }

        public ActionListenerImpl(MethodExpression expression, String action) {
            super(expression);
            this.action = action;
        }

        @Override
        public String getAction() {
            return action;
        }

        @Override
        public void processEvent(DWScannerActionEvent event) {
            // Calls the superclass method directly, passing the event on to the bound expression.
            super.processEvent(event);
        }
    }

    public DWScannerHandler(ComponentConfig config) {
        super(config);
    }

    @Override
    protected MetaRuleset createMetaRuleset(Class type) {
        MetaRuleset metaRuleset = super.createMetaRuleset(type);
        
        metaRuleset.addRule(new MetaRule() {
            public Metadata applyRule(String name, TagAttribute attribute,
                    MetadataTarget meta) {
                // Rules apply only to DWScanner targets; null for any other name or target lets
                // the remaining rules handle the attribute.
                if (meta.isTargetInstanceOf(DWScanner.class)) {
                    if ("fileUploadListener".equals(name)) {
                        return new MethodMetadata(attribute,
                                FileUploadEvent.class) {
                            public void applyMetadata(FaceletContext ctx,
                                    Object instance) {
                                MethodExpression expression = getMethodExpression(ctx);
                                ((DWScanner) instance)
                                        .addFileUploadListener(new FileUploadListenerImpl(
                                                expression));
                            }
                        };
                    }

                    // The attribute name itself becomes the listener's action, so a tag with both
                    // attributes registers two listeners that each react only to events carrying
                    // their own name.
                    if ("okAction".equals(name) || "cancelAction".equals(name)) {
                        return new MethodMetadata(attribute,
                                ActionEvent.class) {
                            public void applyMetadata(FaceletContext ctx,
                                    Object instance) {
                                MethodExpression expression = getMethodExpression(ctx);
                                ((DWScanner) instance).addActionListener(new ActionListenerImpl(
                                        expression, name));
                            }
                        };
                    }
                }

                return null;
            }
        });
        
        return metaRuleset;
    }
}
