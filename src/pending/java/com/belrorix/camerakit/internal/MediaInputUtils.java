/*
 * Links a MediaProcessor.Input to an observable: observe creates it, subscribeToInput subscribes
 * to the input with the requirements, and onInputResult checks each result against the requested
 * media types before emitting it. validateMedia enforces the media kind, image size and URI scheme
 * rules. toMediaSource converts accepted media into ProcessedImage or ProcessedVideo values,
 * scaling face rectangles into pixels.
 */
package com.belrorix.camerakit.internal;

import android.net.Uri;

import com.belrorix.camerakit.MediaProcessor;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class MediaInputUtils {
    /**
     * validateUri accepts only a URI whose scheme is contained in this set.
     */
    public static final Set SUPPORTED_SCHEMES = SetUtils.setOf(new String[]{"file", "asset", "res", "content"});

    /**
     * The returned observable is built with a DispatchLambda that holds the input and the
     * requirements.
     */
    public static final EmitterObservable observe(MediaProcessor.Input input, MediaProcessor.Input.Requirements requirements) {
        return Observable.create((SubscribeAction) new DispatchLambda(10, input, requirements));
    }

    public static final void subscribeToInput(MediaProcessor.Input $this_observe, MediaProcessor.Input.Requirements $mediaRequirements,
            Emitter emitter) {
        Intrinsics.checkNotNullParameter($this_observe, "$this_observe");
        Intrinsics.checkNotNullParameter($mediaRequirements, "$mediaRequirements");
        Intrinsics.checkNotNullParameter(emitter, "emitter");
        // Subscribes to the input with a callback that carries the requirements and the emitter,
        // and wraps the returned Closeable as a disposable.
        DisposableHandle disposable = Disposables.fromCloseable($this_observe.subscribeTo($mediaRequirements,
                new CallbackLambdas.IndexedCallback(10, $mediaRequirements, emitter)));
        // Registers the disposable with the emitter, so that disposing the emitter can release the
        // input subscription.
        DisposableHelper.setDisposable((CreateEmitter) emitter, disposable);
    }

    // Validates each result item against the requested media types before emitting it.
    public static final void onInputResult(MediaProcessor.Input.Requirements $mediaRequirements, Emitter $emitter,
            MediaProcessor.Input.Result result) {
        Intrinsics.checkNotNullParameter($mediaRequirements, "$mediaRequirements");
        Intrinsics.checkNotNullParameter($emitter, "$emitter");
        Intrinsics.checkNotNullExpressionValue(result, "result");
        // The allowed media types come from whichever requirements variant was given, and any
        // other variant throws NoMatchingBranchException.
        boolean singleItem = $mediaRequirements instanceof MediaProcessor.Input.Requirements.SingleMediaItem;
        Set<MediaProcessor.Input.Requirements.MediaType> mediaTypes;
        if (singleItem) {
            mediaTypes = ((MediaProcessor.Input.Requirements.SingleMediaItem) $mediaRequirements).getMediaTypes();
        } else {
            if (!($mediaRequirements instanceof MediaProcessor.Input.Requirements.MultipleMediaItemsToPickFrom)) {
                throw new NoMatchingBranchException();
            }
            mediaTypes = ((MediaProcessor.Input.Requirements.MultipleMediaItemsToPickFrom) $mediaRequirements)
                    .getMediaTypes();
        }
        // A result with items to pick from is refused when only a single item was requested.
        if (singleItem && result instanceof MediaProcessor.Input.Result.WithMediaItemsToPickFrom) {
            throw new IllegalArgumentException("Result.WithMediaItemsToPick can't be processed when LensesComponent.MediaPicker is disabled.");
        }
        // Every item in a pick-from list is validated, so one bad item rejects the whole result
        // and nothing is emitted.
        if (result instanceof MediaProcessor.Input.Result.WithMediaItemsToPickFrom) {
            Iterator<MediaProcessor.Media> iterator = ((MediaProcessor.Input.Result.WithMediaItemsToPickFrom) result)
                    .getItems().iterator();
            while (iterator.hasNext()) {
                validateMedia(iterator.next(), mediaTypes);
            }
        } else if (result instanceof MediaProcessor.Input.Result.WithSingleMediaItem) {
            validateMedia(((MediaProcessor.Input.Result.WithSingleMediaItem) result).getItem(), mediaTypes);
        }
        ((CreateEmitter) $emitter).onNext(result);
    }

    /**
     * By-URI images and videos are wrapped directly. An image with a face is converted from its
     * inner image and given one face rectangle. Any other media throws IllegalStateException.
     */
    public static final ProcessedMedia toMediaSource(MediaProcessor.Media media) {
        if (media instanceof MediaProcessor.Media.Image.Original.ByUri) {
            MediaProcessor.Media.Image.Original.ByUri byUri = (MediaProcessor.Media.Image.Original.ByUri) media;
            String uri = byUri.getUri().toString();
            MediaSource from = UriConverter.convert(uri);
            String uri2 = byUri.getUri().toString();
            MediaSource from2 = UriConverter.convert(uri2);
            // The URI is converted twice to give the primary and secondary sources, and a plain
            // image gets timestamp -1 and an empty face list.
            return new ProcessedImage(from, from2, -1L, byUri.getWidth(), byUri.getHeight(), rotationFromDegrees(byUri.getRotationDegrees()), Lists.EMPTY);
        }
        if (!(media instanceof MediaProcessor.Media.Image.WithFace)) {
            if (media instanceof MediaProcessor.Media.Video.Original.ByUri) {
                MediaProcessor.Media.Video.Original.ByUri byUri2 = (MediaProcessor.Media.Video.Original.ByUri) media;
                String uri3 = byUri2.getUri().toString();
                MediaSource from3 = UriConverter.convert(uri3);
                String uri4 = byUri2.getUri().toString();
                // A video likewise gets two sources converted from the same URI, plus its duration
                // in milliseconds.
                return new ProcessedVideo(from3, UriConverter.convert(uri4), byUri2.getDurationInMillis());
            }
            throw new IllegalStateException("Unexpected media type " + media);
        }
        MediaProcessor.Media.Image.WithFace withFace = (MediaProcessor.Media.Image.WithFace) media;
        // This is a recursive call on the inner image, and the cast assumes the result comes back
        // as a ProcessedImage.
        ProcessedImage source = (ProcessedImage) toMediaSource(withFace.getImage());
        MediaProcessor.Media.Image.Face face = withFace.getFace();
        // Face values are multiplied by the image size, so x 0.25 on an image 400 pixels wide
        // gives 100.
        List listSingletonList = Collections.singletonList(new FaceRect(face.getX() * ((float) source.width), face.getY() * ((float) source.height), face.getWidth() * ((float) source.width), face.getHeight() * ((float) source.height)));
        Intrinsics.checkNotNullExpressionValue(listSingletonList, "singletonList(element)");
        MediaSource mediaSource = source.primarySource;
        MediaSource mediaSource2 = source.secondarySource;
        long timestamp = source.timestamp;
        int width = source.width;
        int height = source.height;
        Rotation rotation = source.rotation;
        Intrinsics.checkNotNullParameter(rotation, "rotation");
        // Copies every field of the inner image's result and replaces only the face list.
        return new ProcessedImage(mediaSource, mediaSource2, timestamp, width, height, rotation, listSingletonList);
    }

    /**
     * Throws IllegalArgumentException at the first failing rule. The media kind must be in the
     * allowed set, a by-URI image must be at most 4096 on each side, and every URI that is checked
     * must have a supported scheme.
     */
    public static final void validateMedia(MediaProcessor.Media media, Set set) {
        if (media instanceof MediaProcessor.Media.Video.Original
                && !set.contains(MediaProcessor.Input.Requirements.MediaType.Videos.Original.INSTANCE)) {
            throw new IllegalArgumentException(media + " can't be processed as it does not satisfy " + set
                    + " requirements.");
        }
        if (media instanceof MediaProcessor.Media.Image.Original
                && !set.contains(MediaProcessor.Input.Requirements.MediaType.Images.Original.INSTANCE)) {
            throw new IllegalArgumentException(media + " can't be processed as it does not satisfy " + set
                    + " requirements.");
        }
        boolean withFace = media instanceof MediaProcessor.Media.Image.WithFace;
        if (withFace && !set.contains(MediaProcessor.Input.Requirements.MediaType.Images.WithFace.INSTANCE)) {
            throw new IllegalArgumentException(media + " can't be processed as it does not satisfy " + set
                    + " requirements.");
        }
        if (media instanceof MediaProcessor.Media.Image.Original.ByUri) {
            MediaProcessor.Media.Image.Original.ByUri byUri = (MediaProcessor.Media.Image.Original.ByUri) media;
            // The limit is inclusive, so 4096x4096 passes while an image 4097 wide fails.
            if (byUri.getWidth() > 4096 || byUri.getHeight() > 4096) {
                throw new IllegalArgumentException("Media.Image width and height should be less or equal to 4096.");
            }
            validateUri(byUri.getUri());
            return;
        }
        if (media instanceof MediaProcessor.Media.Video.Original.ByUri) {
            validateUri(((MediaProcessor.Media.Video.Original.ByUri) media).getUri());
            return;
        }
        // For an image with a face, only the inner image's URI is checked, and only when that
        // image is by URI. Its size is not checked here.
        if (withFace) {
            MediaProcessor.Media.Image.Original image = ((MediaProcessor.Media.Image.WithFace) media).getImage();
            if (image instanceof MediaProcessor.Media.Image.Original.ByUri) {
                validateUri(((MediaProcessor.Media.Image.Original.ByUri) image).getUri());
            }
        }
    }

    /**
     * Only exactly 90, 180 and 270 map to rotations, and any other value, such as -90 or 450,
     * gives NORMAL.
     */
    public static final Rotation rotationFromDegrees(int i) {
        if (i == 90) {
            return Rotation.ROTATED_90;
        }
        if (i == 180) {
            return Rotation.ROTATED_180;
        }
        if (i != 270) {
            return Rotation.NORMAL;
        }
        return Rotation.ROTATED_270;
    }

    public static final void validateUri(Uri uri) {
        Collection collection = SUPPORTED_SCHEMES;
        String scheme = uri.getScheme();
        Intrinsics.checkNotNullParameter(collection, "<this>");
        // For example, an http URI throws here while a content URI passes.
        if (!collection.contains(scheme)) {
            throw new IllegalArgumentException("Unsupported URI " + uri + ". URI schemes accepted: file://, asset://, res:// and content://");
        }
    }
}
