/*
 * Handles queued work items that describe one file each. When a network is available, the service
 * reads the session cookie and token and starts a thread that enqueues a DownloadManager request.
 * That thread polls the request's status and broadcasts progress under the
 * FILE_SERVICE_DOWNLOAD_RESPONSE action. The static downloadIds map links file ids to download
 * ids. It is shared across threads under the map's own lock, and an entry is removed on success,
 * failure or exception.
 */
package garmevo.infogeonlib.Activity;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import util.AppUtils;
import androidx.core.app.SafeJobIntentService;

import java.util.HashMap;

public class ProcessFileDownloadService extends SafeJobIntentService
{
	private SharedPreferences prefs;
	/**
	 * These are static, so each new work item overwrites the session values used by download
	 * threads started afterwards.
	 */
	private static String cookie, token;
	DownloadManager downloadManager;
	String fileId, fileName, url, position, format;
	public static HashMap downloadIds = new HashMap();
	boolean downloadAll = false;


	public static void enqueue(Context context, Intent intent) {

		// JobIntentService needs every work item for this class to use the same job id, here 4.
		JobIntentService.enqueueWork(context, ProcessFileDownloadService.class, 4, intent);
	}

	@Override
	protected void onHandleWork(@NonNull Intent intent) {

		fileId = intent.getStringExtra("fid");
		fileName = intent.getStringExtra("filename");
		url = intent.getStringExtra("url");
		position = intent.getStringExtra("position");
		format = intent.getStringExtra("format");
		downloadAll = intent.getBooleanExtra("downloadAll", false);

		prefs = getSharedPreferences("infogeon", Context.MODE_PRIVATE);
		HashMap user = AppUtils.getUserSession(ProcessFileDownloadService.this);
		cookie = (String) user.get("Cookie");
		token = (String) user.get("token");

		if (AppUtils.isNetworkAvailable(getApplicationContext())) {

			// The fields are copied into finals, so the thread keeps this item's file details even
			// if a later work item overwrites the fields.
			final String fileId = this.fileId, fileName = this.fileName, url = this.url, position = this.position, format = this.format;
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {

					startDownload(fileId, fileName, url, position, format);
				}

			});

			// onHandleWork returns right after starting the thread, so the job ends while the
			// download is still being polled.
			thread.start();

		}
	}


	// Starts the download and reports its progress until it finishes
	private void startDownload(String fileId, String fileName, String url, String position, String format) {

		try {

			DownloadManager.Query q;
			Cursor cursor;
			boolean downloading = true;


			downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

			Uri uri = Uri.parse(url);

			DownloadManager.Request request = new DownloadManager.Request(uri);
			request.addRequestHeader("Cookie", cookie);
			request.addRequestHeader("token", token);
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);

			request.setTitle(fileName);
			request.setVisibleInDownloadsUi(false);
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
			request.setDestinationInExternalFilesDir(getApplicationContext(), "Garmevo/Files/", fileId + "." + format);

			long activeDownloadId = downloadManager.enqueue(request);

			// maps each file id to its download id
			synchronized (downloadIds) { downloadIds.put(fileId, activeDownloadId); }

			// A progress of 1 with status true tells receivers the request has been queued.
			broadcastProgress(1, true, position, fileId, "");

			while (downloading) {

				q = new DownloadManager.Query();

				// If the id has been removed meanwhile, unboxing the null throws, and the catch
				// reports the file as not downloaded.
				synchronized (downloadIds) { q.setFilterById((Long) downloadIds.get(fileId)); }

				cursor = downloadManager.query(q);
				try {
				// An empty cursor makes the getInt calls throw, which also ends in the catch path.
				cursor.moveToFirst();
				// The progress below multiplies by 100L, so a case such as 30,000,000 × 100 does
				// not overflow an int. For example, 512 of 2048 bytes gives 25.
				int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
				int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

				if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {

					downloading = false;
					synchronized (downloadIds) { downloadIds.remove(fileId); }

				} else if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {

					downloading = false;
					synchronized (downloadIds) { downloadIds.remove(fileId); }
					broadcastProgress(100, downloading, position, fileId, "Network error. File not downloaded");
					// Failure breaks out at once, so the last broadcast carries progress 100 and
					// the error message.
					break;
				}

				// total size is unknown (-1) or zero until the server reports it
				final int dl_progress = bytes_total > 0 ? (int) ((bytes_downloaded * 100L) / bytes_total) : 0;

				if (downloading) {
					broadcastProgress(dl_progress, downloading, position, fileId, "");
				} else {
					broadcastProgress(dl_progress, downloading, position, fileId, "File Downloaded");
				}
				} finally {
				cursor.close();
				}
			}

		} catch(Exception e) {
			synchronized (downloadIds) { downloadIds.remove(fileId); }
			broadcastProgress(100, false, position, fileId, "File not downloaded");
		}
	}


	// Broadcasts the download progress to registered receivers
	private void broadcastProgress(int dl_progress, boolean status, String position, String fid, String msg) {

		Intent intent = new Intent();
		intent.putExtra("dl_progress", dl_progress);
		intent.putExtra("status", status);
		intent.putExtra("pos", position);
		intent.putExtra("fid", fid);
		intent.putExtra("message", msg);
		// Read from the field at send time, so it reflects the most recently handled work item.
		intent.putExtra("downloadAll", downloadAll);
		intent.setAction("garmevo.infogeon.intent.action.FILE_SERVICE_DOWNLOAD_RESPONSE");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		sendBroadcast(intent);
	}
}
