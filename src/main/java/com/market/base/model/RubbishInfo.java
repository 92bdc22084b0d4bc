/*
 * One residue entry: a display name, the packages it belongs to, and the paths those packages
 * leave behind.
 */
package com.market.base.model;

import java.util.ArrayList;
import java.util.List;

public class RubbishInfo {
	public String appName;
	/**
	 * The entry counts as installed if any one of these packages is. The paths below are joined
	 * straight onto the storage root's path string, so each needs a leading slash.
	 */
	public List<String> packageNames = new ArrayList<String>();
	/** 相对外部存储根目录的残留路径 */
	public List<String> rubbishPaths = new ArrayList<String>();
}
