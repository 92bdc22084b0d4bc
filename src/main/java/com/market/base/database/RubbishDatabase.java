/*
 * Parses the bundled residue list into RubbishInfo entries and appends them to
 * DataCenter.rubbishList.
 */
package com.market.base.database;

import android.content.Context;

import com.market.base.data.DataCenter;
import com.market.base.model.RubbishInfo;

import java.io.IOException;
import java.util.Arrays;
import java.util.Scanner;

/**
 * 应用残留目录的数据 assets/rubbish.txt，每行：应用名|包名,包名|路径,路径
 */
public class RubbishDatabase {

	public static void load(Context context) {
		try {
			// Entries are appended without clearing, so a second load would duplicate each one;
			// PhoneProtectService loads only while the list is empty.
			Scanner scanner = new Scanner(context.getAssets().open("rubbish.txt"), "UTF-8");
			while (scanner.hasNextLine()) {
				String[] fields = scanner.nextLine().split("\\|");
				RubbishInfo info = new RubbishInfo();
				info.appName = fields[0];
				info.packageNames.addAll(Arrays.asList(fields[1].split(",")));
				// A line with fewer than three fields throws ArrayIndexOutOfBoundsException, which
				// is not caught here.
				info.rubbishPaths.addAll(Arrays.asList(fields[2].split(",")));
				DataCenter.getInstance().rubbishList.add(info);
			}
			scanner.close();
		} catch (IOException e) {
			// A missing or unreadable asset leaves the list as it was.
			e.printStackTrace();
		}
	}
}
