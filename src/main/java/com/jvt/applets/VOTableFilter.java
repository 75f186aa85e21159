package com.jvt.applets;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter that shows folders and VOTable files (.xml, .vot).
 */
public class VOTableFilter extends FileFilter {

	/**
	 * Folders are accepted so that the chooser can move through them. The extension is compared
	 * without regard to case, so "stars.XML" is accepted.
	 */
	public boolean accept(File file) {
		if (file.isDirectory()) {
			return true;
		}
		String name = file.getName().toLowerCase();
		return name.endsWith(".xml") || name.endsWith(".vot");
	}

	public String getDescription() {
		return "VOTable files (*.xml, *.vot)";
	}
}
