/*
 * Builds a report-server URL and hands it to the client through the "data" attribute of the nested
 * jasperServerButton component. Each request first blanks that attribute in processDecodes.
 * processUpdates then queues a ReportButtonEvent for the invoke-application phase, where broadcast
 * builds the URL, or blanks it again if the context holds a message of a severity listed in
 * checkingSeverityList. The URL comes from the jasperURI, reportDir, reportPath, decorate and
 * output attributes plus one parameter per ReportParam child.
 */
package ru.drasavio.faces.components.js;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.component.FacesComponent;
import javax.faces.component.NamingContainer;
import javax.faces.component.UIComponent;
import javax.faces.component.UIInput;
import javax.faces.context.FacesContext;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.FacesEvent;
import javax.faces.event.PhaseId;

import ru.drasavio.common.utils.StringUtils;
import ru.drasavio.faces.util.ComponentUtil;

@FacesComponent("ReportButton")
public class ReportButton extends UIInput implements NamingContainer {

	
	private static final String REPORT_PATH_SEPARATOR = "/";

	private static final String P_JASPER_URI = "jasperURI";
	private static final String P_REPORT_DIR = "reportDir";
	private static final String P_REPORT_PATH = "reportPath";
	private static final String P_DECORATE = "decorate";
	private static final String P_CHECKING_SEVERITY = "checkingSeverityList";
	private static final String P_OUTPUT = "output";

	private static final String ID_JASPER_SERVER_BUTTON = "jasperServerButton";
	private static final String CLIENT_SIDE_INTERACTION_ATTR_NAME = "data";

	/**
	 * Splits checkingSeverityList on any non-word character, so "ERROR, FATAL" yields "ERROR", ""
	 * and "FATAL"; items that are not keys of FacesMessage.VALUES_MAP, like the empty one, are
	 * dropped.
	 */
	public static final String PETTERN_NOT_WORD = "\\W";

	/**
	 * Date parameter values become 14 digits, year down to second, with no separators.
	 */
	private static final String JS_REQUEST_PARAM_DATE_PATTERN = "yyyyMMddHHmmss";

	public String getFamily() {
		return "javax.faces.NamingContainer";
	}

	@Override
	public void processDecodes(FacesContext context) {
		// A request that fails validation skips the model updates and the event queued there, so
		// the link of an earlier request is blanked first: the client gets no link rather than an
		// older one.
		allowReportUrlToClient("");
		super.processDecodes(context);
	}

	@Override
	public void processUpdates(FacesContext context) {
		super.processUpdates(context);

		final FacesEvent ae = new ReportButtonEvent(this);

		ae.setPhaseId(PhaseId.INVOKE_APPLICATION);

		// Queued after super.processUpdates so children's model values are already pushed, and
		// delivered back to this component's broadcast in the invoke-application phase.
		queueEvent(ae);
	}

	@Override
	public void broadcast(final FacesEvent event) throws AbortProcessingException {
		if (event instanceof ReportButtonEvent) {
			try {
				// A listed-severity message anywhere in the context, not only on this component,
				// suppresses the URL; with no severities configured nothing blocks it.
				if (!hasBlockerMessages(event)) {
					buildReportURLnAllowItToClient();
				} else {
					allowReportUrlToClient("");
				}

			} catch (ReportButtonExeption e) {
				// Rewraps the failure so its message names the button's client id, keeping the
				// original as the cause.
				throw new ReportButtonExeption(String.format("An error was registered on component '%s'.", getClientId()), e);
			}
		}
		// Every event, including ReportButtonEvent, still reaches super so registered listeners
		// run.
		super.broadcast(event);
	}

	/**
	 * An event from another component type, or with no FacesContext, yields an empty list.
	 */
	private List<FacesMessage> getMessages(FacesEvent event) {
		if (event.getComponent() instanceof ReportButton) {
			ReportButton rb = (ReportButton) event.getComponent();
			if (rb.getFacesContext() != null) {
				return rb.getFacesContext().getMessageList();
			}
		}
		return Collections.emptyList();
	}

	private void buildReportURLnAllowItToClient() {
		String reportUrl = buildReportURL();

		allowReportUrlToClient(reportUrl);
	}

