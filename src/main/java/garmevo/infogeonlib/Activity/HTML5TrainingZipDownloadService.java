/*
 * onHandleWork reads auth headers and, when online, starts a thread per work item. That thread
 * marks the docid active, then holds the service's lock while it copies the intent's extras into
 * instance fields and calls downloadZip. downloadZip streams the body to <external
 * files>/Garmevo/HTML5/<docId>.zip, broadcasting progress per read, and on HTTP 200 hands the file
 * name to unzipAndNotify, which extracts into <docId>_unZipped. Because docId, position,
 * downloadAll and indexPath are fields, each broadcast reports whichever download holds the lock.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.core.app.JobIntentService;

import app.modules.Unzipper;
import util.AppUtils;
import androidx.core.app.SafeJobIntentService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Downloads a training zip for one doc id, extracts it, and reports progress and the result by
 * broadcast. activeDownloads holds the docId while a download waits or is in flight, and every ending path
 * removes it.
 */
public class HTML5TrainingZipDownloadService extends SafeJobIntentService
{
	SharedPreferences prefs;
	String zipPath = "";
	HashMap unusedHeaders = new HashMap();
	HashMap unusedParams = new HashMap();
	String unusedMessage = "";
	private String docId = "";
	private String position = "";
	private String downloadUrl = "";
	/**
	 * Set by findIndexFile and cleared after a success, so a later download on the same instance
	 * starts without a stale match.
	 */
	private String indexPath = "";
	boolean downloadAll = false;
	/**
	 * Keyed by docid with value 1; it is static and synchronized, so other classes can check it
	 * while worker threads add and remove entries.
	 */
	public static Map activeDownloads = Collections.synchronizedMap(new HashMap());
	private static String cookie;
	private static String token;



	/**
	 * zipFile is a file name inside the HTML5 folder, such as d1.zip, while the extract folder is
	 * named from the docId field, not from this argument.
	 */
	public void unzipAndNotify(String zipFile) {
		try {
			File path = new File(getExternalFilesDir("Garmevo"), "/HTML5");
			String unzipLocation = path.getPath() + "/" + zipFile;
			String unzipTo = path.getPath() + "/" + docId + "_unZipped" + "/";

			// Throws before anything is extracted if an entry would land outside unzipTo, and the
			// catch below then reports failure.
			checkZipEntries(unzipLocation, unzipTo);
			boolean unzipped = new Unzipper(unzipLocation, unzipTo).unzip(null);
			File zipLocation = new File(unzipLocation);
			File unzippedLocation = new File(unzipTo);
			// A failed extraction finds no index, so its partial folder is removed below.
			if (unzipped) findIndexFile(unzipTo);

			if (!indexPath.equals("")) {

				indexPath = "";
				broadcastProgress(-1, true, "File successfully downloaded and extracted.", true);
				activeDownloads.remove(docId);
				if (zipLocation.exists()) {
					zipLocation.delete();
				}

			} else {
				broadcastProgress(-1, true, "File not successfully downloaded and extracted.", false);
				// On failure the extracted folder is removed. Unzipper has deleted the zip either
				// way.
				deleteRecursively(unzippedLocation);
				activeDownloads.remove(docId);

			}
		} catch (Exception e) {
			broadcastProgress(-1, true, "File not successfully downloaded and extracted.", false);
			activeDownloads.remove(docId);
			e.printStackTrace();
		}
	}

