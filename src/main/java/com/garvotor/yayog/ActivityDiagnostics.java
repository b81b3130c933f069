/*
 * Builds a plain-text diagnostics report when the screen opens. It covers app and database version
 * numbers from saved preferences, OS and device build details, screen size, memory, external
 * storage, which add-on packs are present, and every default preference. The report is shown in a
 * text view and kept in txtFullText so that clickSendAsEmail can send the same text. If the
 * package info lookup fails, only an error line is shown and everything else is skipped.
 */
package com.garvotor.yayog;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;

import java.io.File;
import java.util.Map;

public class ActivityDiagnostics extends ActivityBase {
	/**
	 * Filled by onCreate and read by clickSendAsEmail.
	 */
	String txtFullText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_diagnostics);

		processTitleBar(getResources().getString(R.string.diagnostics));

		TextView txtDetail = (TextView) findViewById(R.id.txtDiagnostics);

		txtFullText = "\n";

		// The named store holds the version and disclaimer keys; the default store is dumped in
		// full at the end of the report.
		SharedPreferences YAYOGprefs = getSharedPreferences("prefsYAYOG",
				MODE_PRIVATE);

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		PackageManager pm;
		PackageInfo pInfo;
		// On failure the report holds only the error message and onCreate returns before any other
		// section is built.
		try {
			// Get version etc.
			pm = getPackageManager();
			pInfo = pm.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			txtFullText = "UNABLE TO GET PACKAGE MANAGER.";
			txtDetail.setText(Html.fromHtml(txtFullText));

			return;
		}

		txtFullText += "====================================\n";
		txtFullText += "YAYOG Version : " + pInfo.versionCode + " "
				+ pInfo.versionName + "\r\n";

		txtFullText += "Current Version: "
				+ String.valueOf(YAYOGprefs.getInt("currentVersion", 0))
				+ "\r\n";
		// Each database has its own key, "databaseVersion" plus the helper's DB_NAME; 0 is shown
		// when no value was ever stored.
		txtFullText += "DB Version: " + String
				.valueOf(YAYOGprefs.getInt(
						"databaseVersion" + DatabaseHelper2.DB_NAME, 0))
				+ "\r\n";
		txtFullText += "User DB Version: " + String
				.valueOf(YAYOGprefs.getInt(
						"databaseVersion" + DatabaseHelperUser.DB_NAME, 0))
				+ "\r\n";
		txtFullText += "Expansion APK Version: "
				+ String.valueOf(HelloAndroid.EXPANSION_APK_VERSION)
				+ "\r\n";

		txtFullText += "====================================\n";

		txtFullText += "OS Version: " + Build.VERSION.RELEASE + " ("
				+ Build.VERSION.CODENAME + ") \r\n";

		txtFullText += "Kernal Version: " + System.getProperty("os.version")
				+ "(" + Build.VERSION.INCREMENTAL + ")\r\n";

		txtFullText += "OS API Level: " + Build.VERSION.SDK + "\r\n";
		txtFullText += "Device: " + Build.DEVICE + "\r\n";
		txtFullText += "Model (and Product): " + Build.MODEL + " ("
				+ Build.PRODUCT + ")\r\n";

		txtFullText += "====================================\n";

		txtFullText += "Screen size : "
				+ this.getWindow().getWindowManager().getDefaultDisplay()
						.getWidth()
				+ " x "
				+ this.getWindow().getWindowManager().getDefaultDisplay()
						.getHeight() + "\r\n";

		txtFullText += "====================================\n";

		Runtime rt = Runtime.getRuntime();
		txtFullText += "Total memory : " + rt.totalMemory() + "\n";

		txtFullText += "Free memory : " + rt.freeMemory() + "\n";

		Boolean isExternalStorage = Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED);

		txtFullText += "SD Card Present : " + isExternalStorage + "\n";

		if (isExternalStorage) {
			File sdCard = Environment.getExternalStorageDirectory();

			StatFs stat = new StatFs(sdCard.getAbsolutePath());
			// Casting to long before multiplying keeps large cards from overflowing int; for
			// example, 2,000,000 blocks of 4096 bytes is 8,192,000,000, beyond the int range.
			long availableSD = (long) stat.getAvailableBlocks() * stat.getBlockSize();

			txtFullText += "Available SD Storage : " + availableSD + "\n";
		}
		txtFullText += "====================================\n";

		txtFullText += "Done Disclaimer : "
				+ YAYOGprefs.getInt("versionDisclaimer", 0) + "\n";

		// Stays null if the expansion zip is absent or the lookup throws; the null test below
		// becomes the installed flag.
		ZipResourceFile APKExpReader = null;
		try {
			APKExpReader = APKExpansionSupport.getAPKExpansionZipFile(this,
					HelloAndroid.EXPANSION_APK_VERSION, 0);
		} catch (Exception e) {
			Log.d("lslog", "Couldn;t find zip file " + e);
		}

		txtFullText += "Photo Pack installed : " + (APKExpReader != null)
				+ "\n";

		// A pack counts as installed when its content provider authority resolves; a null result
		// means it is not present.
		ProviderInfo myDVDProviders = pm.resolveContentProvider(
				"com.garvotor.yayogvideo.yayogvideoprovider", 0);

		txtFullText += "Video Pack Installed : " + (myDVDProviders != null)
				+ "\n";

		txtFullText += "Done Video Pack Check : "
				+ YAYOGprefs.getBoolean("doneVideoPack", false) + "\n";

		txtFullText += "Free DVD Installed : "
				+ (pm.resolveContentProvider(
						"com.garvotor.janedoe.freedvd.freedvdprovider",
						0) != null) + "\n";

		txtFullText += "Novice DVD Installed : "
				+ (pm.resolveContentProvider(
						"com.garvotor.janedoe.novicedvd.novicedvdprovider",
						0) != null) + "\n";

		txtFullText += "Intermediate DVD Installed : "
				+ (pm.resolveContentProvider(
						"com.garvotor.janedoe.freedvd.intermediatedvdprovider",
						0) != null) + "\n";

		txtFullText += "Advanced DVD Installed : "
				+ (pm.resolveContentProvider(
						"com.garvotor.janedoe.freedvd.advanceddvdprovider",
						0) != null) + "\n";

		txtFullText += "====================================\n";

		// Writes every default preference as "key : value" using each value's toString.
		for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
			txtFullText += entry.getKey() + " : "
					+ entry.getValue().toString() + "\n";
		}

		txtFullText += "====================================\n";

		// Shown as plain text so the line breaks appear as written.
		txtDetail.setText(txtFullText);
	}

	/**
	 * Opens a send chooser with a blank typing area followed by the report built in onCreate.
	 */
	public void clickSendAsEmail(View view) {
		Intent Email = new Intent(Intent.ACTION_SEND);

		Email.putExtra(Intent.EXTRA_EMAIL,
				new String[] { "support@mail.example" });

		Email.putExtra(Intent.EXTRA_SUBJECT, "YAYOG Diagnostics");

		Email.setType("text/plain");
		Email.putExtra(Intent.EXTRA_TEXT, "Type here...\n\n\n\n"
				+ "=================\n\n\n\n" + txtFullText);

		startActivity(Email);
	}
}
