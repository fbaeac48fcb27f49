/*
 * Facelets tag handler for the Camera component that turns its fileUploadListener and backListener
 * tag attributes into listeners. An extra metadata rule builds a method expression with the
 * matching event type for each such attribute and, when the tag is applied, wraps it in one of the
 * nested listener classes and registers it on the Camera instance. Those listeners then invoke the
 * bound expression whenever the component fires the matching event.
 */
package ru.drasavio.faces.handlers;

import javax.el.MethodExpression;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.ActionEvent;
import javax.faces.event.FacesEvent;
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

import ru.drasavio.faces.components.Camera;

public class CameraHandler extends ComponentHandler {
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

    public static final class BackListenerImpl extends MethodExpressionEventListener
            implements BackListener {

        @Override
        public void processEvent(FacesEvent event) throws AbortProcessingException {
            // Prints a trace line and then delegates; calls with a BackEvent-typed argument pick
            // the other overload and skip this line.
            System.out.println("BackListenerImpl: processEvent");
            super.processEvent(event);
        }


        public BackListenerImpl() {
        }

        public BackListenerImpl(MethodExpression expression) {
            super(expression);
        }

        @Override
        public void processEvent(BackEvent event) {
            // The super call bypasses the overload above, so back events reach the inherited
            // expression call without the console line.
            super.processEvent(event);
        }
    }

    public CameraHandler(ComponentConfig config) {
        super(config);
    }

    @Override
    protected MetaRuleset createMetaRuleset(Class type) {
        MetaRuleset metaRuleset = super.createMetaRuleset(type);
        
        metaRuleset.addRule(new MetaRule() {
            public Metadata applyRule(String name, TagAttribute attribute, MetadataTarget meta) {
                // Only Camera targets get the two custom attributes; returning null for anything
                // else leaves the attribute to the other rules of the ruleset.
                if (meta.isTargetInstanceOf(Camera.class)) {
                    if ("fileUploadListener".equals(name)) {
                        return new MethodMetadata(attribute,
                                FileUploadEvent.class) {
                            public void applyMetadata(FaceletContext ctx, Object instance) {
                                MethodExpression expression = getMethodExpression(ctx);
                                ((Camera) instance)
                                        .addFileUploadListener(new FileUploadListenerImpl(
                                                expression));
                            }
                        };
                    }
                    if ("backListener".equals(name)) {
                        // The expression is typed with ActionEvent, so a bound method taking
                        // ActionEvent also accepts BackEvent, which extends it.
                        return new MethodMetadata(attribute,
                                ActionEvent.class) {
                            public void applyMetadata(FaceletContext ctx, Object instance) {
                                MethodExpression expression = getMethodExpression(ctx);
                                ((Camera) instance).addBackListener(new BackListenerImpl(expression));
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
