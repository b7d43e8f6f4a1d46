/*
 * Plays one audio or video file with Media3 ExoPlayer and, for module documents, enforces and
 * records a minimum viewing time. A Stopwatch started in onCreate is paused and resumed by
 * lifecycle callbacks, the quit dialog and player listener events, so it tracks time spent
 * actually playing. onBackPressed and onStop consult hasViewedEnough to mark the document viewed,
 * both in the database and in ModuleDocumentShowcaseActivity.moduleItems. onStop also saves a JSON
 * metrics record as pending content. When the intent's form_flag is true, all of this tracking is
 * skipped and the screen just plays the path.
 */
package garmevo.infogeonlib.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.FileDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import garmevo.infogeonlib.R;

import app.database.AppDatabaseDao;

import java.util.Calendar;

import model.DocumentItem;

import org.json.JSONObject;

import util.AppUtils;
import app.util.Stopwatch;

@SuppressWarnings("deprecation")
public class VideoPlayerActivity extends AppCompatActivity {
    private ExoPlayer player;
    private PlayerView playerView;
	Intent intent;
	ProgressDialog loadingDialog;
	String packageName="com.ebookfrenzy.videoplayer";
	ImageView audioBackground,titleImage;
		
	
	RelativeLayout topLayout,containerLayout;		//This layout is visible or not depends on the touch on video view.
	Handler handler=new Handler();
	TextView titleText;
	//-------------------------------------------------
	String viewingTime,startTime, endTime, year, week, url, entityType, fileId, moduleId, moduleDocumentId;
	/**
	 * Index of this document in ModuleDocumentShowcaseActivity.moduleItems. It is -1 when the
	 * intent carries none, which turns off marking the document viewed.
	 */
	int position;
	AppDatabaseDao reportStore;
	Stopwatch viewingTimer;

	/**
	 * Zero means no minimum is enforced. It is set from the viewingTime extra only when a
	 * non-empty, non-zero value arrives for a document not yet completed.
	 */
	long minViewingTime = 0;
	String minViewingTimeText = "";
	private boolean formFlag = false;
	AlertDialog quitDialog;
	/**
	 * Compares the stopwatch's elapsed value with minViewingTime directly, so both must be in the
	 * same unit. For example, a minimum of 300 with 250 elapsed returns false.
	 */
	private boolean hasViewedEnough() {
		long viewingTime = viewingTimer.getElapsed();
		return minViewingTime == 0 || viewingTime >= minViewingTime;
	}
	//-------------------------------------------------



	@Override
	public void onBackPressed() {
		// Form playback skips every viewing check and closes at once.
		if (!formFlag) {
			if (hasViewedEnough()) {
				// Marks the document before finishing, and onStop repeats the same update if the
				// minimum is still met.
				if (position != -1) {
					markDocumentViewed(moduleDocumentId, position);
				}
				super.onBackPressed();
			} else {
				long viewingTime = viewingTimer.getElapsed();
				// Ask the user to confirm quitting before the minimum viewing time is reached.
				showQuitDialog(viewingTime);


			}
		} else{
			super.onBackPressed();
		}
	}

