/*
 * Turns a media processor input into a media observation whose accepted media types depend on the
 * concrete type of the upstream pr3. apply picks a type set with instanceof checks, wraps it as a
 * multiple-items-to-pick-from requirement, observes media through MediaInputUtils, and maps the
 * result with a ux0 built on the same upstream.
 */
package com.belrorix.camerakit.internal;

import com.belrorix.camerakit.MediaProcessor;

import java.util.LinkedHashSet;
import java.util.Set;

public final class InputRequirementsMapper implements de2 {
    public final pr3 upstream;

    public InputRequirementsMapper(pr3 upstream) {
        this.upstream = upstream;
    }

    @Override
    public final Object apply(Object obj) {
        Object mediaTypes;
        MediaProcessor.Input input = (MediaProcessor.Input) obj;
        uw2.d(input, "input");
        pr3 source = this.upstream;
        Set supportedSchemes = MediaInputUtils.SUPPORTED_SCHEMES;
        // Checks run in order and the first match wins: ir3 gives original images, lr3 images with
        // a face, nr3 original videos plus images with a face, and or3 original videos. Any other
        // source gets all-original, original videos and original images.
        if (source instanceof ir3) {
            // LinkedHashSet keeps the types in the order they appear in the array.
            mediaTypes = (Set) m7.a(new MediaProcessor.Input.Requirements.MediaType.Images.Original[]{MediaProcessor.Input.Requirements.MediaType.Images.Original.INSTANCE}, new LinkedHashSet(nl3.a(1)));
        } else if (source instanceof lr3) {
            mediaTypes = (Set) m7.a(new MediaProcessor.Input.Requirements.MediaType.Images.WithFace[]{MediaProcessor.Input.Requirements.MediaType.Images.WithFace.INSTANCE}, new LinkedHashSet(nl3.a(1)));
        } else if (source instanceof nr3) {
            mediaTypes = m7.a(new MediaProcessor.Input.Requirements.MediaType[]{MediaProcessor.Input.Requirements.MediaType.Videos.Original.INSTANCE, MediaProcessor.Input.Requirements.MediaType.Images.WithFace.INSTANCE}, new LinkedHashSet(nl3.a(2)));
        } else if (source instanceof or3) {
            mediaTypes = (Set) m7.a(new MediaProcessor.Input.Requirements.MediaType.Videos.Original[]{MediaProcessor.Input.Requirements.MediaType.Videos.Original.INSTANCE}, new LinkedHashSet(nl3.a(1)));
        } else {
            mediaTypes = m7.a(new MediaProcessor.Input.Requirements.MediaType[]{MediaProcessor.Input.Requirements.MediaType.AllOriginal.INSTANCE, MediaProcessor.Input.Requirements.MediaType.Videos.Original.INSTANCE, MediaProcessor.Input.Requirements.MediaType.Images.Original.INSTANCE}, new LinkedHashSet(nl3.a(3)));
        }
        return MediaInputUtils.observeMedia(input, new MediaProcessor.Input.Requirements.MultipleMediaItemsToPickFrom((Set) mediaTypes)).k(new ux0(this.upstream));
    }
}
