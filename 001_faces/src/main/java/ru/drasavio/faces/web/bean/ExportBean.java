/*
 * Writes a RichFaces extended data table from the current view to the response as an Excel
 * workbook. exportToExcel reads the table id and file name from request parameters, finds and
 * checks the component, then has createWorkbook build one sheet: a bold header row from the column
 * ids and one row per table item, whose cells read the bean property named by each column id.
 * createFacesModel turns the table value into a model that can be iterated, and setupColumnWidths
 * sizes the columns from the longest value seen.
 */
package ru.drasavio.faces.web.bean;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.bean.ManagedBean;
import javax.faces.component.UIColumn;
import javax.faces.component.UIComponent;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.model.ArrayDataModel;
import javax.faces.model.DataModel;
import javax.faces.model.ListDataModel;
import javax.faces.model.ResultDataModel;
import javax.faces.model.ResultSetDataModel;
import javax.faces.model.ScalarDataModel;
import javax.servlet.jsp.jstl.sql.Result;

import org.ajax4jsf.model.ExtendedDataModel;
import org.ajax4jsf.model.SequenceDataModel;
import org.apache.commons.beanutils.BeanUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.richfaces.component.UIExtendedDataTable;

@ManagedBean(name = "exportBean")
public class ExportBean {

    /**
     * Each failed check adds a global message and returns before the response is touched, so the
     * page renders normally with that message.
     */
    public void exportToExcel() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ExternalContext context = facesContext.getExternalContext();
        String tableId = (String) context.getRequestParameterMap().get("table");
        String fileName = (String) context.getRequestParameterMap().get("fileName");
        if (tableId == null || tableId.trim().length() == 0) {
            facesContext.addMessage(null, new FacesMessage("Table id required"));
            return;
        }
        // The id is resolved from the view root, so an id inside a naming container must include
        // that container's id, for example form:table.
        UIComponent component = FacesContext.getCurrentInstance().getViewRoot().findComponent(tableId);
        if (component == null) {
            facesContext.addMessage(null, new FacesMessage("Component not found with id: " + tableId));
            return;
        }
        if (!(component instanceof UIExtendedDataTable)) {
            facesContext.addMessage(null, new FacesMessage("Component must be instance of UIExtendedDataTable"));
            return;
        }
        UIExtendedDataTable dataTable = (UIExtendedDataTable) component;
        context.setResponseContentType("application/vnd.ms-excel");
        // Without a fileName parameter no content-disposition header is set.
        if (fileName != null) {
            // strip characters that could break out of the header value
            context.setResponseHeader("content-disposition", "attachment; filename=" + fileName.replaceAll("[\\r\\n\"]", ""));
        }
        try {
            OutputStream outputStream = context.getResponseOutputStream();
            HSSFWorkbook wb = createWorkbook(dataTable, facesContext);
            wb.write(outputStream);
            outputStream.flush();
            // the workbook is the whole response: no view is rendered after it
            facesContext.responseComplete();
        } catch (IOException e) {
            facesContext.addMessage(null, new FacesMessage(e.getMessage()));
        }
    }


    /**
     * Wraps the table value so the usual value kinds can be iterated alike: null becomes an empty
     * list model, an existing DataModel is used as is, lists, object arrays, JDBC result sets and
     * JSTL results get their matching models, and any other single object becomes a one-row scalar
     * model.
     */
    protected DataModel createFacesModel(Object value) {
        DataModel model = null;
        if (value == null) {
            model = new ListDataModel(Collections.EMPTY_LIST);
        } else if (value instanceof DataModel) {
            model = (DataModel) value;
        } else if (value instanceof List) {
            model = new ListDataModel((List) value);
        } else if (Object[].class.isAssignableFrom(value.getClass())) {
            model = new ArrayDataModel((Object[]) value);
        } else if (value instanceof ResultSet) {
            model = new ResultSetDataModel((ResultSet) value);
        } else if (value instanceof Result) {
            model = new ResultDataModel((Result) value);
        } else {
            model = new ScalarDataModel(value);
        }
        return model;
    }

    private HSSFWorkbook createWorkbook(UIExtendedDataTable dataTable, FacesContext facesContext) throws IOException {
        HSSFWorkbook wb = new HSSFWorkbook(); 
        HSSFSheet sheet = wb.createSheet("new sheet");
        int rowIndex = 0;
        // Row 0 is the header and data rows start at 1, which setupColumnWidths relies on when it
        // reads row 1.
        HSSFRow row = sheet.createRow(rowIndex++);
        int columnIndex = 0;
        // Bold for the header; normal weight for data cells.
        HSSFCellStyle cellStyle = createStyle(wb, HSSFFont.BOLDWEIGHT_BOLD);
        // Only UIColumn children count, so header and data cells stay aligned by the same running
        // column index.
        for (UIComponent component : dataTable.getChildren()) {
            if (!(component instanceof UIColumn)) {
                continue;
            }
            HSSFCell cell = row.createCell(columnIndex++);
            cell.setCellValue(((UIColumn) component).getId());
            cell.setCellStyle(cellStyle);
        }
        // One slot per column, holding the longest string length seen in that column; the header
        // text is not counted.
        int[] widths = new int[columnIndex];
        HSSFCellStyle mainStyle = createStyle(wb, HSSFFont.BOLDWEIGHT_NORMAL);
        // SequenceDataModel gives the wrapped model an iterator over its rows.
        ExtendedDataModel dataModel = new SequenceDataModel(createFacesModel(dataTable.getValue()));
        for(Iterator it =  dataModel.iterator(); it.hasNext(); ) {
            Object data = it.next();
            row = sheet.createRow(rowIndex++);
            columnIndex = 0;

            for (UIComponent component : dataTable.getChildren()) {
                if (!(component instanceof UIColumn)) {
                    continue;
                }
                HSSFCell cell = row.createCell(columnIndex++);
                try {
                    // The column id doubles as the property name: a column with id name reads
                    // data.getName() through BeanUtils, which returns the value as a string.
                    String value = BeanUtils.getProperty(data, component.getId());
                    if (value != null && widths[cell.getColumnIndex()] < value.length()) {
                        widths[cell.getColumnIndex()] = value.length();
                    }
                    cell.setCellValue(value);
                    cell.setCellStyle(mainStyle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        setupColumnWidths(sheet, widths);
        return wb;
    }

    private void setupColumnWidths(HSSFSheet sheet, int[] widths) {
        for (int i = 0; i < widths.length; i++) {
            // Values over 40 characters wrap and the column is capped at 12000 units (1/256 of a
            // character each). Otherwise the width is 300 units per character, so 10 characters
            // give 3000. A column with no values gets width 0. The data cells share one style, and
            // a sheet without column styles has none to wrap, so that shared style wraps.
            if (widths[i] > 40) {
                sheet.getRow(1).getCell(i).getCellStyle().setWrapText(true);
                sheet.setColumnWidth(i, 12000);
            } else{
                sheet.setColumnWidth(i, widths[i] * 300);
            }
        }
    }
    
    /**
     * Each call makes a new style and font, so header and data cells never share formatting
     * objects.
     */
    private HSSFCellStyle createStyle(HSSFWorkbook wb, short boldweight){
        HSSFCellStyle cellStyle = wb.createCellStyle();
        HSSFFont font = wb.createFont();
        font.setBoldweight(boldweight);
        cellStyle.setFont(font);
        return cellStyle;
    }
    
}