	/**
	 * Nulls the field after releasing, so initPlayer builds a new player on the next start or
	 * resume.
	 */
	private void releasePlayer() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_player);

		// metricsId is static, so resetting it here makes each opening of the activity insert a
		// new pending record instead of updating the previous one.
		metricsId = 0;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		intent = getIntent();

		reportStore = new AppDatabaseDao(this);

		containerLayout=(RelativeLayout)findViewById(R.id.container);
		topLayout=(RelativeLayout)findViewById(R.id.relativeTop);
		titleImage=(ImageView)findViewById(R.id.imageView1);
		titleText=(TextView)findViewById(R.id.title_text);
		audioBackground=(ImageView)findViewById(R.id.my_mp3_bg);
		// Start time in epoch seconds, later subtracted from endTime in saveMetrics.
		startTime = String.valueOf(System.currentTimeMillis() / 1000);


		loadingDialog = new ProgressDialog(VideoPlayerActivity.this);
		loadingDialog.setMessage("Please wait...");
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingDialog.setIndeterminate(true);
		loadingDialog.setCancelable(true);
		// The spinner is dismissed once initPlayer has set up the player, or in onDestroy if it is
		// still showing.
		loadingDialog.show();

		playerView = findViewById(R.id.my_Video_View);
		viewingTimer = new Stopwatch();
		// Timing starts before any playback, and the player listener later pauses it whenever
		// playback is not running.
		viewingTimer.start();

		String path;
		formFlag = intent.getBooleanExtra("form_flag", false);

		if (formFlag) {
			path = intent.getStringExtra("path");
		} else {
			path = intent.getStringExtra("path");
			viewingTime = getIntent().getStringExtra("viewingTime");
			System.out.println("viw time >>" + viewingTime);
			url = getIntent().getStringExtra("url");
			entityType = getIntent().getStringExtra("type");
			fileId = getIntent().getStringExtra("file_fid");
			moduleId = getIntent().getStringExtra("mid");
			moduleDocumentId = getIntent().getStringExtra("mdid");
			position = getIntent().getIntExtra("position", -1);
			System.out.println("viw time >>" + viewingTime);
			int completed = getIntent().getIntExtra("is_completed", 0);
			// For non-form documents viewingTime must be present, since isEmpty is called on it
			// directly. A document already completed (is_completed 1) skips the minimum, so
			// hasViewedEnough returns true at once.
			if (!viewingTime.isEmpty() && !viewingTime.equals("0") && completed != 1) {
				// display minimum viewing time.
				minViewingTimeText = AppUtils.formatDuration(Long.parseLong(viewingTime));
				String message = "This document requires a minimum viewing time of " + minViewingTimeText + ". " +
						"Make sure you have uninterpreted viewing time.";
				System.out.println("viw time >>" + viewingTime);
				// minViewingTime is set only when formatDuration produced text, which keeps the
				// warning and the enforced limit in step.
				if (!minViewingTimeText.equals("")) {
					minViewingTime = Long.parseLong(viewingTime);
					AppUtils.showAlert(VideoPlayerActivity.this, message, "Viewing Time");
				}
			}

			// MP3 files show a static background image in place of a video picture.
			if (path.endsWith(".mp3")) {
				audioBackground.setVisibility(View.VISIBLE);
				audioBackground.setImageResource(R.drawable.channels_default_image);
			}
		}
		titleText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				onBackPressed();
			}
		});
		playerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("Touch touch  top..");
				topLayout.setVisibility(View.VISIBLE);
				// Each tap shows the top bar and hides it one second later. Several quick taps
				// queue several hide callbacks.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						topLayout.setVisibility(View.GONE);
					}
				},1000);
			}
		});
	}

	@Override
	protected void onDestroy() {
		if ((loadingDialog != null) && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	//----------------------------------------------------------//
	@Override
	protected void onPause() {
		super.onPause();
		// Releasing the player and pausing the timer here keeps background time from counting
		// toward the minimum.
		releasePlayer();
		viewingTimer.pause();
	}

	//----------------------------------------------------------//
	@Override
	protected void onResume() {
		super.onResume();
		// On API 23 and below the player is built only here. On newer versions onStart builds it,
		// and this call covers a player released by onPause without an onStop in between.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M || player == null) {
			initPlayer();
		}
		viewingTimer.resume();
	}

	@Override
	public void onStart()
	{
		super.onStart();

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
			initPlayer();
		}
	}

	@Override
	protected void onStop() {
		if (!formFlag) {
			// endTime is stamped before saving so saveMetrics can compute the wall-clock span.
			endTime = String.valueOf(System.currentTimeMillis() / 1000);

			int viewed = 0;
			if (hasViewedEnough()) {
				// It has been completely viewed at least once
				if (position != -1) {
					markDocumentViewed(moduleDocumentId, position);
					viewed = 1;
				}
			}

			if (!startTime.equals("0")) {
				saveMetrics(viewed);
			}
		}
		super.onStop();

		// Dismisses any open quit dialog so it does not outlive the stopped window.
		if (quitDialog != null) {
			quitDialog.dismiss();
		}
	}

	/**
	 * Shows the confirmation for leaving before the minimum. Yes, No and cancel all resume the
	 * timer, and only Yes finishes the activity. An exception here is swallowed after the pause,
	 * leaving the timer paused.
	 */
	private void showQuitDialog(long viewingTime) {
		try {
			// stop timing while the user decides
			viewingTimer.pause();
			String timeViewing = AppUtils.formatDuration(viewingTime);

			// Setup Alert Dialog
			String message = "Minimum viewing time: " + minViewingTimeText + "\n";
			message += "You completed: " + timeViewing + "\n\n";
			message += "Quitting now, will require you to begin again. ";

			AlertDialog.Builder bldr = new AlertDialog.Builder(this);
			// setCancelable is called twice and the later true wins, so back or outside taps
			// cancel the dialog and resume timing.
			bldr.setIcon(R.drawable.appicon)
					.setCancelable(false)
					.setMessage(message)
					.setTitle("Are you sure you want to quit?")
					.setCancelable(true)
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							viewingTimer.resume();
						}
					})
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int id) {
									viewingTimer.resume();
									finish();
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int id) {
									viewingTimer.resume();
								}
							});

			quitDialog = bldr.show();

		} catch (Exception e) {
		}
	}

	/**
	 * Persists the viewed flag. If the showcase list is loaded and position is in range, it also
	 * updates the cached item; for example, position 5 with 3 items skips the in-memory update.
	 */
	private void markDocumentViewed(String moduleDocumentId, int position) {
		reportStore.updateModuleDocViewed(moduleDocumentId, "1");
		if (ModuleDocumentShowcaseActivity.moduleItems != null) {
			int size = ModuleDocumentShowcaseActivity.moduleItems.size();
			if (size > 0 && position < size) {
				DocumentItem item = ModuleDocumentShowcaseActivity.moduleItems.get(position);
				item.markViewed(1);
			}
		}
	}
	/**
	 * Shared across instances. It holds the row id returned by insertPendingContent so later stops
	 * of the same opening update that row.
	 */
	private static long metricsId;

	private void saveMetrics(int viewed) {
		try {
			String currentTime = String.valueOf(System.currentTimeMillis() / 1000);
			Calendar calendar = Calendar.getInstance();
			// Passes the current time through seconds to build the calendar used for the year,
			// month and week-of-month fields.
			calendar.setTimeInMillis(Long.parseLong(currentTime) * 1000);
			String month = (String) DateFormat.format("MM", calendar.getTime());

			year = String.valueOf(calendar.get(Calendar.YEAR));
			week = String.valueOf(calendar.get(Calendar.WEEK_OF_MONTH));
			// totalTime is the wall-clock span in seconds, and a span of 0 (opened and stopped
			// within one second) saves nothing. time_spent carries the stopwatch value, not this
			// span.
			int totalTime = Integer.valueOf(endTime) - Integer.valueOf(startTime);
			long elapsedTime = this.viewingTimer.getElapsed();
			System.out.println("total time 111>>>" + totalTime);
			System.out.println("total time 222>>>" + elapsedTime);
			if (totalTime > 0) {
				String metricsJson;
				JSONObject report = new JSONObject();
				report.put("device_key", AppUtils.getDeviceKey());
				report.put("entity_type", entityType);
				report.put("entity_id", fileId);  // file id
				report.put("mid", moduleId);
				report.put("capture_date", AppUtils.getCaptureDate());
				report.put("user_attempts", "1");
				report.put("time_spent", elapsedTime);
				report.put("start_time", startTime);
				report.put("end_time", endTime);
				report.put("year", year);
				report.put("month", month);
				report.put("week", week);
				report.put("device_type", "0");
				String deviceInfo = AppUtils.getDeviceInfo(this);
				report.put("device_info", deviceInfo);
				report.put("viewed", viewed); // 1 finished

				metricsJson = report.toString();
				// The first qualifying stop inserts a pending row under the module id with the
				// argument "2". Later stops overwrite that row with the newer JSON.
				if (metricsId == 0) {
					// create a new report
					metricsId = reportStore.insertPendingContent(moduleId, "2", metricsJson);
				} else {
					// update existing report
					reportStore.updatePendingContent(String.valueOf(metricsId), metricsJson);
				}
				System.out.println("module doc metrics json" + metricsJson);
			}
		} catch (Exception e) {
		}
	}



	/**
	 * Does nothing when a player already exists, so onStart and onResume can both call it.
	 */
	private void initPlayer() {
		if (player == null) {
			player = new ExoPlayer.Builder(this).build();
			playerView.setPlayer(player);
			player.setPlayWhenReady(true);

			String path = intent.getStringExtra("path");
			System.out.println("Video Uri path" + path);
			Uri uri = Uri.parse(path);

			// Paths containing http are streamed through a plain MediaItem, and other paths are
			// treated as local URIs.
			if (path.contains("http")) {
				MediaItem mediaItem = MediaItem.fromUri(path);
				player.setMediaItem(mediaItem);
				player.prepare();
			} else {
				DataSpec dataSpec = new DataSpec(uri);
				final FileDataSource fileDataSource = new FileDataSource();
				try {
					// Opening and closing the file source only checks that the file can be read. A
					// failure is printed, and playback setup continues.
					fileDataSource.open(dataSpec);
					fileDataSource.close();
				} catch (FileDataSource.FileDataSourceException e) {
					e.printStackTrace();
				}

				DataSource.Factory factory = new DataSource.Factory() {
					@Override
					public DataSource createDataSource() {
						return fileDataSource;
					}
				};

				MediaItem mediaItem = MediaItem.fromUri(uri);
				player.setMediaItem(mediaItem);
				player.prepare();
			}
			// Seeks to one second into the first item before playback begins.
			player.seekTo(0, 1000);
			loadingDialog.dismiss();
			// Playback callbacks drive the stopwatch so only real playing time counts. Both state
			// changes and isPlaying changes update it.
			player.addListener(new Player.Listener() {
				@Override
				public void onPlaybackStateChanged(int state) {
					if (state == Player.STATE_READY) {
						if (player.getPlayWhenReady()) {
							// Active playback.
							viewingTimer.resume();
						} else {
							// Not playing because playback is paused, ready to play.
							viewingTimer.pause();
						}
					} else if (state == Player.STATE_BUFFERING) {
						// timing is left unchanged while buffering
					}  else if (state == Player.STATE_ENDED) {
						// player stopped loop or reached end.
						viewingTimer.pause();
					}
				}

				@Override
				public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {

				}

				@Override
				public void onIsPlayingChanged(boolean isPlaying) {
					if (isPlaying) {
						viewingTimer.resume();
					} else {
						viewingTimer.pause();
					}
				}
			});
		}

	}

}
