/*
 * Converts a term entered as a number plus a month or year unit into a whole count of months. The
 * unit comes from a sibling select with id termMeasure, found among the children of the input's
 * great-grandparent, so the component tree must keep that shape. Parsing reads the submitted unit
 * and then resets the select to months, and rendering also resets a year unit to months, so the
 * page always shows the stored month count.
 */
package ru.drasavio.faces.converter;

import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.component.html.HtmlSelectOneMenu;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;
import javax.faces.convert.FacesConverter;

/**
 * Преобразование срока. Всегда хранится количество месяцев.
 * Вместе с числом в соседнем блоке обрабатывается единица измерения срока
 */
@FacesConverter(value = "ru.drasavio.faces.converter.TermConverter")
public class TermConverter implements Converter {

	/** Строковый идентификатор элемента отображения единицы измерения. */
    private static final String TERM_MEASURE_COMPONENT = "termMeasure";
	
	/** Количество месяцев в одном годе. */
	private static final int MONTH_IN_YEAR = 12;

	/** Код отображения значения года. */
	private static final String YEAR_OPTION = "Y";
	
	/** Код отображения значения месяца. */
	private static final String MONTH_OPTION = "M";
	
	@Override
	public Object getAsObject(FacesContext facesContext, UIComponent uiComponent, String val) {
		
		if (val == null || val.isEmpty()) {
			return null;
		}
		
		// Only digits pass, so signs, spaces and decimals fail with an error whose detail is the
		// component's requiredMessage attribute; a digit string too large for a long still makes
		// Long.parseLong throw NumberFormatException.
		if (!val.matches("\\d*")) {
			String errMsg = (String) uiComponent.getAttributes().get("requiredMessage");
			FacesMessage msg = new FacesMessage("Неверно указано значение срока", errMsg);
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			throw new ConverterException(msg);
		}
		
		// Stays 0 when no termMeasure child is found, so the conversion then yields 0 whatever the
		// input was.
		long months = 0L;

        List<UIComponent> cildrensOfComponent = uiComponent.getParent().getParent().getParent().getChildren();
        for (UIComponent child : cildrensOfComponent) {
            if (TERM_MEASURE_COMPONENT.equals(child.getId())) {
                String termMeasure = MONTH_OPTION;

                HtmlSelectOneMenu htmlSelect = (HtmlSelectOneMenu) child;
                // Without a submitted unit the number is read as months; with unit Y it is
                // multiplied by 12, so 3 becomes 36.
                if (htmlSelect.getSubmittedValue() != null) {
                	termMeasure = htmlSelect.getSubmittedValue().toString();
                }
                
                // только хранение месяцев
                htmlSelect.setValue(MONTH_OPTION);

                // длительность в месяцах
                months = Long.parseLong(val);
                // признак длительности, кратной 12-ти месяцам
                if (MONTH_OPTION.equals(termMeasure) && (months % MONTH_IN_YEAR) == 0) {
                    termMeasure = YEAR_OPTION;
                } else if (YEAR_OPTION.equals(termMeasure)) {
                    // xN преобразование года к месяцам
                    months = months * MONTH_IN_YEAR;
                }

                break;
            }
        }
		
        return months;
	}

	@Override
	public String getAsString(FacesContext facesContext, UIComponent uiComponent, Object val) {

		// Only all-digit values are shown, returned unchanged as months; null, negatives and other
		// text render as an empty string.
		if (val != null && val.toString().matches("\\d+")) {

			UIComponent parent = uiComponent.getParent().getParent().getParent();
			List<UIComponent> cildrensOfComponent = parent.getChildren();
			
			String termMeasure = MONTH_OPTION;

            for (UIComponent child : cildrensOfComponent) {
                if (TERM_MEASURE_COMPONENT.equals(child.getId())) {
                    HtmlSelectOneMenu htmlSelect = (HtmlSelectOneMenu) child;
                    Object measure = htmlSelect.getValue();
                    termMeasure = measure != null ? measure.toString() : MONTH_OPTION;
                    if (YEAR_OPTION.equals(termMeasure)) {
                        htmlSelect.setValue(MONTH_OPTION);
                    }

                    break;
                }
            }
            
			return val.toString();
		}

		return "";
	}
}
