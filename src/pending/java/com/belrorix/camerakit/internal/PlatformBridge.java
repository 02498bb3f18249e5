/*
 * Implements many single-method factory, callback and mapper interfaces in one class, and each
 * method forwards to a static helper or answers directly. One stored variant number steers the
 * methods that switch: fromBundle, createParsers, score, f and a(Context). Each switch reads that
 * same value independently, so one variant selects a branch in all of them. Variant 9, for
 * instance, yields PrimaryParsers in createParsers but FormatData in fromBundle. The remaining
 * methods ignore the variant and behave the same for every instance.
 */
package com.belrorix.camerakit.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.opengl.EGLContext;
import android.os.Bundle;

import com.dalmenix.sdk.EglContextChecker;
import com.dalmenix.sdk.Logger;
import com.dalmenix.sdk.media.SequentialVideoStream;
import com.dalmenix.sdk.media.SequentialVideoStreamFactory;
import com.dalmenix.sdk.media.VideoWriter;
import com.dalmenix.sdk.media.VideoWriterFactory;

import java.util.List;

public final class PlatformBridge
        implements CodecSelector, BundleCreator, VideoWriterFactory, SequentialVideoStreamFactory, EglContextChecker.Factory,
        HeaderFilter, ParserFactory, Logger, IterationCallback, ValueMapper, CodecScorer, io.sentry.m0_2, io.sentry.Z0_2,
        io.sentry.util.d_2, io.sentry.android.core.util.a_2 {
    public final int variant;

    public PlatformBridge(int variant) {
        this.variant = variant;
    }

    /**
     * Passes the query straight through; a CodecQueryException from the registry propagates to the
     * caller.
     */
    @Override
    public final List selectCodecs(String mimeType, boolean secure, boolean tunneling) throws CodecQueryException {
        return CodecRegistry.queryCodecs(mimeType, secure, tunneling);
    }

    @Override
    public final BundleValue fromBundle(Bundle bundle) {
        // Only 1, 2, 3, 7, 13, 16, 17 and 18 have their own data class; every other variant,
        // including 0, decodes the bundle as FormatData.
        switch (this.variant) {
            case 1:
                return MediaItemData.fromBundle(bundle);
            case 2:
                return TrackSelectionData.fromBundle(bundle);
            case 3:
                return PlaybackErrorData.fromBundle(bundle);
            case 7:
                return PlaybackParamsData.fromBundle(bundle);
            case 13:
                return MediaMetadataData.fromBundle(bundle);
            case 16:
                return PlayerStateData.fromBundle(bundle);
            case 17:
                return TrackGroupData.fromBundle(bundle);
            case 18:
                return TimelineData.fromBundle(bundle);
            default:
                return FormatData.fromBundle(bundle);
        }
    }

    @Override
    public final void onIterationFinished(Object listener, EventFlags flags) {
        PlaybackAnalytics.reportEvents(
                (PlaybackListener) listener,
                flags);
    }

    @Override
    public final boolean matches(int first, int second, int third, int fourth, int fifth) {
        return HeaderFilters.matchesAny(first, second, third, fourth, fifth);
    }

    @Override
    public final StreamParser[] createParsers() {
        switch (this.variant) {
            case 9:
                return PrimaryParsers.create();
            default:
                return DefaultParsers.create();
        }
    }

    @Override
    public final EglContextChecker create(EGLContext eglContext) {
        return MediaComponentFactory.createChecker(eglContext);
    }

    @Override
    public final SequentialVideoStream createVideoStream(String path) {
        return MediaComponentFactory.createStream(path);
    }

    @Override
    public final VideoWriter createVideoWriter(String path, int width, int height) {
        return MediaComponentFactory.createWriter(path, width, height);
    }

    @Override
    public final Object map(Object value) {
        return ErrorMapper.mapError((Throwable) value);
    }

    @Override
    public final int score(Object codec) {
        switch (this.variant) {
            case 14:
                return CodecRegistry.rankCodec((CodecInfo) codec);
            default:
                return CodecRegistry.rankFallbackCodec((CodecInfo) codec);
        }
    }

    @Override
    public final Object f() {
        switch (this.variant) {
            case 23:
                return new io.sentry.o1_2();
            default:
                // Outside variant 23, builds a fresh 16-character string from eight random bytes
                // obtained through the io.sentry helpers.
                io.sentry.util.h random = (io.sentry.util.h) io.sentry.util.i_2.a.get();
                byte[] bytes = new byte[8];
                random.b(bytes);
                // Byte 6 gets fixed version bits before the bytes are packed into a long
                bytes[6] = (byte) ((bytes[6] & 0xf) | 0x40);
                long value = 0L;
                // Packs the bytes big-endian: each step shifts the total left eight bits and ORs
                // in the next byte, so bytes[0] ends up in the top byte. The & 0xff is needed
                // because Java bytes are signed; without it a byte such as (byte) 0x9C, which is
                // -100, would sign-extend and set all upper 56 bits.
                for (int i = 0; i < 8; i++) {
                    value = value << 8 | bytes[i] & 0xff;
                }
                // A 16-character buffer is filled from the packed long by the io.sentry helper and
                // turned into the returned string.
                char[] chars = new char[16];
                io.sentry.util.l_2.a(chars, value);
                return new String(chars);
        }
    }

    @Override
    public final Object a(Context context) {
        switch (this.variant) {
            case 27:
                // label stays null if any lookup throws, since every Throwable is swallowed, so
                // callers must handle a null result.
                String label = null;
                try {
                    ApplicationInfo applicationInfo = context.getApplicationInfo();
                    int labelRes = applicationInfo.labelRes;
                    // Resource id 0 means no string resource, so the code tries the non-localized
                    // label and then the package manager's label; a nonzero labelRes is resolved
                    // with getString.
                    if (labelRes == 0) {
                        CharSequence nonLocalizedLabel = applicationInfo.nonLocalizedLabel;
                        if (nonLocalizedLabel != null) {
                            label = nonLocalizedLabel.toString();
                        } else {
                            label = context.getPackageManager().getApplicationLabel(applicationInfo).toString();
                        }
                    } else {
                        label = context.getString(labelRes);
                    }
                } catch (Throwable ignored) {
                }
                return label;
            case 28:
                // Returns null when the lookup throws, including when the package is not found;
                // the flags are supplied by a helper call.
                ApplicationInfo flaggedInfo = null;
                try {
                    flaggedInfo = context.getPackageManager()
                            .getApplicationInfo(context.getPackageName(), N3.c_2.c());
                } catch (Throwable ignored) {
                }
                return flaggedInfo;
            default:
                // Any variant other than 27 and 28 requests the application info with
                // GET_META_DATA so its metaData bundle is filled; on any failure it returns null.
                ApplicationInfo metaDataInfo = null;
                try {
                    metaDataInfo = context.getPackageManager()
                            .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                } catch (Throwable ignored) {
                }
                return metaDataInfo;
        }
    }

    @Override
    public final void b(io.sentry.g2_2 value) {
    }

    /**
     * Returns null for every variant, and b above does nothing.
     */
    @Override
    public final Object e() {
        return null;
    }

    @Override
    public final void printMessage(Logger.LogLevel logLevel, String message) {
        // Forwards log output to NativeLogBridge unchanged, whatever the variant.
        NativeLogBridge.log(logLevel, message);
    }
}
