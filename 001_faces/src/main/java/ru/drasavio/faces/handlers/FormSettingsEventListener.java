/*
 * Applies per-view attribute overrides, read from a classpath file named after the view id, to
 * components of the view tree while the response is rendered. processEvent acts only for view
 * roots in the render-response phase. It asks getSettingsForId for the view's settings and walks
 * the whole tree, matching each component's client id against the configured keys. Values
 * containing "#{" become value expressions on the component, and other values are stored as plain
 * attributes. Parsed settings are cached per view id in one map that serves every request reaching
 * this listener.
 */
package ru.drasavio.faces.handlers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.el.ELContext;
import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.component.UIViewRoot;
import javax.faces.component.visit.VisitCallback;
import javax.faces.component.visit.VisitContext;
import javax.faces.component.visit.VisitResult;
import javax.faces.context.FacesContext;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.PhaseId;
import javax.faces.event.SystemEvent;
import javax.faces.event.SystemEventListener;

public class FormSettingsEventListener implements SystemEventListener {

	private static final String SETTINGS_EXTENSION = ".settings";

	/**
	 * Cache keyed by view id. Each value maps a client-id suffix to (attribute name → raw value
	 * text), or is null when the view has no settings file.
	 */
	private Map<String, Map> settings = new HashMap<String, Map>();

	@Override
	public boolean isListenerForSource(Object source) {
		// Accepting only view roots as sources is what lets processEvent cast the event source to
		// UIViewRoot.
		return source instanceof UIViewRoot;
	}

	@Override
	public void processEvent(final SystemEvent event)
			throws AbortProcessingException {
		UIViewRoot viewRoot = (UIViewRoot) event.getSource();
		final FacesContext facesContext = FacesContext.getCurrentInstance();
		// Other phases are ignored, so settings are applied only while the tree is about to be
		// rendered.
		if (facesContext.getCurrentPhaseId().equals(PhaseId.RENDER_RESPONSE)) {
			final Map<String, Map> viewSettings = getSettingsForId(viewRoot
					.getViewId());
			if (viewSettings != null) {
				try {
					viewRoot.visitTree(
							VisitContext.createVisitContext(facesContext),
							new VisitCallback() {
								@Override
								public VisitResult visit(VisitContext context,
										UIComponent target) {
									String id = target.getClientId();
									for (String partialId : viewSettings
											.keySet()) {
										// Matching is by suffix, so key "name" matches "form:name"
										// and also "form:lastname". The break below applies at
										// most one entry per component, and when several suffixes
										// match, HashMap iteration order decides which one.
										if (id.endsWith(partialId)) {
											Map attributeSettings = viewSettings
													.get(partialId);
											for (Object attributeName : attributeSettings
													.keySet()) {
												String attributeValue = attributeSettings
														.get(attributeName)
														.toString();
												// A value such as "#{bean.visible}" is bound as an
												// Object-typed value expression and evaluated at
												// render time. Any other text is written into the
												// attribute map as a String.
												if (attributeValue
														.contains("#{")) {
													ELContext elContext = facesContext
															.getELContext();
													ValueExpression expression = facesContext
															.getApplication()
															.getExpressionFactory()
															.createValueExpression(
																	elContext,
																	attributeValue,
																	Object.class);
													target.setValueExpression(
															attributeName
																	.toString(),
															expression);
												} else {
													System.out
															.println(attributeName
																	+ ": "
																	+ target.getAttributes()
																			.get(attributeName));
													target.getAttributes()
															.put(attributeName
																	.toString(),
																	attributeValue);
													System.out
															.println(attributeName
																	+ ": "
																	+ target.getAttributes()
																			.get(attributeName));
												}
											}
											break;
										}
									}
									// ACCEPT continues the visit into children, so nested
									// components are matched as well.
									return VisitResult.ACCEPT;
								}
							});
				} catch (Throwable e) {
					// Any failure during the visit, errors included, is printed and swallowed, so
					// rendering still proceeds.
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * A missing resource is cached as a null entry, so the classpath is searched only once per
	 * view. containsKey tells that entry apart from a view never looked up. The listener serves
	 * every request, so the cache is read and filled under the listener's lock.
	 */
	private synchronized Map<String, Map> getSettingsForId(String viewId) {
		Map<String, Map> viewSettings = settings.get(viewId);
		if (viewSettings == null && !settings.containsKey(viewId)) {
			// For view id "/pages/edit.xhtml" the resource looked up is
			// "pages/edit.xhtml.settings"; substring(1) drops the leading slash.
			URL resource = Thread
					.currentThread()
					.getContextClassLoader()
					.getResource((viewId + SETTINGS_EXTENSION).substring(1));
			if (resource != null) {
				try {
					InputStream inputStream = resource.openStream();
					if (inputStream != null) {
						try {
							BufferedReader reader = new BufferedReader(
									new InputStreamReader(inputStream));
							viewSettings = new HashMap();
							// The map is cached before parsing, so entries read before an
							// IOException stay cached and the file is not read again.
							settings.put(viewId, viewSettings);
							String line;
							while ((line = reader.readLine()) != null) {
								int eqIndex = line.indexOf("=");
								// Each line is split at its first "=", and the key must have
								// exactly two dot-separated parts. For example,
								// "name.rendered=#{bean.visible}" yields
								// settings["name"]["rendered"] = "#{bean.visible}". Lines with no
								// "=", a leading "=", or a key like "form.name.rendered" are
								// skipped, and a repeated key keeps its last value.
								if (eqIndex > 0) {
									String key = line.substring(0, eqIndex);
									String[] strings = key.split(
											"\\.");
									if (strings.length == 2) {
										Map attributes = viewSettings
												.get(strings[0]);
										if (attributes == null) {
											attributes = new HashMap();
											viewSettings.put(strings[0],
													attributes);
										}
										attributes.put(strings[1],
												line.substring(eqIndex + 1));
									}
								}
							}
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							try {
								inputStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				} catch (IOException e1) {
					// If the stream cannot be opened nothing is cached, so the lookup is tried
					// again on the next render.
					e1.printStackTrace();
				}
			} else {
				settings.put(viewId, null);
			}
		}

		return viewSettings;
	}

}
