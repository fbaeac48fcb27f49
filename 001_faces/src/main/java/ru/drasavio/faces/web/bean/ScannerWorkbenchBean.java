/*
 * Collects uploaded scans for one HTTP session in a directory named after the session id under the
 * system temp dir. listener writes each upload there and records it as the current scan.
 * getCurrentImage lazily builds a small JPEG preview of it, and addScanned moves it into fileList.
 * getScannedFiles either merges the selected images into result.pdf, one A4 page each, or lists
 * their names. It then deletes every listed image and its preview from both the list and the disk.
 * formatChanged discards the same state.
 */
package ru.drasavio.faces.web.bean;

import com.lowagie.text.Document;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.faces.bean.CustomScoped;
import javax.faces.bean.ManagedBean;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.AjaxBehaviorEvent;
import javax.faces.model.SelectItem;
import javax.imageio.ImageIO;
import javax.servlet.http.HttpSession;

import org.richfaces.event.FileUploadEvent;
import org.richfaces.model.UploadedFile;

import ru.drasavio.scanner.FileFormat;

@ManagedBean(name = "scannerWorkbenchBean")
@CustomScoped(value = "#{customScope}")
public class ScannerWorkbenchBean implements Serializable {
	/**
	 * Preview size in pixels used by getCompressedFile; the source image is stretched to exactly
	 * this size.
	 */
	private static final int TARGET_IMAGE_HEIGHT = 421;
	private static final int TARGET_IMAGE_WIDTH = 297;
	private static final String ADOBE_PDF_LOGO = "Adobe-PDF-Logo.jpg";
	private static final long serialVersionUID = 1L;
	private static final String RESULT_PDF_NAME = "result.pdf";
	private String scannedFile;
	/**
	 * Defaults to the BMP code; the values offered are the ones in getFormatTypeList.
	 */
	private int formatType = FileFormat.BMP.getFormat();
	/**
	 * "%%" is replaced by a three-digit counter in buildFileName.
	 */
	private String fileNameTemplate = "image_%%";
	/**
	 * Static, so the numbering is shared by every bean instance in the JVM, not kept per session.
	 */
	private static int counter = 1;
	private boolean buildOneFile = true;
	private List<FileElement> fileList = new ArrayList<FileElement>();
	
	
	/**
	 * Uploads whose data cannot be written leave scannedFile null, so getCurrentImage returns ""
	 * afterwards.
	 */
	public void listener(FileUploadEvent event) {
		UploadedFile uploadedFile = event.getUploadedFile();

		try {
			String prefix = getFilePath();
			File path = new File(prefix);
			// mkdir creates only the last level, which works because the temp dir already exists.
			if (!path.exists()) {
				path.mkdir();
			}
			// keep only the last path element so the upload stays inside the session directory
			this.scannedFile = new File(uploadedFile.getName()).getName();
			
			File file = new File(prefix + scannedFile);
			// A file with the same name is deleted so the new upload replaces it.
			if(file.exists()){
				file.delete();
			}
			
			FileOutputStream fileOutputStream = new FileOutputStream(file);
					

			try {
				fileOutputStream.write(uploadedFile.getData());
				fileOutputStream.flush();

			} catch (IOException e) {
				e.printStackTrace();
				// no current scan: the file was not written whole
				this.scannedFile = null;

			} finally {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			this.scannedFile = null;
		}

	}


	/**
	 * Iterates backwards so that removing index i does not shift entries not yet visited; a
	 * preview is deleted only when its original file was still present.
	 */
	public void deleteSelection() {
		String path = getFilePath();
		for(int i = fileList.size()-1; i>=0; i--){
			FileElement element = fileList.get(i);
			if(element.isSelected()){
				element = fileList.remove(i);
				System.out.println("Removing file: "+element.getName());
				File file = new File(path + element.getName());
				if(file.exists()){
					file.delete();
					file = new File(path +getCompressedFileName( element.getName() ));
					if(file.exists()){
						file.delete();
					}
				}
			}
			
		}
		
	}
	

	/**
	 * Needs an existing session, because getSession(false) creates none; for example tmpdir "/tmp"
	 * and id "AB1" give "/tmp/AB1/".
	 */
	protected String getFilePath() {
		ExternalContext external = FacesContext.getCurrentInstance().getExternalContext();
		HttpSession session = (HttpSession) external.getSession(false);
		return getTempDir()+session.getId() + File.separator;
	}

	/**
	 * After the result is built, every entry is selected and deleted, which empties fileList and
	 * removes the images from disk.
	 */
	public List<String> getScannedFiles() {
		List<String> list = new ArrayList<String>();
		if(buildOneFile){
			// A PDF that could not be made is not returned, and the scans stay for another try.
			if(!createDocument()){
				return list;
			}
			list.add(RESULT_PDF_NAME);
		} else {
			for(FileElement element: this.fileList){
				list.add(element.getName());
			}
		}
		selectAll();
		deleteSelection();
		return list;
	}

	private void selectAll() {
		for(FileElement element: this.fileList){
			element.setSelected(true);
		}
	}

	/**
	 * Zero margins let each image, scaled to fit A4, fill the page; only selected entries become
	 * pages, one page per image.
	 */
	protected boolean createDocument() {
		File file = new File(getFilePath() + RESULT_PDF_NAME );
		if(file.exists()){
			file.delete();
		}
		Document document = new Document(PageSize.A4, 0, 0, 0, 0);
		PdfWriter writer = null;
		try {
			writer = PdfWriter.getInstance(document, new FileOutputStream(file));
			document.open();
			String prefix = getFilePath();
			for(FileElement element: this.fileList){
				if(element.isSelected()){
					Image pdfImage = Image.getInstance(new File(prefix+element.getName()).toURI().toURL());
					pdfImage.scaleToFit(PageSize.A4.getWidth(), PageSize.A4.getHeight());
					document.add(pdfImage);
					document.newPage();
				}
			}
			writer.flush();
			return true;
		} catch (Throwable e){
			e.printStackTrace();
			return false;
		} finally {
			// Closing in finally finishes the PDF even if an image failed; the failure is
			// printed and returned as false.
			document.close();
		}
	}
	
	/**
	 * Returns the preview's file name, "" when there is no current scan, or null if the preview
	 * could not be made.
	 */
	public String getCurrentImage(){
		if(this.scannedFile!=null)
			return getCompressedFile( this.scannedFile ); 
	    return "";
	}

	/**
	 * The preview is cached on disk; once it exists it is reused without reading the source again.
	 * An image that ImageIO cannot read makes the method fail and return null.
	 */
	private String getCompressedFile(String fileName) {
		File compressedFile = new File(getFilePath() + getCompressedFileName(fileName) );
		if(!compressedFile.exists()){
			try {
				BufferedImage sourceImage = ImageIO.read(new File(getFilePath() + fileName)); 
				BufferedImage img = new BufferedImage(TARGET_IMAGE_WIDTH,TARGET_IMAGE_HEIGHT, BufferedImage.TYPE_INT_RGB);
				java.awt.Image scaledImage = sourceImage.getScaledInstance(TARGET_IMAGE_WIDTH,TARGET_IMAGE_HEIGHT, java.awt.Image.SCALE_FAST);
				img.createGraphics().drawImage(scaledImage, 0, 0, null); 
				ImageIO.write(img, "jpg", compressedFile); 
			} catch (Exception e) {
				e.printStackTrace();
				// no preview was written
				return null;
			}
		}
		return compressedFile.getName();
	}
	/**
	 * For example "scan.bmp" becomes "scan.bmp_compressed.jpeg".
	 */
	private String getCompressedFileName(String fileName) {
		return fileName+"_compressed.jpeg";
	}


	/**
	 * Copies the bundled logo from the classpath into the session directory once; copy failures
	 * are ignored.
	 */
	private void checkLogoExists() {
		File pdfLogo = new File(getFilePath() + ADOBE_PDF_LOGO );
		if(!pdfLogo.exists()){
			InputStream inputStream = getClass().getResourceAsStream("/"+ADOBE_PDF_LOGO);
			try {
				FileOutputStream stream = new FileOutputStream(pdfLogo);
				try{
					byte[] buffer = new byte[inputStream.available()];
					inputStream.read(buffer);
					stream.write(buffer);
				} finally {
					stream.close();
				}
			} catch(Exception e){
				
			} finally {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
	}

	/**
	 * Labels are lower-cased enum names, for example "jpeg"; values are the format codes.
	 */
	public List<SelectItem> getFormatTypeList() {
		List<SelectItem> result = new ArrayList<SelectItem>();
		result.add(new SelectItem(FileFormat.BMP.getFormat(), FileFormat.BMP.toString().toLowerCase()));
		result.add(new SelectItem(FileFormat.JPEG.getFormat(), FileFormat.JPEG.toString().toLowerCase()));
		result.add(new SelectItem(FileFormat.TIFF.getFormat(), FileFormat.TIFF.toString().toLowerCase()));
		return result;
	}

	/**
	 * True as soon as one element is selected.
	 */
	public boolean getFilesSelected(){
		for(FileElement element: this.fileList){
			if(element.isSelected()){
				return true;
			}
		}
		return false;
	}


	public List<FileElement> getFileList() {
		return fileList;
	}

	/**
	 * For a template "image_%%", counter 1 and name "a.bmp" the result is "image_001.bmp"; a
	 * template "doc" gives "doc_001.bmp"; an empty template keeps the original name.
	 */
	private String buildFileName(String originalName) {
		if(fileNameTemplate==null || fileNameTemplate.trim().equals("")){
			return originalName;
		}
		if(fileNameTemplate.contains("%%")){
			return fileNameTemplate.replace("%%", String.format("%03d", counter++))+getFileExtension(originalName);
		} 
		return fileNameTemplate + String.format("_%03d", counter++) + getFileExtension(originalName);
	}
	
	/**
	 * Takes the text after the last dot; a name without a dot returns itself with a dot in front,
	 * so "scan" becomes ".scan".
	 */
	private String getFileExtension(String fileName){
		String[] array = fileName.split("\\.");
		return "." + array[array.length-1];
	}
	
	
	/**
	 * The new entry starts selected and takes its preview name from getCompressedFile; clearing
	 * scannedFile ends the current scan.
	 */
	public void addScanned(){
		fileList.add(new FileElement(scannedFile, true, getCompressedFile(this.scannedFile)));
		this.scannedFile = null; 
	}
	
	/**
	 * Adds a trailing separator so the session id can be appended directly.
	 */
	private String getTempDir(){
		String result = System.getProperty("java.io.tmpdir");
		if(!result.endsWith(File.separator))
			result += File.separator;
		return result;
	}


	public void setBuildOneFile(boolean buildOneFile) {
		this.buildOneFile = buildOneFile;
	}


	public boolean isBuildOneFile() {
		return buildOneFile;
	}


	public String getFileNameTemplate() {
		return fileNameTemplate;
	}


	public void setFileNameTemplate(String fileNameTemplate) {
		this.fileNameTemplate = fileNameTemplate;
	}


	public void setFormatType(int formatType) {
		this.formatType = formatType;
	}


	public int getFormatType() {
		return formatType;
	}

	

	/**
	 * Removes every listed file and its preview; the current upload is only forgotten, not deleted
	 * from disk.
	 */
	public void formatChanged(AjaxBehaviorEvent event) throws AbortProcessingException {
		this.selectAll();
		this.deleteSelection();
		this.scannedFile = null;
	}


}
