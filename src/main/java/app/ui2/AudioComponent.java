package app.ui2;

import app.audio.CameraStateViewModel;
import app.ui.binding.TextureViewBinding;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * What the camera screen's controller (app.audio.ConnectionController) exposes to CameraUi and to
 * PrimaryLoader: the camera-state model, the binding of the camera_ui layout and the screen's
 * event handler.
 */
public interface AudioComponent {
    CameraStateViewModel getModel();

    TextureViewBinding getView();

    Function1<UiEvent, Unit> getController();
}
