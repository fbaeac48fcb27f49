/*
 * View handler that applies per-view attribute settings from a classpath file to matching
 * components before the view is rendered. renderView loads the view's settings through
 * getSettingsForId, walks the tree with SettingsVisitCallbackImpl, and then calls the inherited
 * renderView. Parsed settings are cached per view id in a map held by this handler for all
 * requests.
 */
package ru.drasavio.faces.handlers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.faces.FacesException;
import javax.faces.application.ViewHandler;
import javax.faces.application.ViewHandlerWrapper;
import javax.faces.component.UIViewRoot;
import javax.faces.component.visit.VisitContext;
import javax.faces.context.FacesContext;

public class SettingsViewHandler extends ViewHandlerWrapper {

	/**
	 * The wrapped handler. ViewHandlerWrapper forwards every method not overridden here to
	 * whatever getWrapped returns.
	 */
	private ViewHandler parent;

	private static final String SETTINGS_EXTENSION = ".settings";

	/**
	 * Maps a view id to (client-id suffix → attribute name → value text), or to null for views
	 * with no settings file.
	 */
	private Map<String, Map> settings = new HashMap<String, Map>();
	
	public SettingsViewHandler(ViewHandler parent) {
		this.parent = parent;
	}

	@Override
	public ViewHandler getWrapped() {
		return parent;
	}

	@Override
	public void renderView(FacesContext context, UIViewRoot viewRoot)
			throws IOException, FacesException {
		FacesContext facesContext = FacesContext.getCurrentInstance();
		final Map<String, Map> viewSettings = getSettingsForId(viewRoot
				.getViewId());
		// Views without settings are rendered unchanged.
		if (viewSettings != null) {
			try {
				
				viewRoot.visitTree(
						VisitContext.createVisitContext(facesContext),new SettingsVisitCallbackImpl(viewSettings, facesContext));
	
				
			} catch (Throwable e) {
				// Any failure while applying settings is printed and swallowed, so the page still
				// renders with whatever had been applied.
				e.printStackTrace();
			}
		}
		// Runs after the visit, so the tree being rendered already carries the configured value
		// expressions.
		super.renderView(context, viewRoot);
	}

	/**
	 * The resource name is the view id without its leading slash plus ".settings". A missing file
	 * is cached as null, so it is searched for only once per view. The handler serves every
	 * request, so the cache is read and filled under the handler's lock.
	 */
	private synchronized Map<String, Map> getSettingsForId(String viewId) {
		Map<String, Map> viewSettings = settings.get(viewId);
		if (viewSettings == null && !settings.containsKey(viewId)) {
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
							// Cached before parsing, so whatever was read before an IOException
							// stays cached.
							settings.put(viewId, viewSettings);
							String line;
							while ((line = reader.readLine()) != null) {
								int eqIndex = line.indexOf("=");
								// Lines are split at the first "=", so "grid.width=200" gives
								// settings["grid"]["width"] = "200". Keys without exactly two
								// dot-separated parts, and lines with nothing before "=", are
								// skipped.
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
					// When the stream cannot be opened nothing is cached, and the lookup repeats
					// on the next render.
					e1.printStackTrace();
				}
			} else {
				settings.put(viewId, null);
			}
		}

		return viewSettings;
	}

}
