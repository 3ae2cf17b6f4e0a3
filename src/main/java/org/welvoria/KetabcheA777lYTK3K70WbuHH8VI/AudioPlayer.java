/*
 * Plays one raw resource, picked by the "res_id" extra, either as sound behind a picture or as
 * video, and offers share and save actions; in audio mode it also offers setting the sound as the
 * ringtone or the notification sound. onCreate sizes and labels the action buttons and picks the
 * layout from the "Audio" extra. It then wires each click handler and finally posts a message, so
 * videoHandler binds the resource to the VideoView and starts it once it is prepared. The fields
 * res and Audio are set in onCreate and read by the handlers, while mc is assigned only inside
 * videoHandler.
 */
package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.welvoria.Tools.Tools;
import org.welvoria.Tools.iTextView;
import org.welvoria.book.info;

public class AudioPlayer extends Activity implements ErrorDialog.OnCloseListener
{
	/**
	 * Called when an ErrorDialog that was given this activity as listener is closed. Both such
	 * dialogs report a resource that can't be played, so the activity ends.
	 */
	@Override
	public void OnClose()
	{
		finish();
	}

	VideoView vv;
	MediaController mc;
	ImageView img;
	/**
	 * Raw resource id from the intent, where -1 means none was given. Every click handler and
	 * videoHandler build their streams and URIs from it.
	 */
	int res = 0;
	/**
	 * True for the audio layout, with the picture shown and the VideoView shrunk. It chooses the
	 * MIME type, folder and extension in share and save.
	 */
	boolean Audio = true;

	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		setContentView(R.layout.videoplayer);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		// Stores the display width in the shared info state before any sizing below.
		info.totalWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		res = getIntent().getIntExtra("res_id", -1);
		// This early return leaves vv, the buttons and videoHandler untouched. The error dialog's
		// close then ends the activity through OnClose.
		if (res == -1) {
			ErrorDialog.show(AudioPlayer.this, Words.FileNotFound, AudioPlayer.this);
			return;
		}
		vv = (VideoView) findViewById(R.id.surface_view);
		ImageView imgCall = (ImageView) findViewById(R.id.imgCall);
		ImageView imgMessage = (ImageView) findViewById(R.id.imgMessage);
		ImageView imgSave = (ImageView) findViewById(R.id.imgSave);
		ImageView imgShare = (ImageView) findViewById(R.id.imgShare);
		imgCall.getLayoutParams().width = info.ImageWidth;
		imgCall.getLayoutParams().height = info.ImageWidth;
		imgMessage.getLayoutParams().width = info.ImageWidth;
		imgMessage.getLayoutParams().height = info.ImageWidth;
		imgSave.getLayoutParams().width = info.ImageWidth;
		imgSave.getLayoutParams().height = info.ImageWidth;
		imgShare.getLayoutParams().width = info.ImageWidth;
		imgShare.getLayoutParams().height = info.ImageWidth;
		RelativeLayout rlCall = (RelativeLayout) findViewById(R.id.rlCallRingtone);
		RelativeLayout rlMessage = (RelativeLayout) findViewById(R.id.rlMessageRingtone);
		RelativeLayout rlSave = (RelativeLayout) findViewById(R.id.rlSave);
		RelativeLayout rlShare = (RelativeLayout) findViewById(R.id.rlShare);
		iTextView tv = (iTextView) findViewById(R.id.lblCall);
		tv.Font = "whoma";
		tv.setTypeface(Tools.face);
		tv.setText(Words.CallRing);
		tv = (iTextView) findViewById(R.id.lblMessage);
		tv.Font = "whoma";
		tv.setTypeface(Tools.face);
		tv.setText(Words.MessageRing);
		tv = (iTextView) findViewById(R.id.lblSave);
		tv.Font = "whoma";
		tv.setTypeface(Tools.face);
		tv.setText(Words.SaveTo);
		tv = (iTextView) findViewById(R.id.lblShare);
		tv.Font = "whoma";
		tv.setTypeface(Tools.face);
		tv.setText(Words.Share);
		img = (ImageView) findViewById(R.id.imgMusic);
		try {
			// The picture name is "ca" plus the "Index" extra plus ".png". If loading fails or
			// returns null, the layout keeps its own image.
			Bitmap bit = Tools.LoadBitmapFromAssets("ca" + getIntent().getStringExtra("Index") + ".png");
			if (bit != null)
				img.setImageBitmap(bit);
		}
		catch (Throwable e) {
		}
		// In video mode only Save and Share remain, each half the display width, for example 360
		// px each on a 720 px display.
		if (!getIntent().getBooleanExtra("Audio", true)) {
			img.setVisibility(View.INVISIBLE);
			Audio = false;
			rlCall.setVisibility(View.GONE);
			rlMessage.setVisibility(View.GONE);
			rlSave.getLayoutParams().width = this.getWindowManager().getDefaultDisplay().getWidth() / 2;
			rlShare.getLayoutParams().width = this.getWindowManager().getDefaultDisplay().getWidth() / 2;
		}
		else {
			img.setVisibility(View.VISIBLE);
			// Audio mode keeps the VideoView at 1x1 px, so it still plays the sound behind the
			// picture. The four buttons split the width, 180 px each on a 720 px display.
			ViewGroup.LayoutParams lp = vv.getLayoutParams();
			lp.width = 1;
			lp.height = 1;
			Audio = true;
			rlCall.getLayoutParams().width = this.getWindowManager().getDefaultDisplay().getWidth() / 4;
			rlMessage.getLayoutParams().width = this.getWindowManager().getDefaultDisplay().getWidth() / 4;
			rlSave.getLayoutParams().width = this.getWindowManager().getDefaultDisplay().getWidth() / 4;
			rlShare.getLayoutParams().width = this.getWindowManager().getDefaultDisplay().getWidth() / 4;
		}
		rlShare.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view) {
				try {
					// Opening and closing the raw resource only checks that it exists. A missing
					// one throws, and ShareError is shown instead of sending the intent.
					InputStream in = getResources().openRawResource(res);
					in.close();
					// The shared stream is an android.resource URI that names the resource by its
					// numeric id.
					String uri = "android.resource://" + getPackageName() + "/" + res;
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_SEND);
					if (Audio)
						intent.setType("audio/mp3");
					else
						intent.setType("video/3gp");
					intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
					startActivity(intent);
				}
				catch (Exception e) {
					ErrorDialog.show(view.getContext(), Words.ShareError);
				}
			}
		});
		rlSave.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view) {
				try {
					String Folder = "Audios";
					String Format = "mp3";
					String type = "audio/mp3";
					if (!Audio) {
						Folder = "Videos";
						Format = "3gp";
						type = "video/3gpp";
					}
					InputStream in = getResources().openRawResource(res);
					File file = Environment.getExternalStorageDirectory();
					// The path is the external storage directory itself (its parent plus its
					// name), then BookName, then Audios or Videos, for example
					// <storage>/<BookName>/Audios/<Filename>.mp3.
					File tmpf = new File(file.getParent() + "/" + file.getName() + "/" + info.BookName + "/" + Folder + "/");
					if (!tmpf.exists())
						tmpf.mkdirs();
					// The file is named by the "Filename" extra, with Format as its extension.
					File file1 = new File(file.getParent() + "/" + file.getName() + "/" + info.BookName + "/" + Folder + "/"
							+ getIntent().getStringExtra("Filename") + "." + Format);
					FileOutputStream fos = new FileOutputStream(file1);
					byte[] b = new byte[1024];
					int size = 0;
					// Copies in chunks of at most 1024 bytes, sized by available(), until the
					// stream reports nothing left. Only the bytes a read returns are written.
					try {
						while (in.available() > 0) {
							size = 1024;
							if (in.available() < 1024)
								size = in.available();
							size = in.read(b, 0, size);
							fos.write(b, 0, size);
						}
					} finally {
						in.close();
						fos.close();
					}
					// After the copy, the saved file is opened in a viewer for its MIME type. Any
					// exception along the way shows SaveError.
					Intent i = new Intent();
					i.setAction(Intent.ACTION_VIEW);
					i.setDataAndType(Uri.fromFile(file1), type);
					startActivity(i);
				}
				catch (Exception e) {
					ErrorDialog.show(view.getContext(), Words.SaveError);
				}
			}
		});
		rlCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				try {
					// Copies the resource to <storage>/<BookName>/Ringtones/<res>.mp3, so the file
					// is named by the id. The "Filename" extra only becomes the MediaStore title.
					File file = new File(Environment.getExternalStorageDirectory(), "/" + info.BookName + "/Ringtones/");
					if (!file.exists())
						file.mkdirs();
					String name = getIntent().getStringExtra("Filename");
					String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+info.BookName+"/Ringtones/";
					File f = new File(path + "/", res+".mp3");
					Uri mUri = Uri.parse("android.resource://" + view.getContext().getPackageName() + "/raw/" + res);
					ContentResolver mCr = view.getContext().getContentResolver();
					AssetFileDescriptor soundFile = null;
					try {
						// If the descriptor can't be opened, soundFile stays null.
						// createInputStream then throws outside the IOException catch, and the
						// outer catch shows RingError.
						soundFile = mCr.openAssetFileDescriptor(mUri, "r");
					}
					catch (FileNotFoundException e) {
					}
					// Both streams, and with them the descriptor, are closed however the copy ends.
					try (FileInputStream fis = soundFile.createInputStream();
							FileOutputStream fos = new FileOutputStream(f)) {
						byte[] readData = new byte[1024];
						int i = fis.read(readData);
						while (i != -1) {
							fos.write(readData, 0, i);
							i = fis.read(readData);
						}
					}
					catch (IOException io) {
						// A copy that failed is neither registered nor made the default.
						ErrorDialog.show(view.getContext(), Words.RingError);
						return;
					}
					String filePath = f.getAbsolutePath();
					// Registers the copied file in MediaStore as a ringtone only, with the app
					// name as artist. The returned row URI is what gets set as the default
					// ringtone.
					ContentValues values = new ContentValues();
					values.put(MediaStore.MediaColumns.DATA, filePath);
					values.put(MediaStore.MediaColumns.TITLE, name);
					values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
					values.put(MediaStore.MediaColumns.SIZE, f.length());
					values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
					values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
					values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
					values.put(MediaStore.Audio.Media.IS_ALARM, false);
					values.put(MediaStore.Audio.Media.IS_MUSIC, false);
					Uri uri = MediaStore.Audio.Media.getContentUriForPath(f.getAbsolutePath());
					Uri newUri = mCr.insert(uri, values);
					boolean defaultSet = false;
					try
					{
						RingtoneManager.setActualDefaultRingtoneUri(view.getContext(), RingtoneManager.TYPE_RINGTONE, newUri);
						defaultSet = true;
					}
					catch (Throwable t)
					{
					}
					// The success dialog appears only if setActualDefaultRingtoneUri did not
					// throw. Its failure shows the error.
					if (defaultSet)
						ErrorDialog.show(view.getContext(), Words.CallOK);
					else
						ErrorDialog.show(view.getContext(), Words.RingError);
				}
				catch (Exception e)
				{
					ErrorDialog.show(view.getContext(), Words.RingError);
				}
			}
		});
		// Uses the same copy and the same <res>.mp3 file as the call button, but the file is
		// registered and set as the default notification sound.
		rlMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				try {
					File file = new File(Environment.getExternalStorageDirectory(), "/" + info.BookName + "/Ringtones/");
					if (!file.exists())
						file.mkdirs();
					String name = getIntent().getStringExtra("Filename");
					String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+info.BookName+"/Ringtones/";
					File f = new File(path + "/", res+".mp3");
					Uri mUri = Uri.parse("android.resource://" + view.getContext().getPackageName() + "/raw/" + res);
					ContentResolver mCr = view.getContext().getContentResolver();
					AssetFileDescriptor soundFile = null;
					try {
						soundFile = mCr.openAssetFileDescriptor(mUri, "r");
					}
					catch (FileNotFoundException e) {
					}
					// Both streams, and with them the descriptor, are closed however the copy ends.
					try (FileInputStream fis = soundFile.createInputStream();
							FileOutputStream fos = new FileOutputStream(f)) {
						byte[] readData = new byte[1024];
						int i = fis.read(readData);
						while (i != -1) {
							fos.write(readData, 0, i);
							i = fis.read(readData);
						}
					}
					catch (IOException io) {
						// A copy that failed is neither registered nor made the default.
						ErrorDialog.show(view.getContext(), Words.RingError);
						return;
					}
					String filePath = f.getAbsolutePath();
					ContentValues values = new ContentValues();
					values.put(MediaStore.MediaColumns.DATA, filePath);
					values.put(MediaStore.MediaColumns.TITLE, name);
					values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
					values.put(MediaStore.MediaColumns.SIZE, f.length());
					values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
					// Unlike the call handler, this row is flagged as notification, alarm and
					// music, and not as ringtone.
					values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
					values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
					values.put(MediaStore.Audio.Media.IS_ALARM, true);
					values.put(MediaStore.Audio.Media.IS_MUSIC, true);
					Uri uri = MediaStore.Audio.Media.getContentUriForPath(f.getAbsolutePath());
					Uri newUri = mCr.insert(uri, values);
					boolean defaultSet = false;
					try
					{
						RingtoneManager.setActualDefaultRingtoneUri(view.getContext(), RingtoneManager.TYPE_NOTIFICATION, newUri);
						defaultSet = true;
					}
					catch (Throwable t)
					{
					}
					if (defaultSet)
						ErrorDialog.show(view.getContext(), Words.MesOK);
					else
						ErrorDialog.show(view.getContext(), Words.RingError);
				}
				catch (Exception e)
				{
					ErrorDialog.show(view.getContext(), Words.RingError);
				}
			}
		});
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				// Tapping the picture brings up the playback controls. mc is set by videoHandler,
				// whose message runs after onCreate returns.
				AudioPlayer.this.mc.show();
			}
		});
		RelativeLayout rlMain = (RelativeLayout) findViewById(R.id.rlMain);
		rlMain.setBackgroundDrawable(Tools.getBackground());
		// Posting instead of calling directly defers the VideoView setup until after onCreate
		// returns, on this thread's message queue.
		videoHandler.sendMessage(videoHandler.obtainMessage());
	}
	/**
	 * Created during field initialisation on the activity's thread, so its messages run on that
	 * thread's looper.
	 */
	Handler videoHandler = new Handler(new Handler.Callback() {
		@SuppressWarnings("deprecation")
		@Override
		public boolean handleMessage(Message msg) {
			try {
				// Uses the same android.resource URI form as Share, and the VideoView plays audio
				// resources this way too.
				Uri u = Uri.parse("android.resource://" + getPackageName() + "/" + res);
				vv.setVideoURI(u);
				vv.setVisibility(View.VISIBLE);
				mc = new MediaController(AudioPlayer.this);
				mc.setAnchorView(vv);
				vv.setMediaController(mc);
				// Playback starts once the player is prepared and stops at the end instead of
				// looping.
				vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						mp.setLooping(false);
						vv.start();
			        }
			    });
				vv.setMediaController(mc);
			}
			catch (Exception e) {
				// A failure here finishes the activity through the same error dialog as a missing
				// res_id.
				ErrorDialog.show(AudioPlayer.this, Words.FileNotFound, AudioPlayer.this);
				return true;
			}
			return true;
		}
	});
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Every key press shows the controls. Back also finishes the activity before the event
		// goes on to the default handling.
		mc.show();
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, msg);
	}
}
