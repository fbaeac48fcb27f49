package ru.drasavio.faces.web.bean;

import java.io.Serializable;

/**
 * A scan in ScannerWorkbenchBean's list: the file's name, its preview's name and whether it is
 * selected.
 */
public class FileElement implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private boolean selected;

	private String preview;

	public FileElement(String name, boolean selected, String preview) {
		this.name = name;
		this.selected = selected;
		this.preview = preview;
	}

	public String getName() {
		return name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getPreview() {
		return preview;
	}
}