	@SuppressWarnings("rawtypes")
	private boolean hasBlockerMessages(FacesEvent event) {

		List<FacesMessage.Severity> severitys = getSeveritys();
		for (FacesMessage facesMessage : getMessages(event)) {
			if (severitys.contains(facesMessage.getSeverity())) {
				return true;
			}
		}

		return false;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private List<FacesMessage.Severity> getSeveritys() {
		Map<String, Object> attributes = getAttributes();
		String s = ComponentUtil.getAttr(attributes, P_CHECKING_SEVERITY, String.class);
		List<FacesMessage.Severity> result = new ArrayList<FacesMessage.Severity>();
		if (s != null) {
			String[] split = s.split(PETTERN_NOT_WORD);
			for (String item : split) {
				Object severity = FacesMessage.VALUES_MAP.get(item);
				if (severity instanceof FacesMessage.Severity) {
					result.add((FacesMessage.Severity) severity);
				}
			}
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	private String buildReportURL() {
		final Map<String, Object> attrs = getAttributes();

		if (attrs == null) {
			throw new ReportButtonExeption("The current component has no attributes.");
		}

		final String jasperURI = ComponentUtil.getNotNullAttr(attrs, P_JASPER_URI, String.class);
		final String reportDir = ComponentUtil.getNotNullAttr(attrs, P_REPORT_DIR, String.class);
		final String reportPath = ComponentUtil.getNotNullAttr(attrs, P_REPORT_PATH, String.class);
		final String decorate = ComponentUtil.getNotNullAttr(attrs, P_DECORATE, String.class);
		final String output = ComponentUtil.getNotNullAttr(attrs, P_OUTPUT, String.class);

		StringBuilder reportUrl = new StringBuilder();
		// build a report url
		reportUrl.append(REPORT_PATH_SEPARATOR);

		// jasperURI - any string. contextPath of Jasper server for example.
		reportUrl.append(encodeURL(jasperURI).replaceAll("%2F", "/"));

		// jasperURI was form-encoded with %2F turned back into "/", so slashes stay path
		// separators while a space becomes "+"; with "jasperserver" the URL now reads
		// "/jasperserver/flow.html?_flowId=viewReportFlow".
		reportUrl.append("/flow.html?_flowId=viewReportFlow");

		appendParam(reportUrl, "ParentFolderUri", reportDir);

		// With reportDir "/reports" and reportPath "sales" the unit is "/reports/sales", sent as
		// %2Freports%2Fsales.
		appendParam(reportUrl, "reportUnit", reportDir + REPORT_PATH_SEPARATOR + reportPath);

		appendParam(reportUrl, "_flowId", "viewReportFlow");

		appendParam(reportUrl, "standAlone", "true");

		// decorate - on page there will be or not any information (false)
		// except report itself
		appendParam(reportUrl, "decorate", decorate);

		// An empty output adds no parameter, whereas decorate is sent even when empty.
		if (StringUtils.isNotEmpty(output)) {
			appendParam(reportUrl, "output", output);
		}

		appendReportParams(reportUrl);

		return reportUrl.toString();
	}

	private void appendReportParams(StringBuilder sb) {
		Map<String, String> reportParams = getReportParams();
		if (reportParams != null) {
			for (Map.Entry<String, String> reportParam : reportParams.entrySet()) {
				appendParam(sb, reportParam.getKey(), reportParam.getValue());
			}
		}
	}

	/**
	 * Each parameter starts with "&" because the base URL already holds a "?"; name and value are
	 * encoded separately, and a null in either aborts the build.
	 */
	private void appendParam(StringBuilder sb, String name, String value) {
		if (name == null) {
			throw new ReportButtonExeption("A report parameter which name is null was encountered.");
		}
		if (value == null) {
			throw new ReportButtonExeption(String.format("A report parameter which value is null was encountered. It's name = '%s'.",
					name));
		}

		sb.append("&");
		sb.append(encodeURL(name));
		sb.append("=");
		sb.append(encodeURL(value));
	}

	private Map<String, String> getReportParams() {
		// A HashMap gives report parameters no fixed order in the URL, and a later ReportParam
		// with the same name replaces an earlier one.
		Map<String, String> reportParams = new HashMap<String, String>();
		Iterator<UIComponent> childrenIt = ComponentUtil.getCompositeComponentChilren(this).iterator();
		// Counts ReportParam children from 1 for the error message; other children don't advance
		// it, so a failure in the second ReportParam reports number 2.
		int childNum = 1;
		try {
			while (childrenIt.hasNext()) {
				UIComponent child = childrenIt.next();

				if (child instanceof ReportParam) {
					String paramName = ComponentUtil.getNotNullAttr(child.getAttributes(), ReportParam.PARAM_NAME, String.class);
					Object paramValue = ComponentUtil.getNotNullAttr(child.getAttributes(), ReportParam.PARAM_VALUE, Object.class);
					String paramValueString = getParamValueAsString(paramValue);

					reportParams.put(paramName, paramValueString);

					childNum++;
				}
			}
		} catch (ReportButtonExeption e) {
			throw new ReportButtonExeption(String.format("Error while processing report parameter number %d", childNum), e);
		}
		return reportParams;
	}

	private String getParamValueAsString(Object paramValue) {
		// Strings pass through, Dates use the compact pattern and anything else uses toString,
		// e.g. Integer 42 gives "42".
		if (paramValue instanceof String) {
			return (String) paramValue;
		} else if (paramValue instanceof Date) {
			// dates are passed to the report in a fixed compact format
			DateFormat df = new SimpleDateFormat(JS_REQUEST_PARAM_DATE_PATTERN);
			// Formats in the JVM's default time zone, with a new SimpleDateFormat per call because
			// instances keep mutable state.
			return df.format((Date) paramValue);
		} else {
			return paramValue.toString();
		}
	}

	@SuppressWarnings("unchecked")
	private void allowReportUrlToClient(String reportUrl) {
		// A plain id is searched from this component, which as a NamingContainer is the search
		// base, so the button must sit inside it.
		UIComponent jasperServerButton = findComponent(ID_JASPER_SERVER_BUTTON);
		if (jasperServerButton != null) {
			Map<String, Object> attrs = jasperServerButton.getAttributes();
			if (attrs != null) {
				// An empty string here tells the client there is no report.
				attrs.put(CLIENT_SIDE_INTERACTION_ATTR_NAME, reportUrl);
			} else {
				throw new ReportButtonExeption(String.format("Wasn't able to find attribute '%s' of button '%s'",
						CLIENT_SIDE_INTERACTION_ATTR_NAME, ID_JASPER_SERVER_BUTTON));
			}
		} else {
			// A missing button makes every call fail, including the blanking in processDecodes.
			throw new ReportButtonExeption(String.format("Wasn't able to find '%s' button", ID_JASPER_SERVER_BUTTON));
		}
	}

	private static String encodeURL(String url) {
		try {
			// Every Java platform must support UTF-8, so this catch is not reached in practice.
			return URLEncoder.encode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

}
