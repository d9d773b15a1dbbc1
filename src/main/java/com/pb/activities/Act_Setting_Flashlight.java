package com.pb.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.ixbelix.librarypb_android.R;

import java.io.IOException;

/**
 * Torch: turns the camera flash on in torch mode while this screen lives. The state goes out as
 * the sticky FLASH_CHANGE_STATE broadcast (int extra "state", 1 on, 0 off); a FLASH_OFF broadcast
 * or a tap on the screen turns the torch off and closes it.
 */
@SuppressWarnings("deprecation")
public class Act_Setting_Flashlight extends Activity implements SurfaceHolder.Callback {
	public static final String FLASH_CHANGE_STATE = "com.lorlera.exampledev.FLASH_CHANGE_STATE";
	public static final String FLASH_OFF = "com.lorlera.exampledev.FLASH_OFF";
	Camera camera;

	BroadcastReceiver flashOff = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.torchlight);

		findViewById(R.id.torchLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		SurfaceView surfaceview = (SurfaceView) findViewById(R.id.surfaceview);
		surfaceview.getHolder().addCallback(this);

		registerReceiver(flashOff, new IntentFilter(FLASH_OFF));

		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			finish();
			return;
		}
		Camera.Parameters params = camera.getParameters();
		params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		camera.setParameters(params);
		camera.startPreview();
		sendState(1);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(flashOff);
		if (camera != null) {
			Camera.Parameters params = camera.getParameters();
			params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(params);
			camera.stopPreview();
			camera.release();
			camera = null;
			sendState(0);
		}
		super.onDestroy();
	}

	void sendState(int state) {
		Intent intent = new Intent(FLASH_CHANGE_STATE);
		intent.putExtra("state", state);
		sendStickyBroadcast(intent);
	}

	/**
	 * Some devices light the torch only while the preview has a surface to draw on.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (camera == null) return;
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
