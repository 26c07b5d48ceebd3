/*
 * Drives the camera LED through the legacy android.hardware.Camera API for FlashlightBase. turnOn
 * only probes the camera: it opens it, sets flash off and releases it, and records
 * FLASHLIGHT_USING when opening fails. pulseTorch opens or reuses the camera, binds its preview to
 * the SurfaceView from setPreviewSurface, switches to torch mode and starts the preview. turnOff
 * and releaseFlash both go through releaseCamera, which turns flash off and frees the camera.
 */
package com.brileto.color.phone.ringtone.flash;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.IOException;

public class CameraFlashlight extends FlashlightBase implements Camera.AutoFocusCallback {
	private Camera camera;
	
    private SurfaceView surfaceView;
	
    private SurfaceHolder surfaceHolder;
    
    /**
     * Each finished autofocus at once requests another, so focusing keeps running until
     * releaseCamera cancels it; failures, such as calls on a released camera, are swallowed.
     */
    private Camera.AutoFocusCallback autoFocusListener = new Camera.AutoFocusCallback() { 
        @Override
        public void onAutoFocus(boolean success, Camera camera) { 
            try {
                CameraFlashlight.this.camera.autoFocus(autoFocusListener); 
            } catch (Exception e) { 
                
            }
        } 
    }; 

    /**
     * Message 0, sent 100 ms after the torch starts, asks for one more autofocus with no callback.
     */
    private Handler focusHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			try {
				camera.autoFocus(null);
			} catch (Exception e) {
				
			}
		}
	};
	
	@Override
	public boolean turnOn() {
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			// Camera.open throws RuntimeException when it cannot connect, for example while
			// another app holds the camera.
			status = FlashlightStatus.FLASHLIGHT_USING;
			return false;
		}
		Camera.Parameters params = camera.getParameters();
		params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		camera.setParameters(params);
		// The probe releases the camera right away, so turnOn leaves the light off and holds no
		// camera.
		camera.release();
		camera = null;
		status = FlashlightStatus.FLASHLIGHT_OK;
		return true;
    }
	
	@Override
	public void turnOff() {
		releaseCamera();
	}

	private void releaseCamera() {
		// The null check turns repeated release calls into no-ops.
		if (camera != null) {
			Camera.Parameters params = camera.getParameters();
			params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(params);
			camera.cancelAutoFocus();
			camera.release();
			camera = null;
		}
	}

	@Override
	public boolean releaseFlash() {
		releaseCamera();
		return true;
	}

	@Override
	public boolean pulseTorch() {
		// The camera opened here stays held until turnOff or releaseFlash.
		if (openCamera()) {
			Camera.Parameters params = camera.getParameters();
			try {
				params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				camera.setParameters(params);
				camera.startPreview();
			} catch (Exception e) {
				return false;
			}
			try {
				camera.autoFocus(autoFocusListener); 
				focusHandler.sendEmptyMessageDelayed(0, 100);
				params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			} catch (Exception e) {
			}
		}
		return true;
	}

    @Override
    public void setPreviewSurface(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }
    
    private boolean openCamera() {
    	if (camera == null) {
    		try {
				camera = Camera.open();
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
				return false;
			}
    	}
        
        // If the surface already exists it is attached now; otherwise surfaceCallback attaches it
        // when created and starts the preview on each change. Failures here are only logged, and
        // openCamera still returns true.
        try {
            surfaceHolder = surfaceView.getHolder();
            surfaceHolder.addCallback(surfaceCallback);
            if (surfaceHolder.getSurface() != null && surfaceHolder.getSurface().isValid()) {
                camera.setPreviewDisplay(surfaceHolder);
            }
            // SURFACE_TYPE_PUSH_BUFFERS is required for camera preview surfaces on Android before
            // 3.0 and is ignored on later versions.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        } catch (Exception e) {
        	ThrowableExtension.printStackTrace(e);
        }
        
        return true;
    }

    
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (camera != null) {
                try {
                    camera.setPreviewDisplay(surfaceHolder);
                } catch (IOException e) {
                	ThrowableExtension.printStackTrace(e);
                }
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (camera != null) {
                try {
                    camera.startPreview();
                } catch (Exception e) {
                	ThrowableExtension.printStackTrace(e);
                }
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Do nothing.
        }
    };
    
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
    }

}
