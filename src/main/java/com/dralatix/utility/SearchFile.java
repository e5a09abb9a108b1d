package com.dralatix.utility;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the files whose name without its extension is the given base name.
 */
public class SearchFile implements FilenameFilter {

	private final String baseName;

	public SearchFile(String baseName) {
		this.baseName = baseName;
	}

	@Override
	public boolean accept(File dir, String name) {
		int dot = name.lastIndexOf('.');
		// Only the last extension is dropped: "guide.pdf" matches base "guide", "guide.tar.gz"
		// does not.
		return (dot == -1 ? name : name.substring(0, dot)).equals(baseName);
	}
}
