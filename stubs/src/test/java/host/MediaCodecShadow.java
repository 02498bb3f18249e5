/*
 * Stands in for the device's persistent encoder input surface. Robolectric's MediaCodec shadow
 * (fake codecs that copy input to output, kept as they are) makes no input surfaces:
 * MediaCodec.createPersistentInputSurface() returned null and setInputSurface then refused it
 * ("not a PersistentSurface"). Here createPersistentInputSurface() returns a PersistentSurface, as
 * on a device, and setInputSurface takes it. What GL draws into it reaches no codec (GL draws
 * nothing on the host). Installed for every Robolectric run by robolectric.properties.
 */
package host;

import android.media.MediaCodec;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.util.ReflectionHelpers;

@Implements(MediaCodec.class)
public class MediaCodecShadow extends ShadowMediaCodec {

    @Implementation
    protected static Surface native_createPersistentInputSurface() {
        Class<?> persistentSurface = ReflectionHelpers.loadClass(
                MediaCodec.class.getClassLoader(), "android.media.MediaCodec$PersistentSurface");
        return (Surface) ReflectionHelpers.callConstructor(persistentSurface);
    }

    @Implementation
    protected static void native_releasePersistentInputSurface(Surface surface) {
    }

    @Implementation
    protected void native_setInputSurface(Surface surface) {
    }
}
