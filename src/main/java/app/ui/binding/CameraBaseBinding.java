/*
 * Base data binding for the camera pairing screen. It holds final references to the buttons,
 * thumbnail, panels, texts and camera PreviewView, all handed in once by the subclass constructor,
 * plus a PairingStateStore view model that the subclass sets later and reads on clicks.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.pairing.PairingStateStore;

public abstract class CameraBaseBinding extends ViewDataBinding {
    public static final int DEFAULT_FLAG;
    public final ImageButton cancelButton;
    public final MaterialButton startButton;
    public final MaterialButton stopButton;
    public final ImageView thumbnail;
    public final LinearLayout infoPanel;
    public final ConstraintLayout overlayLayout;
    public final TextView titleView;
    public final TextView statusView;
    public final TextView hintView;
    public final PreviewView previewView;
    /**
     * Null until a subclass's setVariable stores it; click handling in CameraFragmentBinding skips
     * the event while it is null.
     */
    public PairingStateStore viewModel;

    static {
        DEFAULT_FLAG = 0;
    }

    public CameraBaseBinding(DataBindingComponent component, View root, ImageButton cancelButton, MaterialButton startButton, MaterialButton stopButton, ImageView thumbnail, LinearLayout infoPanel, ConstraintLayout overlayLayout, TextView titleView, TextView statusView, TextView hintView, PreviewView previewView) {
        // Passes zero local fields, so there are no observable fields for ViewDataBinding to
        // watch.
        super(component, root, 0);
        this.cancelButton = cancelButton;
        this.startButton = startButton;
        this.stopButton = stopButton;
        this.thumbnail = thumbnail;
        this.infoPanel = infoPanel;
        this.overlayLayout = overlayLayout;
        this.titleView = titleView;
        this.statusView = statusView;
        this.hintView = hintView;
        this.previewView = previewView;
    }
}
