/*
 * Holds state shared across the process: installed package names, residue entries loaded by
 * RubbishDatabase, and the scan totals and memory figures that PhoneProtectService writes.
 */
package com.market.base.data;

import android.content.Context;

import com.market.base.model.RubbishInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataCenter {
	/**
	 * Created eagerly, so getInstance never returns null.
	 */
	private static final DataCenter instance = new DataCenter();

	/**
	 * A set, so adding a package twice, or removing one that is absent, changes nothing.
	 */
	public final Set<String> installedPackages = new HashSet<String>();
	public final List<RubbishInfo> rubbishList = new ArrayList<RubbishInfo>();
	/**
	 * Filled by PhoneProtectService's background thread with running byte totals, written as
	 * decimal strings.
	 */
	public final List<String> scannedSizes = new ArrayList<String>();
	/**
	 * Stays zero until a scan finishes; JobsTest resets it and polls it to know when the scan is
	 * done.
	 */
	public long totalMemory;
	public long freeMemory;

	public static DataCenter getInstance() {
		return instance;
	}

	public static void onPackageAdded(Context context, String packageName) {
		instance.installedPackages.add(packageName);
	}

	public static void onPackageRemoved(Context context, String packageName) {
		instance.installedPackages.remove(packageName);
	}
}