	/**
	 * Resolves each entry name against the canonical target and requires the result to be the
	 * target itself or under it. Example: with target /x/HTML5/d1_unZipped, entry a/index.html
	 * resolves inside, while ../d2/a resolves to /x/HTML5/d2/a and throws. The trailing separator
	 * on basePath stops a sibling such as d1_unZipped2 from passing the prefix test.
	 */
	private static void checkZipEntries(String zipFile, String targetDir) throws IOException {
		File base = new File(targetDir).getCanonicalFile();
		String basePath = base.getPath() + File.separator;
		ZipFile zip = new ZipFile(zipFile);
		try {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File target = new File(base, entry.getName()).getCanonicalFile();
				if (!target.equals(base) && !target.getPath().startsWith(basePath)) {
					throw new IOException("Invalid zip entry: " + entry.getName());
				}
			}
		} finally {
			zip.close();
		}
	}

	@Override protected void onHandleWork(final Intent intent)
	{
		Log.d("DownloadService", "Training zip Service Started!");
		try
		{
			prefs = getSharedPreferences("infogeon", MODE_PRIVATE);
			HashMap headers = AppUtils.getAuthHeaders(this);
			cookie = (String) headers.get("Cookie");
			token = (String) headers.get("token");
			if (AppUtils.isNetworkAvailable(getApplicationContext())) {

				// The download runs on its own thread, so onHandleWork returns and logs stopping
				// before it finishes. Without network, nothing is tracked or broadcast. Downloads
				// take turns on this service, as its fields hold the one under way.
				new Thread(new Runnable() {

					@Override public void run() {
						// Marked active before waiting for the lock, so a docid queued behind
						// another download already counts as active.
						activeDownloads.put(intent.getStringExtra("docid"), 1);
						synchronized (HTML5TrainingZipDownloadService.this) {
							docId = intent.getStringExtra("docid");
							position = intent.getStringExtra("position");
							downloadUrl = intent.getStringExtra("url");
							downloadAll = intent.getBooleanExtra("downloadAll", false);
							downloadZip(downloadUrl);
						}

					}


				}).start();
			}
		}
		catch (Exception e)
		{
		}
		Log.d("DownloadService", "Training zip Service Stopping!");
	}

	public static void enqueue(Context context, Intent intent) {
		// JobIntentService needs one fixed job id for all work of a service class, and this one
		// uses 8.
		JobIntentService.enqueueWork(context, HTML5TrainingZipDownloadService.class, 8, intent);
	}

	private void downloadZip(String url) {

		try {
			System.out.println("doin background" + url);
			HttpGet request = new HttpGet();
			// trim drops surrounding whitespace, which the URI constructor would reject.
			request.setURI(new URI(url.trim()));
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(request);
			int code = httpResponse.getStatusLine().getStatusCode();
			String resVal = httpResponse.getStatusLine().getReasonPhrase();
			HttpEntity httpEntity = httpResponse.getEntity();
			String val = String.valueOf(code);
			System.out.println("Lenght of file CODE: " + code);
			System.out.println("Lenght of file Res val: " + resVal);

			String fileName = docId + ".zip";
			if (httpEntity != null) {
				int lenghtOfFile = (int) httpEntity.getContentLength();
				System.out.println("Lenght of file: " + lenghtOfFile);
				File path = new File(getExternalFilesDir("Garmevo"), "/HTML5");
				if (!path.exists()) {
					path.mkdirs();
				}
				File file = new File(path, fileName);
				FileOutputStream fos = new FileOutputStream(file);
				InputStream inputStream = httpEntity.getContent();
				byte data[] = new byte[1024];
				long total = 0;
				int count;
				while ((count = inputStream.read(data)) != -1) {
					total += count;
					// Example: for a 2000-byte body, the first 1024 bytes give 1024*100/2000 = 51
					// percent. With an unknown length, getContentLength returns -1 and the raw
					// byte total is sent instead.
					if (lenghtOfFile > 0) {
						int percentProgress = (int) ((total * 100) / lenghtOfFile);
						broadcastProgress(percentProgress, false, "", false);
					} else {
						broadcastProgress((int) total, false, "", false);
					}
					fos.write(data, 0, count);
				}
				// Sent once after the whole body is read, with completed still false.
				broadcastProgress(1500000, false, "", false);
				fos.flush();
				fos.close();
				inputStream.close();
			}
			System.out.println("previous onpost");
			// The body is saved whatever the status, but only a 200 goes on to extraction. A 200
			// without a body leaves no zip, so unzipAndNotify's catch reports failure.
			if (val.equals("200")) {
				unzipAndNotify(fileName);
			} else {
				activeDownloads.remove(docId);
				broadcastProgress(-1, true, "Network error. Training not downloaded.", false);
			}
			System.out.println("onpost");
		} catch (Exception e) {
			activeDownloads.remove(docId);
			broadcastProgress(-1, true, "Network error. Training not downloaded.", false);
		}
	}

	/**
	 * Same search as the activity's: the last match in listFiles order wins, and a missing folder
	 * leaves indexPath as it was.
	 */
	public void findIndexFile(String folderPath) {
		try {
			File dir = new File(folderPath);
			File[] files = dir.listFiles();

			for (File file : files) {
				if (file.isFile()) {
					if (file.getName().endsWith("index.html") || file.getName().endsWith("story.html")) {
						indexPath = file.getAbsolutePath();
					}
				} else if (file.isDirectory()) {
					findIndexFile(file.getAbsolutePath());
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Deletes children first because File.delete removes only empty folders; returns whether path
	 * itself was removed, which is false for a missing path.
	 */
	public static boolean deleteRecursively(File path) {
		if (path.exists()) {
			File files[] = path.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					if (files[i].isDirectory()) {
						deleteRecursively(files[i]);
					} else {
						files[i].delete();
					}
				}
			}
		}
		return (path.delete());
	}

	/**
	 * Each call sends a fresh broadcast on one action. The extra named position carries docId, and
	 * pos carries the intent's position. completed true with progress -1 marks a final result,
	 * whose message and fileUnZiped flag tell whether it succeeded.
	 */
	public void broadcastProgress(int percentProgress, boolean completed, String message, boolean unzipCompleted) {
		Intent localIntent = new Intent();
		localIntent.putExtra("fromService", true);
		localIntent.putExtra("pos", position);
		localIntent.putExtra("position", docId);
		localIntent.putExtra("fileDownloaded", completed);
		localIntent.putExtra("fileProgress", percentProgress);
		localIntent.putExtra("message", message);
		localIntent.putExtra("fileUnZiped", unzipCompleted);
		localIntent.putExtra("downloadAll", downloadAll);
		localIntent.setAction("garmevo.infogeon.intent.action.FILE_HTML5_DOWNLOAD_RESPONSE");
		localIntent.addCategory(Intent.CATEGORY_DEFAULT);
		sendBroadcast(localIntent);
	}

}
