/*
 * Serializable holder of one file path, so a chosen picture can travel inside an Intent or Bundle.
 */
package com.lanrarel.logistics.selector.modelselector;

import java.io.Serializable;

/** A chosen picture file. */
public class PhotoModel implements Serializable {
	private String originalPath;

	public PhotoModel(String originalPath) {
		this.originalPath = originalPath;
	}

	public String getOriginalPath() { return originalPath; }
}
