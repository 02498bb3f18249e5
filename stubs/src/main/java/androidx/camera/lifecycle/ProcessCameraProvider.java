/*
 * Stand-in for CameraX's ProcessCameraProvider (androidx.camera:camera-lifecycle, not served by
 * the registry): the process-wide provider that holds the CameraX instance and the application
 * context, and binds use cases to a camera for a lifecycle; only the members the app calls.
 * Binding opens the selected camera through Camera2 (on a "camerax-camera" thread) once every use
 * case has its Surface, makes a capture session with those Surfaces and sets a repeating preview
 * request on them; the camera closes when the lifecycle is destroyed or at unbindAll.
 */
package androidx.camera.lifecycle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Surface;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.CameraX;
import androidx.camera.core.UseCase;
import androidx.concurrent.futures.ResolvableFuture;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;

public final class ProcessCameraProvider {
    public static final ProcessCameraProvider sAppInstance = new ProcessCameraProvider();

    private static final String TAG = "ProcessCameraProvider";

    private CameraX cameraX;
    private Context context;
    private final List<BoundCamera> bound = new ArrayList<>();

    public void setCameraX(CameraX cameraX) {
        this.cameraX = cameraX;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        if (sAppInstance.context == null) {
            sAppInstance.setContext(context.getApplicationContext());
        }
        // The future is resolved at once and no CameraX initialization runs here, unlike CameraX,
        // whose getInstance completes only after CameraX has initialized.
        ResolvableFuture<ProcessCameraProvider> future = ResolvableFuture.create();
        future.set(sAppInstance);
        return future;
    }

    public Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            throw new IllegalArgumentException("Trying to create use case mediator with destroyed lifecycle.");
        }
        // Each call gets a camera of its own, opened as soon as every use case has its Surface,
        // whatever the lifecycle state, and closed only at destroy or unbindAll; CameraX runs the
        // camera only while the lifecycle is started and stops it at ON_STOP.
        BoundCamera camera = new BoundCamera(owner, selector, useCases);
        bound.add(camera);
        owner.getLifecycle().addObserver(camera);
        camera.requestSurfaces();
        return camera;
    }

    public void unbindAll() {
        for (BoundCamera camera : new ArrayList<>(bound)) {
            camera.unbind();
        }
    }

    private final class BoundCamera implements Camera, DefaultLifecycleObserver {
        private final LifecycleOwner owner;
        private final CameraSelector selector;
        private final UseCase[] useCases;
        private final List<Surface> surfaces = new ArrayList<>();
        private final HandlerThread thread = new HandlerThread("camerax-camera");
        private Handler handler;
        private CameraDevice device;
        private boolean unbound;

        BoundCamera(LifecycleOwner owner, CameraSelector selector, UseCase[] useCases) {
            this.owner = owner;
            this.selector = selector;
            this.useCases = useCases;
        }

        void requestSurfaces() {
            for (UseCase useCase : useCases) {
                useCase.requestSurface(surface -> {
                    surfaces.add(surface);
                    if (surfaces.size() == useCases.length && !unbound) {
                        open();
                    }
                });
            }
        }

        @SuppressLint("MissingPermission")
        private void open() {
            thread.start();
            handler = new Handler(thread.getLooper());
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            try {
                String id = cameraId(manager);
                manager.openCamera(id, new CameraDevice.StateCallback() {
                    @Override
                    public void onOpened(CameraDevice camera) {
                        device = camera;
                        if (unbound) {
                            camera.close();
                        } else {
                            startSession(camera);
                        }
                    }

                    @Override
                    public void onDisconnected(CameraDevice camera) {
                        camera.close();
                    }

                    @Override
                    public void onError(CameraDevice camera, int error) {
                        Log.e(TAG, "Camera " + camera.getId() + " error " + error);
                        camera.close();
                    }
                }, handler);
            } catch (CameraAccessException | IllegalArgumentException e) {
                // A selector that matches no camera is only logged here, so binding still returns
                // normally; CameraX's bindToLifecycle throws IllegalArgumentException instead.
                Log.e(TAG, "Unable to open the camera", e);
            }
        }

        private String cameraId(CameraManager manager) throws CameraAccessException {
            for (String id : manager.getCameraIdList()) {
                Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == selector.getLensFacing()) {
                    return id;
                }
            }
            throw new IllegalArgumentException("No available camera can be found");
        }

        @SuppressWarnings("deprecation")
        private void startSession(CameraDevice camera) {
            try {
                camera.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {
                    @Override
                    public void onConfigured(CameraCaptureSession session) {
                        try {
                            CaptureRequest.Builder request = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                            for (Surface surface : surfaces) {
                                request.addTarget(surface);
                            }
                            session.setRepeatingRequest(request.build(), null, handler);
                        } catch (CameraAccessException | IllegalStateException e) {
                            Log.e(TAG, "Unable to start the preview", e);
                        }
                    }

                    @Override
                    public void onConfigureFailed(CameraCaptureSession session) {
                        Log.e(TAG, "Unable to configure the camera session");
                    }
                }, handler);
            } catch (CameraAccessException e) {
                Log.e(TAG, "Unable to create the camera session", e);
            }
        }

        void unbind() {
            if (unbound) {
                return;
            }
            unbound = true;
            bound.remove(this);
            owner.getLifecycle().removeObserver(this);
            if (handler != null) {
                handler.post(() -> {
                    if (device != null) {
                        device.close();
                    }
                    thread.quitSafely();
                });
            }
            for (UseCase useCase : useCases) {
                useCase.releaseSurface();
            }
        }

        @Override
        public void onDestroy(LifecycleOwner lifecycleOwner) {
            unbind();
        }
    }
}
